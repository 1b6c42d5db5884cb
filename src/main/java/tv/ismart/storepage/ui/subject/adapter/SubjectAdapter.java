/*
 * Turns an array of store page items into a RecyclerView row or grid for a TV-style, focus-driven
 * screen, using one of three layouts fixed at construction. The layout type decides which item
 * layout is inflated and which dimensions and image field onBindViewHolder uses. For the
 * three-wide type it also caps how many items getItemCount reports. Binding loads images with
 * Picasso, fills up to three corner badges, and puts a Boolean tag on each badge view that is
 * present. ItemFocusChangeListener reads those tags to decide which badges to show as focus moves,
 * and scales the item up or down.
 */
package tv.ismart.storepage.ui.subject.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import tv.solrora.app.models.ShopCornersEntity;
import tv.solrora.app.models.ShopPageEntity;
import tv.solrora.app.ui.adapter.OnItemClickListener;
import tv.solrora.app.ui.adapter.OnItemFocusedListener;
import tv.solrora.app.ui.adapter.OnItemKeyListener;
import tv.solrora.library.util.StringUtils;
import tv.ismart.storepage.R;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectHolder> {

    /**
     * Values for the constructor's type argument. Every switch compares them against mType, so a
     * value other than these three matches no case in any of them.
     */
    public final static int TYPE_VERTICAL = 0;
    public final static int TYPE_HORIZONTAL3 = 1;
    public final static int TYPE_HORIZONTAL8 = 2;
    // 本类型
    private int mType = TYPE_VERTICAL;
    // 上下文
    private Context mContext;
    // 显示的数据
    private ShopPageEntity.Object[] mItemList;
    // 角标信息
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData;
    // 获取焦点位置
    private int focusedPosition = -1;
    // 条目点击事件接口
    private OnItemClickListener itemClickListener;
    // 条目聚焦事件接口
    private OnItemFocusedListener itemFocusedListener;
    // 条目键值事件接口
    private OnItemKeyListener itemKeyListener;

    /**
     * Each of the three known types stores the item array as given. For any other type mItemList
     * stays null, so getItemCount reports zero.
     */
    public SubjectAdapter(Context context, ShopPageEntity.Object[] itemList, HashMap<Integer, ShopCornersEntity.Corners> shopCorners, int type) {
        this.mType = type;
        this.mContext = context;
        this.mShopCornersUrlData = shopCorners;

        switch (mType) {

            case TYPE_VERTICAL:
                this.mItemList = itemList;
                break;

            case TYPE_HORIZONTAL3:
                this.mItemList = itemList;
                break;

            case TYPE_HORIZONTAL8:
                this.mItemList = itemList;
                break;

        }

    }

    /**
     * Replaces the array without telling the RecyclerView, so the caller has to call a notify
     * method afterwards before any row changes.
     */
    public void setmItemList(ShopPageEntity.Object[] mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * The position is used once: onBindViewHolder resets it to -1 when that row is bound and then
     * requests focus for it, so a later rebind of the same row does not pull focus again.
     */
    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemFocusedListener getItemFocusedListener() {
        return itemFocusedListener;
    }

    public void setItemFocusedListener(OnItemFocusedListener itemFocusedListener) {
        this.itemFocusedListener = itemFocusedListener;
    }

    public OnItemKeyListener getItemKeyListener() {
        return itemKeyListener;
    }

    public void setItemKeyListener(OnItemKeyListener itemKeyListener) {
        this.itemKeyListener = itemKeyListener;
    }

    /**
     * The layout depends only on mType, not on viewType, so every row of one adapter uses the same
     * item layout. The view is inflated without a parent, and its LayoutParams are set later in
     * onBindViewHolder.
     */
    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SubjectHolder subjectHolder = null;

        switch (mType) {

            case TYPE_VERTICAL:
                subjectHolder = new SubjectHolder(LayoutInflater.from(mContext).inflate(R.layout.subject_vertical_item, null));
                break;

            case TYPE_HORIZONTAL3:
                subjectHolder = new SubjectHolder(LayoutInflater.from(mContext).inflate(R.layout.subject_horizontal3_item, null));
                break;

            case TYPE_HORIZONTAL8:
                subjectHolder = new SubjectHolder(LayoutInflater.from(mContext).inflate(R.layout.subject_horizontal8_item, null));
                break;

        }

        return subjectHolder;
    }

    @Override
    public void onBindViewHolder(final SubjectHolder holder, int position) {

        // Guards against binding a position past the end of the array. getItemCount, as computed
        // here, can report fewer items than the array holds (three-wide type) but not more.
        if (position >= mItemList.length) return;

        holder.itemView.setTag(position);

        ShopPageEntity.Object item = mItemList[position];

        int width = 0;
        int height = 0;
        int imgHeight = 0;
        String imgUrl = "";
        int errorImgId = 0; // 占位图

        // The same padding is applied on all four sides of itemParent, so the content area is the
        // item size minus twice the padding. For example, width 300 with padding 10 leaves 280 px.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.product_focus_expand); // 内边距

        // Vertical items show list_url, while both horizontal types show poster_url. The fallback
        // drawable matches the orientation.
        switch (mType) {

            case TYPE_VERTICAL:
                width = mContext.getResources().getDimensionPixelSize(R.dimen.subject_vertical_item_width);
                height = mContext.getResources().getDimensionPixelSize(R.dimen.subject_vertical_item_height);
                imgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.subject_vertical_item_img_height);
                imgUrl = item.list_url;
                errorImgId = (R.drawable.item_vertical_preview);

                break;

            case TYPE_HORIZONTAL3:
                width = mContext.getResources().getDimensionPixelSize(R.dimen.subject_horizontal3_item_width);
                height = mContext.getResources().getDimensionPixelSize(R.dimen.subject_horizontal3_item_height);
                imgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.subject_horizontal3_item_img_height);
                imgUrl = item.poster_url;
                errorImgId = (R.drawable.item_horizontal_preview);

                break;

            case TYPE_HORIZONTAL8:
                width = mContext.getResources().getDimensionPixelSize(R.dimen.subject_horizontal8_item_width);
                height = mContext.getResources().getDimensionPixelSize(R.dimen.subject_horizontal8_item_height);
                imgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.subject_horizontal8_item_img_height);
                imgUrl = item.poster_url;
                errorImgId = (R.drawable.item_horizontal_preview);

                break;

        }

        imgHeight += (padding * 2);

        // 设置布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        holder.itemParent.setLayoutParams(params);

        holder.itemParent.setPadding(padding, padding, padding, padding);

        // 加载图片
        if (!StringUtils.isEmpty(imgUrl)) {
            // Picasso shows errorImgId while loading and if the load fails. RGB_565 drops alpha
            // and uses half the memory per pixel of ARGB_8888. The tag lets these requests be
            // paused or cancelled together through Picasso's tag calls.
            Picasso.with(mContext)
                    .load(imgUrl)
                    .tag("subjectVertical")
                    .error(errorImgId)
                    .placeholder(errorImgId)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.itemImage);

        } else {
            // With no URL, the fallback drawable itself is loaded through Picasso. Any earlier
            // request into this reused ImageView is replaced, so an old image does not stay in
            // view.
            Picasso.with(mContext)
                    .load(errorImgId)
                    .tag("subjectVertical")
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.itemImage);
        }

        // 文字显示
        holder.itemName.setVisibility(View.VISIBLE);
        holder.itemName.setText(item.title);

        // 设置焦点改变监听
        holder.itemParent.setOnFocusChangeListener(new ItemFocusChangeListener());

        // 设置hover焦点移动监听
        holder.itemParent.setOnHoverListener(new View.OnHoverListener() {

            // Hover enter and hover move pull focus to the item under the pointer, so mouse
            // movement gives the same focus visuals as the remote. Leaving the item clears focus
            // unless the primary button is held. Returning false leaves the event to other
            // handlers.
            @Override
            public boolean onHover(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;

                    case MotionEvent.ACTION_HOVER_EXIT:
                        if (v.hasFocus()) {
                            if (event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                                v.clearFocus();
                            }
                        }
                        break;
                }

                return false;
            }
        });

        // 设置点击监听
        holder.itemParent.setOnClickListener(new View.OnClickListener() {

            // getAdapterPosition is read when the click happens rather than taken from position,
            // so the reported index follows any moves since binding. While the adapter is updating
            // it can be RecyclerView.NO_POSITION (-1), and the listener receives that value as it
            // is.
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        // 隐藏所有角标
        holder.itemConnerArrow.setVisibility(View.GONE);
        // All three badges are hidden and their tags cleared before the loop because holders are
        // reused. Without this, a recycled row would keep the badges and tags of the item it
        // showed before.
        holder.itemConnerPrice.setVisibility(View.GONE);
        holder.itemConnerFire.setVisibility(View.GONE);
        holder.itemConnerArrow.setTag(null);
        holder.itemConnerPrice.setTag(null);
        holder.itemConnerFire.setTag(null);

        // 显示角标
        if (item.corners != null) {
            // Each corner's pk selects a badge, and other pk values are ignored. If two corners
            // share a pk, the later one overwrites the text and image of the same badge.
            for (int i = 0; i < item.corners.length; i++) {
                ShopPageEntity.Corner connerItem = item.corners[i];

                switch (connerItem.pk) {
                    case 1: // 一刀
                        // ItemFocusChangeListener checks this true tag to decide whether to show
                        // the badge when the row gains focus.
                        holder.itemConnerArrow.setTag(Boolean.valueOf(true));

                        // Uses up to two desc lines, each cut to its first four characters. For
                        // example, descs {"ABCDEFG", "XY"} becomes "ABCD\nXY"; with no descs the
                        // text is only a newline.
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

                        holder.itemConnerArrowText.setText(line1 + "\n" + line2);

                        // 加载角标图片
                        loadImgUrl(connerItem.pk, holder.itemConnerArrowImg);

                        // 显示角标
                        if (holder.itemView.isFocused()) {
                            // The badge is shown at bind time only if the row already has focus.
                            // Otherwise it waits for the focus listener to show it.
                            holder.itemConnerArrow.setVisibility(View.VISIBLE);
                        } else {
                            holder.itemConnerArrow.setVisibility(View.GONE);
                        }

                        break;

                    case 2: // 折扣
                        holder.itemConnerPrice.setTag(Boolean.valueOf(true));

                        // 显示价格
                        if (connerItem.descs.length > 0) {
                            // descs[0] goes to the tag text and descs[1] to the price text. If an
                            // entry is missing, that TextView is not set here.
                            holder.itemConnerPriceTagText.setText(connerItem.descs[0]);
                        }

                        if (connerItem.descs.length > 1) {
                            holder.itemConnerPriceText.setText(connerItem.descs[1]);
                        }

                        // 加载标签图片
                        loadImgUrl(connerItem.pk, holder.itemConnerPriceTagImg);

                        // 显示标签
                        if (holder.itemView.isFocused()) {
                            holder.itemConnerPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.itemConnerPrice.setVisibility(View.GONE);
                        }
                        break;

                    case 3: // 热销

                        // The hot-sale badge works the other way round from the other two. It is
                        // visible while the row is unfocused and hidden while it has focus,
                        // matching ItemFocusChangeListener.
                        holder.itemConnerFire.setTag(Boolean.valueOf(true));
                        if (connerItem.descs.length > 0) {
                            holder.itemConnerFireText.setText(connerItem.descs[0]);
                        }

                        loadImgUrl(connerItem.pk, holder.itemConnerFireImg);
                        if (holder.itemView.isFocused()) {
                            holder.itemConnerFire.setVisibility(View.GONE);
                        } else {
                            holder.itemConnerFire.setVisibility(View.VISIBLE);
                        }

                        break;
                }
            }
        }

        // This runs after the tags and the focus listener are in place, so the focus change
        // applies the final badge state. focusedPosition is cleared first so that rebinding this
        // row later does not request focus again.
        if (position == focusedPosition) {
            focusedPosition = -1;
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {

        // Stays 0 when the array is null or the type is unknown.
        int itemCount = 0;

        switch (mType) {

            case TYPE_VERTICAL:
                if (mItemList != null) {
                    itemCount = mItemList.length;
                }
                break;

            case TYPE_HORIZONTAL3:
                if (mItemList != null) {
                    // The three-wide type shows at most three items. With seven items the count is
                    // 3, and positions 3 to 6 are never bound.
                    if (mItemList.length > 3) {
                        itemCount = 3;
                    } else {
                        itemCount = mItemList.length;
                    }
                }

                break;

            case TYPE_HORIZONTAL8:
                if (mItemList != null) {
                    itemCount = mItemList.length;
                }
                break;

        }

        return itemCount;
    }

    /**
     * Holds direct references to every view that onBindViewHolder fills. Each of the three item
     * layouts needs all these ids, because binding calls methods on every one of these fields.
     */
    public static class SubjectHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemParent;

        ImageView itemImage; // 图片
        RelativeLayout itemImgLayout; // 商品图片
        TextView itemName; // 名称

        View itemConnerArrow; // 一刀
        ImageView itemConnerArrowImg;
        TextView itemConnerArrowText;

        View itemConnerPrice; // 折扣
        TextView itemConnerPriceTagText;
        ImageView itemConnerPriceTagImg;
        TextView itemConnerPriceText;

        View itemConnerFire; // 热销
        ImageView itemConnerFireImg;
        TextView itemConnerFireText;

        public SubjectHolder(View itemView) {
            super(itemView);
            itemParent = (RelativeLayout) itemView.findViewById(R.id.product_item_parent);

            itemImage = (ImageView) itemView.findViewById(R.id.product_img);
            itemImgLayout = (RelativeLayout) itemView.findViewById(R.id.product_img_layout);
            itemName = (TextView) itemView.findViewById(R.id.product_name);

            itemConnerArrow = itemView.findViewById(R.id.conner_arrow);
            itemConnerArrowImg = (ImageView) itemView.findViewById(R.id.conner_arrow_img);
            itemConnerArrowText = (TextView) itemView.findViewById(R.id.conner_arrow_text);

            itemConnerFire = itemView.findViewById(R.id.conner_fire);
            itemConnerFireImg = (ImageView) itemView.findViewById(R.id.conner_fire_img);
            itemConnerFireText = (TextView) itemView.findViewById(R.id.conner_fire_text);

            itemConnerPrice = itemView.findViewById(R.id.conner_price);
            itemConnerPriceTagText = (TextView) itemView.findViewById(R.id.conner_price_tag_text);
            itemConnerPriceTagImg = (ImageView) itemView.findViewById(R.id.conner_price_tag_img);
            itemConnerPriceText = (TextView) itemView.findViewById(R.id.conner_price_text);

        }
    }

    /**
     * Removes the three listeners set in onBindViewHolder, so a pooled view no longer refers to
     * the holder captured by the click listener. The next bind installs new ones.
     */
    @Override
    public void onViewRecycled(SubjectHolder holder) {

        if (holder != null && holder.itemParent != null) {
            holder.itemParent.setOnClickListener(null);
            holder.itemParent.setOnHoverListener(null);
            holder.itemParent.setOnFocusChangeListener(null);
        }

        super.onViewRecycled(holder);
    }

    // 焦点改变监听
    private class ItemFocusChangeListener implements View.OnFocusChangeListener {

        /**
         * Finds its views under v, the itemParent the listener is attached to. Gaining focus
         * starts the title marquee, removes the image frame, scales the item up and shows the
         * focus background with black text. It then shows the arrow and price badges if tagged and
         * hides hot-sale. Losing focus reverses each step, and hot-sale is then the only badge
         * shown, if tagged.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            TextView itemName = (TextView) v.findViewById(R.id.product_name);
            RelativeLayout itemImgLayout = (RelativeLayout) v.findViewById(R.id.product_img_layout);
            View itemFocusBg = v.findViewById(R.id.focus_bg);
            View itemNormalBg = v.findViewById(R.id.normal_bg);
            v.findViewById(R.id.scale_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemName.getLayoutParams();

            View itemConnerArrow = v.findViewById(R.id.conner_arrow);
            View itemConnerFire = v.findViewById(R.id.conner_fire);
            View itemConnerPrice = v.findViewById(R.id.conner_price);

            if (hasFocus) {
                // 大于一行显示走马灯
                itemName.setVisibility(View.VISIBLE);
                // A marquee scrolls only while the TextView is selected, so setSelected(true) is
                // needed. On focus loss, END ellipsis with setSelected(false) stops it.
                itemName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                itemName.setSelected(true);

                // 背景设置为透明
                itemImgLayout.setBackground(null);

                itemName.setLayoutParams(params);

                scaleToLarge(v);

                // 改变背景
                itemFocusBg.setVisibility(View.VISIBLE);
                itemNormalBg.setVisibility(View.GONE);

                // 改变字体颜色
                itemName.setTextColor(Color.BLACK);

                // The tag is the Boolean set in onBindViewHolder. A null tag, left by the reset
                // there, means this item has no such badge.
                if (itemConnerArrow.getTag() != null && itemConnerArrow.getTag() instanceof Boolean && (Boolean) itemConnerArrow.getTag()) { // 一刀
                    itemConnerArrow.setVisibility(View.VISIBLE);
                } else {
                    itemConnerArrow.setVisibility(View.GONE);
                }

                itemConnerFire.setVisibility(View.GONE); // 热销

                if (itemConnerPrice.getTag() != null && itemConnerPrice.getTag() instanceof Boolean && (Boolean) itemConnerPrice.getTag()) { // 折扣
                    itemConnerPrice.setVisibility(View.VISIBLE);
                } else {
                    itemConnerPrice.setVisibility(View.GONE);
                }

            } else {
                // 末尾省略号
                itemName.setVisibility(View.VISIBLE);
                itemName.setEllipsize(TextUtils.TruncateAt.END);
                itemName.setSelected(false);

                // 设置边框背景
                itemImgLayout.setBackgroundResource(R.drawable.shape_black_frame);

                itemName.setLayoutParams(params);

                scaleToNormal(v);

                itemFocusBg.setVisibility(View.GONE);
                itemNormalBg.setVisibility(View.VISIBLE);

                itemName.setTextColor(Color.WHITE);

                // Both branches hide the arrow, so it is hidden on focus loss whatever its tag
                // says.
                if (itemConnerArrow.getTag() != null && itemConnerArrow.getTag() instanceof Boolean && (Boolean) itemConnerArrow.getTag()) { // 一刀
                    itemConnerArrow.setVisibility(View.GONE);
                } else {
                    itemConnerArrow.setVisibility(View.GONE);
                }

                if (itemConnerFire.getTag() != null && itemConnerFire.getTag() instanceof Boolean && (Boolean) itemConnerFire.getTag()) { // 热销
                    itemConnerFire.setVisibility(View.VISIBLE);
                } else {
                    itemConnerFire.setVisibility(View.GONE);
                }

                itemConnerPrice.setVisibility(View.GONE); // 折扣


            }

        }
    }

    /**
     * Pivot X is half the width from the LayoutParams set in onBindViewHolder, and pivot Y is half
     * the product_img height. For example, width 300 and image height 200 give a pivot of (150,
     * 100). X and Y are scaled by two separate 100 ms animators started one after the other.
     */
    protected void scaleToLarge(View button) {
        button.setPivotX(button.getLayoutParams().width / 2);
        button.setPivotY(button.findViewById(R.id.product_img).getLayoutParams().height / 2);

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(button, View.SCALE_X, 1.0f, getScaleXY());
        objectAnimatorX.setDuration(100); //设置动画时间
        objectAnimatorX.start();
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(button, View.SCALE_Y, 1.0f, getScaleXY());
        objectAnimatorY.setDuration(100); //设置动画时间
        objectAnimatorY.start();
    }

    /**
     * Uses the same pivot as scaleToLarge, so shrinking retraces the growth. It always starts from
     * getScaleXY() back to 1.0, even if the enlarge animation had not finished.
     */
    protected void scaleToNormal(View button) {
        button.setPivotX(button.getLayoutParams().width / 2);
        button.setPivotY(button.findViewById(R.id.product_img).getLayoutParams().height / 2);

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(button, View.SCALE_X, getScaleXY(), 1.0f);
        objectAnimatorX.setDuration(100); //设置动画时间
        objectAnimatorX.start();
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(button, View.SCALE_Y, getScaleXY(), 1.0f);
        objectAnimatorY.setDuration(100); //设置动画时间
        objectAnimatorY.start();
    }

    /**
     * Public and non-final, so a subclass can change the focus zoom. With 1.10, a 300 px wide item
     * appears 330 px wide.
     */
    public float getScaleXY() {
        return 1.10f;
    }

    // 加载图片角标
    private void loadImgUrl(int index, ImageView imageView) {
        // index is the corner pk, autoboxed to an Integer key for the map. An entry for that key
        // has to exist, because its image_1080_url field is read directly.
        String imgUrl = mShopCornersUrlData.get(index).image_1080_url;
        int errorId = 0;
        String type = "";

        // Picks the fallback drawable for each pk; any other pk leaves errorId at 0.
        switch (index) {
            case 1: // 一刀
                errorId = R.drawable.mall_jiaobarrow_picgl_iconbg;
                break;

            case 2: // 折扣
                errorId = R.drawable.mall_picgl_price_icon;
                break;

            case 3: // 热销
                errorId = R.drawable.mall_fire_iconbg;
                break;
        }

        // The request tag follows the adapter type, so corner images are grouped apart from the
        // item images, which all use "subjectVertical".
        switch (mType) {

            case TYPE_VERTICAL:
                type = "subjectVertical";

                break;

            case TYPE_HORIZONTAL3:
                type = "subjectHorizontal3";

                break;

            case TYPE_HORIZONTAL8:
                type = "subjectHorizontal8";

                break;

        }

        if (!StringUtils.isEmpty(imgUrl)) {
            Picasso.with(mContext)
                    .load(mShopCornersUrlData.get(Integer.valueOf(index)).image_1080_url)
                    .tag(type)
                    .error(errorId)
                    .placeholder(errorId)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        } else {
            // With no URL, the local fallback is loaded without a tag. This still replaces any
            // earlier request into this reused ImageView.
            Picasso.with(mContext)
                    .load(errorId)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }


    }

}
