/*
 * Shows one store product's detail as a split screen: a background image on the left, and on the
 * right a vertical scroll of detail images followed by a row of up to four related products, with
 * left and right arrows that jump to the neighbouring product in a similar-products list.
 * onCreateView builds the views, starts Picasso loads and fires two Rx requests whose results
 * arrive on the main thread; one fills the related row and the other decides which arrows show.
 * Clicks, OK presses, taps and hovers either open a buy popup or switch to another detail through
 * the listener, with a one-second throttle. The popup's QR code is rendered on a background
 * HandlerThread and handed back through a main-thread Handler message. onDestroyView unhooks the
 * listeners, cancels both requests and stops the QR thread.
 */
package tv.ismart.storepage.ui.detail.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.solrora.app.models.ShopCornersEntity;
import tv.solrora.app.models.ShopDetailPageEntity;
import tv.solrora.app.models.ShopRelateEntity;
import tv.solrora.app.network.SkyService;
import tv.solrora.library.util.StringUtils;
import tv.ismart.storepage.R;
import tv.ismart.storepage.ui.BaseActivity;
import tv.ismart.storepage.ui.BaseFragment;
import tv.ismart.storepage.ui.detail.StoreDetailActivity;
import tv.ismart.storepage.util.QRCodeUtil;
import tv.ismart.storepage.view.SpiltScrollView;

/**
 * Acts as its own click, hover, touch, popup-dismiss and Handler.Callback target and as the scroll
 * view's ScrollListener, so each callback tells its sources apart by view id or message code.
 */
