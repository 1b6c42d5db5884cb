/*
 * Holds the detail header's display state for data binding: the item, its remaining days from the
 * play check, and the bookmark and subscribe flags. Each getter derives its text or visibility
 * from that state when the binding reads it. notifyDataChanged and notifyRemandDay refresh every
 * binding, while the bookmark and subscribe notifications refresh only their own properties.
 * Attribute texts are a fixed label plus the value or the people's names joined by spaces. An
 * empty value yields null, and the matching visibility getter then turns that into GONE.
 */
package tv.solrora.detailpage.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import tv.solrora.app.core.VipMark;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.BR;
import tv.solrora.detailpage.DetailPageContract;

/**
 * What the detail page header shows of one item: its title, its attributes with their labels, the
 * price corner and the state of the buttons. The screen hands the item in with notifyDataChanged
 * and the play check's remaining days with notifyRemandDay; a view with no text to show is GONE.
 */
public class DetailPageViewModel extends BaseObservable {

    public final ObservableField<String> itemTitle = new ObservableField<>();

    private Context mContext;
    private ItemEntity mItemEntity;
    /** Days left of a bought item, -1 while not known or not bought. */
    private int mRemandDay = -1;
    private boolean mBookmarked;
    private boolean mShowSubscribe;
    private boolean mSubscribed;

    /**
     * Only the context is kept, for looking up the VIP mark image.
     */
    public DetailPageViewModel(Context context, DetailPageContract.Presenter presenter) {
        mContext = context;
    }

    public void notifyDataChanged(ItemEntity itemEntity) {
        mItemEntity = itemEntity;
        itemTitle.set(itemEntity.getTitle());
        // notifyChange refreshes all bindings, because every getter may change with a new item.
        notifyChange();
    }

    public void notifyRemandDay(int remandDay) {
        mRemandDay = remandDay;
        notifyChange();
    }

    public void notifyBookmark(boolean bookmarked) {
        mBookmarked = bookmarked;
        // Only the bookmark text is refreshed; the button's visibility never changes.
        notifyPropertyChanged(BR.bookmarkText);
    }

    /**
     * Shows the subscribe button, saying whether the item is subscribed.
     */
    public void notifySubscribeStatus(boolean subscribed) {
        mShowSubscribe = true;
        mSubscribed = subscribed;
        notifyPropertyChanged(BR.subscribeText);
        notifyPropertyChanged(BR.subscribeTextVisibility);
    }

    /**
     * Null until an item is set or when the item has no attributes; every attribute getter then
     * returns null.
     */
    private ItemEntity.Attributes attributes() {
        return mItemEntity != null ? mItemEntity.getAttributes() : null;
    }

    private static String label(String name, String value) {
        // An empty or null value gives null rather than the bare label, so its view is hidden.
        return TextUtils.isEmpty(value) ? null : name + value;
    }

    /**
     * Names are joined with single spaces after the label. For example, two actors "A" and "B"
     * give the label followed by "A B". A null or empty array gives null.
     */
    private static String names(String name, ItemEntity.PeopleObject[] people) {
        if (people == null || people.length == 0) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (ItemEntity.PeopleObject person : people) {
            if (names.length() > 0) {
                names.append(" ");
            }
            names.append(person.title);
        }
        return name + names;
    }

    private static int visibility(String text) {
        return TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
    }

    private boolean isBought() {
        // Only a positive count means bought. The initial -1 and a check answer of "0" both count
        // as not bought.
        return mRemandDay > 0;
    }

    private boolean isPaid() {
        return mItemEntity != null && mItemEntity.getExpense() != null;
    }

    @Bindable
    public int getItemLayoutVisibility() {
        // INVISIBLE rather than GONE, so the layout keeps its space before the item arrives.
        return mItemEntity != null ? View.VISIBLE : View.INVISIBLE;
    }

    @Bindable
    public String getGenre() {
        return attributes() != null ? label("类型：", attributes().genre) : null;
    }

    @Bindable
    public int getGenreVisibility() {
        return visibility(getGenre());
    }

    @Bindable
    public String getClassification() {
        return attributes() != null ? label("分级：", attributes().classification) : null;
    }

    @Bindable
    public int getClassificationVisibility() {
        return visibility(getClassification());
    }

    @Bindable
    public String getArea() {
        return attributes() != null ? label("地区：", attributes().area) : null;
    }

    @Bindable
    public int getAreaVisibility() {
        return visibility(getArea());
    }

    @Bindable
    public String getAirDate() {
        return attributes() != null ? label("首播：", attributes().air_date) : null;
    }

    @Bindable
    public int getAirDateVisibility() {
        return visibility(getAirDate());
    }

    @Bindable
    public String getLength() {
        return attributes() != null ? label("片长：", attributes().length) : null;
    }

    @Bindable
    public int getLengthVisibility() {
        return visibility(getLength());
    }

    @Bindable
    public String getDirector() {
        return attributes() != null ? names("导演：", attributes().director) : null;
    }

    @Bindable
    public int getDirectorVisibility() {
        return visibility(getDirector());
    }

    @Bindable
    public String getActor() {
        return attributes() != null ? names("主演：", attributes().actor) : null;
    }

    @Bindable
    public int getActorVisibility() {
        return visibility(getActor());
    }

    @Bindable
    public String getEmcee() {
        return attributes() != null ? names("主持人：", attributes().emcee) : null;
    }

    @Bindable
    public int getEmceeVisibility() {
        return visibility(getEmcee());
    }

    @Bindable
    public String getGuest() {
        return attributes() != null ? names("嘉宾：", attributes().guest) : null;
    }

    @Bindable
    public String getEpisodes() {
        ItemEntity[] subitems = mItemEntity != null ? mItemEntity.getMixSubitems() : null;
        // For example, 12 sub-items give "共12集". No sub-items give null, and the episode and
        // sub-item views are hidden.
        return subitems != null && subitems.length > 0 ? "共" + subitems.length + "集" : null;
    }

    @Bindable
    public int getEpisodesVisibility() {
        return visibility(getEpisodes());
    }

    @Bindable
    public int getSubitemsVisibility() {
        return getEpisodesVisibility();
    }

    @Bindable
    public String getDescription() {
        return mItemEntity != null ? mItemEntity.getDescription() : null;
    }

    @Bindable
    public String getItemPostUrl() {
        return mItemEntity != null ? mItemEntity.getList_url() : null;
    }

    @Bindable
    public String getItemHorizontalUrl() {
        return mItemEntity != null ? mItemEntity.getPosterUrl() : null;
    }

    @Bindable
    public String getCpLogoUrl() {
        return mItemEntity != null ? mItemEntity.getLogo() : null;
    }

    @Bindable
    public int getCpLogoVisibility() {
        return visibility(getCpLogoUrl());
    }

    @Bindable
    public String getVipMarkUrl() {
        if (!isPaid()) {
            return null;
        }
        ItemEntity.Expense expense = mItemEntity.getExpense();
        // The image comes from the expense's pay type and cpid. A null or empty result hides the
        // mark.
        return VipMark.getInstance().getImage(mContext, expense.getPay_type(), expense.getCpid());
    }

    @Bindable
    public int getVipMarkVisibility() {
        return visibility(getVipMarkUrl());
    }

    @Bindable
    public String getPrice() {
        // The price is shown after "￥" as the expense holds it, whether or not the item is bought;
        // its visibility is decided separately.
        return isPaid() ? "￥" + mItemEntity.getExpense().price : null;
    }

    /** The price shows on a paid item that is not bought. */
    @Bindable
    public int getPriceVisibility() {
        // A paid item whose remaining days are unknown (-1) or 0 shows its price; a free item
        // never does.
        return isPaid() && !isBought() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getPermissionVisibility() {
        // The permission and purchase views share this rule, so all three appear and disappear
        // together.
        return getPriceVisibility();
    }

    @Bindable
    public String getExpireDate() {
        // With the values the play check stores, a bought item shows "剩余1天".
        return isBought() ? "剩余" + mRemandDay + "天" : null;
    }

    @Bindable
    public int getExpireDateVisibility() {
        // Unlike the text, visibility also requires a paid item, so a free item never shows
        // remaining days.
        return isPaid() && isBought() ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getPurchaseVisibility() {
        return getPriceVisibility();
    }

    /** A paid item that is not bought plays its preview. */
    @Bindable
    public String getPlayText() {
        return isPaid() && !isBought() ? "试看" : "播放";
    }

    @Bindable
    public boolean getPlayTextWidthIsLong() {
        // True only for a play text longer than two characters.
        return getPlayText().length() > 2;
    }

    @Bindable
    public boolean getEnabled() {
        // The buttons stay disabled until notifyDataChanged has given an item.
        return mItemEntity != null;
    }

    @Bindable
    public int getVisibility() {
        return View.VISIBLE;
    }

    @Bindable
    public String getBookmarkText() {
        return mBookmarked ? "已收藏" : "收藏";
    }

    @Bindable
    public int getBookmarkVisibility() {
        return View.VISIBLE;
    }

    @Bindable
    public String getSubscribeText() {
        return mSubscribed ? "已预约" : "预约";
    }

    @Bindable
    public int getSubscribeTextVisibility() {
        // False until the first notifySubscribeStatus call, after which the button stays visible.
        return mShowSubscribe ? View.VISIBLE : View.GONE;
    }

    public static void loadImage(RecyclerImageView view, String url) {
        // An empty URL clears the drawable, so a reused view does not keep showing an earlier
        // image.
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
        } else {
            Picasso.with(view.getContext()).load(url).into(view);
        }
    }

    public static void vipMark(RecyclerImageView view, String url) {
        loadImage(view, url);
    }

    public static void setLayoutWidth(View view, float width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The float width is cut to int. For example, 120.7 becomes 120 pixels.
        params.width = (int) width;
        view.setLayoutParams(params);
    }
}