public class SplitFragment extends BaseFragment implements View.OnClickListener, View.OnHoverListener,
        SpiltScrollView.ScrollListener, Handler.Callback, PopupWindow.OnDismissListener, View.OnTouchListener{
    private static final String TAG = SplitFragment.class.toString();

    /**
     * Bundle key for the serialized ShopDetailPageEntity that onCreate reads back.
     */
    private static final String ARG_DATA = "data";
    /**
     * Bundle key for the corner map that loadImgUrl looks up by corner pk.
     */
    private static final String ARG_CONNER = "conner";

    /**
     * Main-thread handler with this fragment as its callback; the QR thread posts its finish
     * message here, and onDestroyView nulls it so a late QR job has nowhere to post.
     */
    private Handler mMsgHandler = null;

    private static final String PICASSO_TAG = "detailSpiltScreen";
    /**
     * Message code for a QR image that has been written to disk; msg.obj carries the target
     * ImageView.
     */
    private final int FetchQRCodeFinish = 1;

    private View arrowUpArea;
    private View arrowDownArea;
    /**
     * Non-null only while hover auto-scroll is running; ScrollRunnable checks it on each tick, so
     * setting it to null stops the loop.
     */
    private ScrollRunnable scrollRunnable;
    /**
     * Plain main-thread handler that drives the hover auto-scroll ticks.
     */
    private Handler mHandler;

    /**
     * Dim layer shown behind the buy popup and hidden again in onDismiss.
     */
    private FrameLayout mPopupBackground;
    private RelativeLayout baseLayout;
    private SpiltScrollView scrollView;
    private TextView buyHint;
    private LinearLayout scrollContain;

    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Kept so each fetch can drop an earlier request before starting a new one, and so
     * onDestroyView can cancel it.
     */
    private Subscription apiRelateSubsc;
    private Subscription apiSimilarSubsc;

    /**
     * Built on the first showPopup and reused afterwards, so its texts and QR come from the entity
     * as it was at the first show.
     */
    private PopupWindow popupWindow;

    // 页面机款数据
    private ShopRelateEntity.RelateObject leftPageItem;
    // 页面机款数据
    private ShopRelateEntity.RelateObject rightPageItem;

    /**
     * Down position of a pending tap on the scroll view; null means no tap is pending, either
     * because movement cancelled it or because it opened the popup.
     */
    private PointF lastTouchDownPoint;

    private ImageView leftImg;
    /**
     * Corner images keyed by corner pk, which updateProductData uses as 1, 2 or 3.
     */
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData;

    private ShopDetailPageEntity mItemEntity;
    private String mJsonStr;
    /**
     * Ensures postCheckRelateLayout is requested only once, for the first detail image that loads.
     */
    private boolean hasFetchImg = false;
    /**
     * Background thread that renders QR images; onCreateView starts it and onDestroyView quits it.
     */
    private HandlerThread mFetchQRHandlerThread;
    private Handler mFetchQRHandler;
    private FetchQRRunnable mFetchQRRunnable;

    public SplitFragment() {
    }

    /**
     * Passes both values as Serializable arguments so they survive fragment re-creation; onCreate
     * reads them back, and onCreateView expects the entity to be present.
     */
    public static SplitFragment newInstance(ShopDetailPageEntity entity, HashMap<Integer, ShopCornersEntity.Corners> cornerHashMap) {
        SplitFragment fragment = new SplitFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, entity);
        args.putSerializable(ARG_CONNER, cornerHashMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mItemEntity = (ShopDetailPageEntity) getArguments().getSerializable(ARG_DATA);
            // Unchecked cast back to the map type that newInstance stored.
            mShopCornersUrlData = (HashMap<Integer, ShopCornersEntity.Corners>) getArguments().getSerializable(ARG_CONNER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The QR thread and both handlers are created before any view work, because showPopup may
        // later post to mFetchQRHandler.
        mFetchQRHandlerThread = new HandlerThread("fetchQR");
        mFetchQRHandlerThread.start();
        mFetchQRHandler = new Handler(mFetchQRHandlerThread.getLooper());
        // Created on the thread running onCreateView, so handleMessage runs on the UI thread where
        // it can touch views.
        mMsgHandler = new Handler(this);

        View v = inflater.inflate(R.layout.detail_fragment_split, container,
                false);

        leftImg = (ImageView) v.findViewById(R.id.left_img);
        baseLayout = (RelativeLayout) v.findViewById(R.id.fragment_base);
        scrollView = (SpiltScrollView) v.findViewById(R.id.scroll_view);
        scrollContain = (LinearLayout) v.findViewById(R.id.scroll_contain);
        arrowUpArea = v.findViewById(R.id.arrow_up);
        arrowDownArea = v.findViewById(R.id.arrow_down);
        buyHint = (TextView) v.findViewById(R.id.ok_buy_hint);
        mPopupBackground = (FrameLayout) v.findViewById(R.id.popup_background);

        // Hovering an arrow area drives auto-scroll, and hovering the scroll view clears
        // related-item focus; see onHover.
        arrowUpArea.setOnHoverListener(this);
        arrowDownArea.setOnHoverListener(this);
        scrollView.setOnHoverListener(this);
        scrollView.setListener(this);
        scrollView.setClickable(true);
        // The touch listener only tracks taps and returns false, so the scroll view still handles
        // its own touches.
        scrollView.setOnTouchListener(this);

        leftImg.setOnClickListener(this);

        // Runs once after the first layout pass; the listener removes itself first so later
        // layouts do not request focus again.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.setFocusable(true);
                scrollView.setFocusableInTouchMode(true);
                // Giving the scroll view focus lets D-pad keys reach it from the start.
                scrollView.requestFocus();
                scrollView.setVerticalScrollBarEnabled(true);
                scrollView.requestLayout();
            }
        });

        leftArrow = (ImageView) v.findViewById(R.id.left_arrow);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) v.findViewById(R.id.right_arrow);
        rightArrow.setOnClickListener(this);

        mHandler = new Handler();

        // mItemEntity is used here without a null check, so the fragment must be created through
        // newInstance with an entity.
        if (!StringUtils.isEmpty(mItemEntity.background_url)) {
            Picasso
                    .with(mContext)
                    .load(mItemEntity.background_url)
                    .tag(PICASSO_TAG)
                    .config(Bitmap.Config.RGB_565)
                    .into(leftImg);
        }

        // Reset on each view creation so a re-created view requests the relate-layout check again.
        hasFetchImg = false;
        for (int i = 0; i < mItemEntity.images.length; i++) {
            ImageView imageView = new ImageView(mContext);
            // Fixed width with WRAP_CONTENT height; because adjustViewBounds is set, the height
            // follows the bitmap's aspect ratio once it loads.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.spilt_screen_right_scroll_width), LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.spilt_screen_right_scroll_width));
            // An empty URL still adds an empty ImageView, so the child list stays aligned with
            // images.
            if (!StringUtils.isEmpty(mItemEntity.images[i].image_url)) {
                Picasso
                        .with(mContext)
                        .load(mItemEntity.images[i].image_url)
                        .tag("scrollImg")
                        .config(Bitmap.Config.RGB_565)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Only the first successful load triggers the check; later loads
                                // and failures do nothing.
                                if (!hasFetchImg) {
                                    scrollView.postCheckRelateLayout(true);
                                    hasFetchImg = true;
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
            // The detail images are appended before the relate result arrives on the main thread,
            // so the related row that updateProductData adds later ends up below them.
            scrollContain.addView(imageView, lp);
        }

        // Both requests run in parallel, and their callbacks can reach the main thread in either
        // order.
        fetchRelateData();
        fetchSimilarData();

        return v;
    }

    @Override
    public void onDestroyView() {
        // The listeners are cleared before the view goes away so callbacks from pending events do
        // not reach this fragment.
        arrowUpArea.setOnHoverListener(null);
        arrowDownArea.setOnHoverListener(null);
        scrollView.setOnHoverListener(null);
        scrollView.setListener(null);
        scrollView.setOnTouchListener(null);
        leftImg.setOnClickListener(null);
        leftArrow.setOnClickListener(null);
        rightArrow.setOnClickListener(null);
        // Cancels any relate-layout check still pending from the image callback or from
        // updateProductData.
        scrollView.cancelPostCheckRelateLayout();
        if (apiRelateSubsc != null && !apiRelateSubsc.isUnsubscribed()) {
            apiRelateSubsc.unsubscribe();
        }
        if (apiSimilarSubsc != null && !apiSimilarSubsc.isUnsubscribed()) {
            apiSimilarSubsc.unsubscribe();
        }

        // Drops a queued QR job. A job that is already running posts its message only if it reads
        // mMsgHandler before that field is nulled below.
        mFetchQRHandler.removeCallbacks(mFetchQRRunnable);
        mFetchQRRunnable = null;
        mFetchQRHandler = null;
        // quit ends the looper and discards pending messages, so the thread exits once any job in
        // progress finishes.
        mFetchQRHandlerThread.quit();

        mMsgHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the detail view on every resume, not only on the first show.
        sendGoodsDetailInLog();
    }

    private void sendGoodsDetailInLog() {
        if (getActivity() != null && getActivity() instanceof StoreDetailActivity) {
            StoreDetailActivity storeDetailActivity = (StoreDetailActivity) getActivity();
            // A fixed page string, so this screen always counts as page 1 of 1.
            String pageStr = "1/1";
            storeDetailActivity.goods_detail_in(mItemEntity.pk, mItemEntity.title, pageStr);
        }
    }

    /**
     * Loads related products from the entity's relate_url and signals the listener's loadComplete
     * from each of onNext, onError and onCompleted. The host must be a BaseActivity, because the
     * observer is that activity's inner BaseObserver.
     */
    public void fetchRelateData() {
        // Cancelling the earlier request stops two results from each appending a related row.
        if (apiRelateSubsc != null && !apiRelateSubsc.isUnsubscribed()) {
            apiRelateSubsc.unsubscribe();
        }
        if (mItemEntity != null && getActivity() != null) {
            // The network call runs on the io scheduler and the result is delivered on the main
            // thread, so onNext can add views.
            apiRelateSubsc = SkyService.ServiceManager.getService()
                    .apiShopDetailRelateUrl(mItemEntity.relate_url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Objects.requireNonNull(((BaseActivity) getActivity())).new BaseObserver<ShopRelateEntity>() {
                        @Override
                        public void onCompleted() {
                            SmartLog.debugLog(TAG, "onCompleted");
                            if (mListener != null) {
                                mListener.loadComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            SmartLog.debugLog(TAG, "onError");
                            // Passes the error to BaseObserver's own handling before signalling
                            // completion.
                            super.onError(e);
                            if (mListener != null) {
                                mListener.loadComplete();
                            }
                        }

                        @Override
                        public void onNext(ShopRelateEntity shopRelateEntity) {
                            SmartLog.debugLog(TAG, "onNext shopRelateEntity = " + shopRelateEntity);
                            // An empty list adds neither the title nor the row, so the scroll
                            // shows only the detail images.
                            if (shopRelateEntity.relate_objects.length > 0) {
                                updateProductData(shopRelateEntity);
                            }
                            if (mListener != null) {
                                mListener.loadComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Loads the similar-products list from commend_url and picks the items just before and just
     * after the current product for the left and right arrows. Unlike fetchRelateData, it does not
     * need the activity and reports nothing to the listener.
     */
    public void fetchSimilarData() {
        if (apiSimilarSubsc != null && !apiSimilarSubsc.isUnsubscribed()) {
            apiSimilarSubsc.unsubscribe();
        }
        if (mItemEntity != null) {
            apiSimilarSubsc = SkyService.ServiceManager.getService()
                    .apiShopDetailSimilarUrl(mItemEntity.commend_url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ShopRelateEntity>() {

                        @Override
                        public void onCompleted() {
                            SmartLog.debugLog(TAG, "onCompleted");

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only logged, and the arrows keep whatever visibility
                            // they already had.
                            SmartLog.debugLog(TAG, "onError");
                        }

                        @Override
                        public void onNext(ShopRelateEntity shopRelateEntity) {
                            SmartLog.debugLog(TAG, "onNext shopRelateEntity = " + shopRelateEntity);
                            // Finds the current product by pk; if it is absent, currentIndex stays
                            // 0 and the product is treated as the first in the list.
                            int currentIndex = 0;
                            for (int i = 0; i < shopRelateEntity.relate_objects.length; i++) {
                                if (shopRelateEntity.relate_objects[i].pk == mItemEntity.pk) {
                                    currentIndex = i;
                                    break;
                                }
                            }

                            // Worked example: with 5 objects and the current pk at index 2, left
                            // becomes index 1 and right becomes index 3; at index 0 left is null,
                            // and at index 4 right is null.
                            if (currentIndex == 0) {
                                leftPageItem = null;
                            } else {
                                leftPageItem = shopRelateEntity.relate_objects[currentIndex - 1];
                            }
                            // For an empty list currentIndex is 0 and 0 >= -1, so right is null as
                            // well and neither arrow shows.
                            if (currentIndex >= shopRelateEntity.relate_objects.length - 1) {
                                rightPageItem = null;
                            } else {
                                rightPageItem = shopRelateEntity.relate_objects[currentIndex + 1];
                            }

                            updateLeftRightArrow();
                        }
                    });
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a missing neighbour removes its arrow from the layout.
     */
    private void updateLeftRightArrow() {
        leftArrow.setVisibility(leftPageItem == null ? View.GONE : View.VISIBLE);
        rightArrow.setVisibility(rightPageItem == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Appends a title and a horizontal row of at most four product cards to the scroll content,
     * then asks the scroll view to recheck its related layout. Each card carries its index as a
     * tag on the card and its detail URL as a tag on the name view; onClick reads the URL back.
     */
    private void updateProductData(ShopRelateEntity shopRelateEntity) {
        TextView relateTitle = new TextView(mContext);
        relateTitle.setText(R.string.relate_title);
        relateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelOffset(R.dimen.spilt_screen_relate_title_size));
        relateTitle.setTextColor(getResources().getColor(R.color.color_black));
        relateTitle.setPadding(getResources().getDimensionPixelOffset(R.dimen.spilt_screen_relate_title_pl), 0, 0, 0);
        relateTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.spilt_screen_relate_title_height));
        titleLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.spilt_screen_relate_title_mt);
        scrollContain.addView(relateTitle, titleLp);

        LinearLayout relateLayout = new LinearLayout(mContext);
        relateLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        relateLayout.setGravity(Gravity.CENTER);

        // Caps the row at four cards; for example, 6 related objects give cards for indices 0 to
        // 3, and the rest are ignored.
        int limitCount = shopRelateEntity.relate_objects.length;
        if (limitCount > 4) {
            limitCount = 4;
        }
        for (int i = 0; i < limitCount; i++) {
            ShopRelateEntity.RelateObject item = shopRelateEntity.relate_objects[i];
            View productItemView = LayoutInflater.from(mContext).inflate(R.layout.detail_split_screen_item_product, null);
            View productItemParent = productItemView.findViewById(R.id.product_item_parent);
            // onClick and onHover match this card parent by the id product_item_parent.
            productItemParent.setOnClickListener(this);
            productItemParent.setClickable(true);
            productItemParent.setLongClickable(true);

            // 限定向上的焦点
            productItemView.setNextFocusUpId(R.id.empty);
            ImageView productImg = (ImageView) productItemView.findViewById(R.id.product_img);
            productItemParent.setOnHoverListener(this);
            productImg.setScaleType(ImageView.ScaleType.FIT_XY);

            TextView productName = (TextView) productItemView.findViewById(R.id.product_name);
            RelativeLayout layout1 = (RelativeLayout) productItemView.findViewById(R.id.product_img_layout);

            View itemConnerArrow = productItemView.findViewById(R.id.conner_arrow);
            ImageView itemConnerArrowImg = (ImageView) productItemView.findViewById(R.id.conner_arrow_img);
            TextView itemConnerArrowText = (TextView) productItemView.findViewById(R.id.conner_arrow_text);
            View itemConnerFire = productItemView.findViewById(R.id.conner_fire);
            ImageView itemConnerFireImg = (ImageView) productItemView.findViewById(R.id.conner_fire_img);
            TextView itemConnerFireText = (TextView) productItemView.findViewById(R.id.conner_fire_text);
            View itemConnerPrice = productItemView.findViewById(R.id.conner_price);
            TextView itemConnerPriceTagText = (TextView) productItemView.findViewById(R.id.conner_price_tag_text);
            ImageView itemConnerPriceTagImg = (ImageView) productItemView.findViewById(R.id.conner_price_tag_img);
            TextView itemConnerPriceText = (TextView) productItemView.findViewById(R.id.conner_price_text);

            if (!StringUtils.isEmpty(item.list_url)) {
                Picasso
                        .with(mContext)
                        .load(item.list_url)
                        .tag("scrollImg")
                        .error(R.drawable.item_vertical_preview)
                        .placeholder(R.drawable.item_vertical_preview)
                        .config(Bitmap.Config.RGB_565)
                        .into(productImg);
            } else {
                Picasso
                        .with(mContext)
                        .load(R.drawable.item_vertical_preview)
                        .tag("scrollImg")
                        .config(Bitmap.Config.RGB_565)
                        .into(productImg);
            }
            // Index tag on the card; the tag on productName holds the URL that onClick passes to
            // onSwitchToOtherDetail.
            productItemView.setTag(i);
            productName.setTag(item.url);
            productName.setText(item.title);

            // Each card gets expand pixels of padding on all four sides inside its fixed width and
            // height.
            int expand = getResources().getDimensionPixelSize(R.dimen.product_focus_expand);
            int width = getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_width);
            int height = getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_height);
            int i1 = getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_img_height) + expand * 2;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            productItemView.setLayoutParams(lp);
            productItemView.setPadding(expand, expand, expand, expand);

            // Only cards after the first get a start margin, so the spacing falls between cards.
            if (i != 0) {
                lp.setMarginStart((int) getResources().getDimension(R.dimen.spilt_screen_product_item_ml));
            }
            // All corner badges start hidden, and the loop below reveals the ones this item has.
            itemConnerArrow.setVisibility(View.GONE);
            itemConnerPrice.setVisibility(View.GONE);
            itemConnerFire.setVisibility(View.GONE);

            if (item.corners != null) {
                for (int j = 0; j < item.corners.length; j++) {
                    ShopRelateEntity.Corner connerItem = item.corners[j];
                    switch (connerItem.pk) {
                        // Shows up to two description lines, each cut to its first four
                        // characters, so "ABCDEF" becomes "ABCD"; a missing second line leaves an
                        // empty string after the newline.
                        case 1:// 脚标类型
                            itemConnerArrow.setTag(true);
                            String line1 = "";
                            if (connerItem.descs.length > 0) {
                                if (connerItem.descs[0].length() > 4) {
                                    line1 = connerItem.descs[0].substring(0, 4);
                                } else {
                                    line1 = connerItem.descs[0];
                                }
                            }
                            String line2 = "";
                            if (connerItem.descs.length > 1) {
                                if (connerItem.descs[1].length() > 4) {
                                    line2 = connerItem.descs[1].substring(0, 4);
                                } else {
                                    line2 = connerItem.descs[1];
                                }
                            }
                            itemConnerArrowText.setText(line1 + "\n" + line2);
                            loadImgUrl(connerItem.pk, itemConnerArrowImg);
                            // The arrow and price badges show only on the first card, while the
                            // fire badge below shows only on the other cards.
                            if (i == 0) {
                                itemConnerArrow.setVisibility(View.VISIBLE);
                            } else {
                                itemConnerArrow.setVisibility(View.GONE);
                            }
                            break;
                        case 2:// 价格type
                            itemConnerPrice.setTag(true);
                            // A missing description leaves the layout's default text in place.
                            if (connerItem.descs.length > 0) {
                                itemConnerPriceTagText.setText(connerItem.descs[0]);
                            }
                            if (connerItem.descs.length > 1) {
                                itemConnerPriceText.setText(connerItem.descs[1]);
                            }
                            loadImgUrl(connerItem.pk, itemConnerPriceTagImg);
                            if (i == 0) {
                                itemConnerPrice.setVisibility(View.VISIBLE);
                            } else {
                                itemConnerPrice.setVisibility(View.GONE);
                            }
                            break;
                        case 3:// 热卖类型
                            itemConnerFire.setTag(true);
                            if (connerItem.descs.length > 0) {
                                itemConnerFireText.setText(connerItem.descs[0]);
                            }
                            loadImgUrl(connerItem.pk, itemConnerFireImg);
                            // Reversed from the other two types: hidden on the first card and
                            // visible on the rest.
                            if (i == 0) {
                                itemConnerFire.setVisibility(View.GONE);
                            } else {
                                itemConnerFire.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }
            relateLayout.addView(productItemView, lp);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        relateLayout.setPadding(
                getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_mlr),
                getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_mlr),
                getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_mlr),
                getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_mlr)
        );

        // Turning off clipping keeps card content that is drawn outside the row or its padding
        // visible.
        relateLayout.setClipChildren(false);
        relateLayout.setClipToPadding(false);
        scrollContain.addView(relateLayout, lp);
        // Reruns the scroll view's check now that the related row exists.
        scrollView.postCheckRelateLayout(true);
    }


    /**
     * Time of the last accepted switch; it starts at 0, so the first request always passes.
     */
    private long lastSwitchTime = 0;

    /**
     * Forwards a switch request to the listener at most once per second. For example, of requests
     * at 5000 ms and 5800 ms only the first is sent, and one at 6100 ms goes through. switchType
     * is "left" or "right" from the arrows and paging, and null from related cards. Without a
     * listener nothing happens, and a dropped request does not move lastSwitchTime.
     */
    public void onSwitchToOtherDetail(String uri, @Nullable String switchType) {
        if (mListener != null) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastSwitchTime > 1000) {
                lastSwitchTime = currentTime;
                mListener.switchToOtherDetail(uri, switchType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img) {
            // The left image opens the buy popup only while focus is not on the related row.
            if (!scrollView.isLastHasFocus()) {
                showPopup();
            }
        } else if ((v.getId() == R.id.product_item_parent)) {
            // Records the current product on the host activity as the source of the related jump
            // before switching.
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setRelatedTitle(mItemEntity.title);
                ((BaseActivity) getActivity()).setRelatedChannel(mItemEntity.content_model);
                ((BaseActivity) getActivity()).setRelatedItem(Integer.toString(mItemEntity.pk));
            }
            // The clicked view is the card parent, and the URL stored on its name view in
            // updateProductData picks the target.
            TextView productName = (TextView) v.findViewById(R.id.product_name);
            String url = (String) productName.getTag();
            onSwitchToOtherDetail(url, null);
        } else if (v.getId() == R.id.left_arrow) {
            // Guards against clicks that arrive while the neighbour is still null, for example
            // before the similar request returns.
            if (leftPageItem != null) {
                onSwitchToOtherDetail(leftPageItem.url, "left");
            }
        } else if (v.getId() == R.id.right_arrow) {
            if (rightPageItem != null) {
                onSwitchToOtherDetail(rightPageItem.url, "right");
            }
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Any hover over the scroll view drops the related-item focus.
        if (v.getId() == R.id.scroll_view) {
            scrollView.clearRelateFocus();
        } else if (v.getId() == R.id.arrow_up) {
            // Both enter and move start the loop, and the null check keeps repeated move events
            // from starting a second runnable; exit cancels it. Direction -1 scrolls up.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                if (mHandler != null && scrollRunnable == null) {
                    scrollRunnable = new ScrollRunnable(-1);
                    mHandler.post(scrollRunnable);
                }
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                if (mHandler != null && scrollRunnable != null) {
                    mHandler.removeCallbacks(scrollRunnable);
                    scrollRunnable = null;
                }
            }
        } else if (v.getId() == R.id.arrow_down) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                if (mHandler != null && scrollRunnable == null) {
                    // Same as the up area, but with direction 1, which scrolls down.
                    scrollRunnable = new ScrollRunnable(1);
                    mHandler.post(scrollRunnable);
                }
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                if (mHandler != null && scrollRunnable != null) {
                    mHandler.removeCallbacks(scrollRunnable);
                    scrollRunnable = null;
                }
            }
        } else if (v.getId() == R.id.product_item_parent) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                // Moves related focus to the hovered card only when focus is already on the
                // related row and on a different card.
                if (v != scrollView.getCurrentIndexView() && scrollView.isLastHasFocus()) {
                    scrollView.clearRelateFocus();
                    scrollView.requestRelateFocus((RelativeLayout) v);
                }
            }
        }
        // Returning false leaves each hover event unconsumed for the views' own handling.
        return false;
    }

    /**
     * The scroll view calls this; the buy hint is hidden when the scroll reaches the bottom and
     * shown otherwise.
     */
    @Override
    public void onScrollBottom(boolean isBottom) {
        if (isBottom) {
            buyHint.setVisibility(View.INVISIBLE);
        } else {
            buyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The OK key opens the popup only while the buy hint is visible, so at the bottom it does
     * nothing here.
     */
    @Override
    public void onScrollOkClick() {
        if (buyHint.getVisibility() == View.VISIBLE) {
            showPopup();
        }
    }

    /**
     * Builds the popup on first use. It queues the QR job, then fills the price from buy_descs
     * index 0, the QR info from index 1 and the phone from index 2, each left empty when the array
     * is shorter. Later calls only show the cached window again over the dim layer.
     */
    private void showPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mContext);
            popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.spilt_screen_popup_width));
            popupWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.spilt_screen_popup_height));
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.detail_spilt_popup_buy, null);

            ImageView qr = (ImageView) contentView.findViewById(R.id.qr);
            TextView productPrice = (TextView) contentView.findViewById(R.id.price);
            TextView payCallHint = (TextView) contentView.findViewById(R.id.pay_call_hint);

            // The price and the phone number share this asset typeface.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ArialBold.ttf");
            productPrice.setTypeface(typeface);

            TextView qrInfo = (TextView) contentView.findViewById(R.id.pay_qr_info);
            TextView payCallNum = (TextView) contentView.findViewById(R.id.pay_call_num);
            payCallNum.setTypeface(typeface);

            // Queued before the popup shows; the QR image arrives later through handleMessage.
            fetchQR(qr);

            String priceStr = "";
            if (mItemEntity.buy.buy_descs.length > 0) {
                priceStr = mItemEntity.buy.buy_descs[0];
            }
            String qrInfoStr = "";
            if (mItemEntity.buy.buy_descs.length > 1) {
                qrInfoStr = mItemEntity.buy.buy_descs[1];
            }
            String phoneNum = "";
            if (mItemEntity.buy.buy_descs.length > 2) {
                phoneNum = mItemEntity.buy.buy_descs[2];
            }
            productPrice.setText(priceStr);
            qrInfo.setText(qrInfoStr);
            payCallNum.setText(phoneNum);
            // INVISIBLE keeps the hint's space, so the layout does not shift when no phone number
            // is given.
            if ("".equals(phoneNum)) {
                payCallHint.setVisibility(View.INVISIBLE);
            } else {
                payCallHint.setVisibility(View.VISIBLE);
            }

            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Focusable so the popup takes key input; touches outside it do not dismiss it.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(this);
        }
        // The dim layer goes up with each show and comes down in onDismiss.
        mPopupBackground.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(baseLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * The scroll view's paging callbacks behave like the arrow clicks.
     */
    @Override
    public void onPreItem() {
        if (leftPageItem != null) {
            onSwitchToOtherDetail(leftPageItem.url, "left");
        }
    }

    @Override
    public void onNextItem() {
        if (rightPageItem != null) {
            onSwitchToOtherDetail(rightPageItem.url, "right");
        }
    }

    /**
     * A key scroll stops any hover auto-scroll, so hover scrolling does not carry on alongside key
     * scrolling.
     */
    @Override
    public void onKeyScroll() {
        if (mHandler != null && scrollRunnable != null) {
            mHandler.removeCallbacks(scrollRunnable);
            scrollRunnable = null;
        }
    }

    /**
     * The coordinate is row 1 plus the one-based card position, so index 0 gives "1,1" and index 3
     * gives "1,4".
     */
    @Override
    public void onScrollRelateClick(int index, String url) {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setRelatedTitle(mItemEntity.title);
            ((BaseActivity) getActivity()).setRelatedChannel(mItemEntity.content_model);
            ((BaseActivity) getActivity()).setRelatedItem(Integer.toString(mItemEntity.pk));
            ((BaseActivity) getActivity()).setCoordinate("1," + (index + 1));
        }
        onSwitchToOtherDetail(url, null);
    }

    /**
     * Always answers true to the scroll view's query.
     */
    @Override
    public boolean onSearchLeftFocus() {
        return true;
    }

    /**
     * Runs on the main thread for messages that FetchQRRunnable posts; that runnable stores the
     * file path in the ImageView's tag before sending.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case FetchQRCodeFinish:
                ImageView qrImg = (ImageView) msg.obj;
                // No memory cache for either read or write, because every QR image is written to
                // the same file path and a cached bitmap could show an older code.
                Picasso
                        .with(mContext)
                        .load(new File((String) qrImg.getTag()))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_CACHE)
                        .tag(PICASSO_TAG)
                        .config(Bitmap.Config.RGB_565)
                        .into(qrImg);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing by
        // default.
        return false;
    }

    @Override
    public void onDismiss() {
        // The fragment may already be detached when a popup is dismissed late, and in that case
        // the layer is left alone.
        if (!isDetached() && mPopupBackground != null) {
            mPopupBackground.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Treats a press and release within 10 px on both axes as an OK press; for example, down at
     * (100,100) and up at (106,95) opens the popup. Returns false so the scroll view still
     * scrolls.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.scroll_view) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchDownPoint = new PointF(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (lastTouchDownPoint != null) {
                    if (Math.abs(event.getX() - lastTouchDownPoint.x) < 10 && Math.abs(event.getY() - lastTouchDownPoint.y) < 10) {
                        // OK键
                        if (!scrollView.isLastHasFocus()) {
                            showPopup();
                            // The point is cleared only when the popup opens, so a tap while
                            // related focus is held keeps it.
                            lastTouchDownPoint = null;
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (lastTouchDownPoint != null) {
                    // Both axes must move 10 px or more to cancel. A mostly vertical drag of (3,
                    // 40) keeps the pending tap, but the up check then rejects it because Y
                    // differs by 40.
                    if (Math.abs(event.getX() - lastTouchDownPoint.x) >= 10 && Math.abs(event.getY() - lastTouchDownPoint.y) >= 10) {
                        lastTouchDownPoint = null;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing once the QR thread has been torn down.
     */
    private void fetchQR(ImageView qrImg) {
        if (mFetchQRHandler != null) {
            mFetchQRRunnable = new FetchQRRunnable(qrImg);
            mFetchQRHandler.post(mFetchQRRunnable);
        }
    }

    /**
     * Renders the buy URL as a QR image on the fetchQR thread and then notifies the main handler.
     */
    private class FetchQRRunnable implements Runnable {

        private final ImageView qrImg;

        public FetchQRRunnable(ImageView qrImg) {
            this.qrImg = qrImg;
        }

        @Override
        public void run() {
            // The output goes to a fixed qr/qr.jpg under the app's files directory, and each
            // render replaces it.
            String filePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "qr" + File.separator;
            File filePathFile = new File(filePath);
            if (!filePathFile.exists()) {
                filePathFile.mkdirs();
            }
            String path = filePath + "qr" + ".jpg";
            // The QR size comes from the width and height in the ImageView's layout params, as
            // given in the popup layout.
            QRCodeUtil.createQRImage(mItemEntity.buy.buy_url, qrImg.getLayoutParams().width, qrImg.getLayoutParams().height, null, path);
            // Read once into a local, because onDestroyView can null the field on the main thread
            // between the check and the use.
            Handler msgHandler = mMsgHandler;
            if (msgHandler != null) {
                // The path travels in the view's tag and the view itself in msg.obj, for
                // handleMessage to load.
                qrImg.setTag(path);
                Message msg = new Message();
                msg.what = FetchQRCodeFinish;
                msg.obj = qrImg;
                msgHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Repeating scroll step: each tick scrolls 450 px and re-posts itself 500 ms later while
     * scrollRunnable is set, so two seconds of hover give ticks at 0, 500, 1000, 1500 and 2000 ms.
     */
    private class ScrollRunnable implements Runnable {
        private final int direction;

        public ScrollRunnable(int direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            // Checks the shared field rather than itself, so nulling the field ends the loop at
            // the next tick.
            if (scrollRunnable != null) {
                if (mHandler != null) {
                    // Removes any queued copy before re-posting, so at most one tick stays queued.
                    mHandler.removeCallbacks(scrollRunnable);
                }
                if (direction > 0) {
                    scrollView.smoothScrollBy(0, 450);
                } else {
                    scrollView.smoothScrollBy(0, -450);
                }
                if (mHandler != null) {
                    mHandler.postDelayed(scrollRunnable, 500);
                }
            }
        }
    }

    /**
     * Loads the badge image for a corner type, falling back to a bundled drawable for types 1 to
     * 3. Expects mShopCornersUrlData to hold an entry for pk.
     */
    private void loadImgUrl(int pk, ImageView imageView) {
        String url = mShopCornersUrlData.get(pk).image_1080_url;
        // Stays 0 for any pk other than 1, 2 or 3.
        int defaultImgRes = 0;
        switch (pk) {
            case 1:
                defaultImgRes = R.drawable.mall_jiaobarrow_picgl_iconbg;
                break;
            case 2:
                defaultImgRes = R.drawable.mall_picgl_price_icon;
                break;
            case 3:
                defaultImgRes = R.drawable.mall_fire_iconbg;
                break;
        }
        // With a URL, the default drawable serves as both placeholder and error image; without
        // one, the default drawable is loaded directly.
        if (!StringUtils.isEmpty(url)) {
            Picasso
                    .with(mContext)
                    .load(mShopCornersUrlData.get(pk).image_1080_url)
                    .tag(PICASSO_TAG)
                    .error(defaultImgRes)
                    .placeholder(defaultImgRes)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        } else {
            Picasso
                    .with(mContext)
                    .load(defaultImgRes)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }
    }


}
