/*
 * Builds a split-screen product detail page: a video player placed at a fixed corner offset, the
 * product title, up to four attributes, the price, a payment QR code and a phone number, plus a
 * vertical scroll column of product images followed by up to two related products loaded from the
 * network. The data arrives through the argument bundle from newInstance and is read in onCreate.
 * The QR code is drawn to a file on a background HandlerThread, then handed back to the main
 * thread through mMsgHandler, where Picasso loads the file into the view. Hovering the arrow areas
 * starts a repeating ScrollRunnable on mHandler. Clicking a related product records related-item
 * data on the activity and asks the listener to open that product's detail page.
 */
package tv.ismart.storepage.ui.detail.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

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
import tv.ismart.storepage.ui.detail.StoreDetailActivity;
import tv.ismart.storepage.util.QRCodeUtil;
import tv.ismart.storepage.view.SpiltScrollView;

public class SplitVideoFragment extends BaseVideoFragment implements Handler.Callback, View.OnHoverListener,
        View.OnKeyListener, View.OnClickListener, SpiltScrollView.ScrollListener {
    /**
     * Holds the class's toString text, such as "class tv.ismart...SplitVideoFragment", and is used
     * only as the debug log tag.
     */
    private final String TAG = SplitVideoFragment.class.toString();
    /**
     * Shared by the QR and corner-badge Picasso requests; the product and related images use the
     * separate "scrollImg" tag.
     */
    private static final String PICASSO_TAG = "detailSpiltVideoScreen";
    private static final String ARG_DATA = "data";
    private static final String ARG_SOURCE = "source";
    private static final String ARG_CONNER = "conner";

    /**
     * The message code that FetchQRRunnable sends once the QR file is written; handleMessage
     * switches on it.
     */
    private final int FetchQRCodeFinish = 1;
    private ShopDetailPageEntity mItemEntity;
    private String mSource;
    /**
     * Main-thread handler with this fragment as its callback. It is set to null in onDestroyView
     * so that a QR job finishing late sends nothing.
     */
    private Handler mMsgHandler;
    /**
     * Runs FetchQRRunnable on the "fetchQR" background thread created in onCreateView.
     */
    private Handler mFetchQRHandler;
    private HandlerThread mFetchQRHandlerThread;
    private FetchQRRunnable mFetchQRRunnable;
    /**
     * Main-thread handler that drives arrow-hover scrolling. scrollRunnable stays non-null only
     * while a scroll loop is active.
     */
    private Handler mHandler;
    private ScrollRunnable scrollRunnable;
    private SpiltScrollView scrollView;
    private LinearLayout scrollContain;
    private View arrowUpArea;
    private View arrowDownArea;
    /**
     * The pending related-products request; it is cancelled on a new fetch and in onDestroyView.
     */
    private Subscription apiRelateSubsc;
    /**
     * Corner badge images keyed by corner pk; the switches below treat pk 1 as the arrow badge, 2
     * as the price badge and 3 as the fire badge.
     */
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData;



    /**
     * Packs the entity, the corner map and the source into the argument bundle and marks the
     * fragment for history. The entity and the map must be Serializable to go into the bundle.
     */
    public static SplitVideoFragment newInstance(ShopDetailPageEntity entity, HashMap<Integer, ShopCornersEntity.Corners> urls,
                                                 String source) {
        SplitVideoFragment fragment = new SplitVideoFragment();
        fragment.setNeedAddHistory(true);
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, entity);
        args.putSerializable(ARG_CONNER,urls);
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    public SplitVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments before super.onCreate runs. With no arguments the fields stay null,
        // and initView then dereferences mItemEntity, so the fragment has to be created through
        // newInstance.
        if (getArguments() != null) {
            mItemEntity = (ShopDetailPageEntity) getArguments().getSerializable(ARG_DATA);
            mShopCornersUrlData = (HashMap<Integer, ShopCornersEntity.Corners>) getArguments().getSerializable(ARG_CONNER);
            mSource = getArguments().getString(ARG_SOURCE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates the handlers and starts the QR thread before initView, because initView calls
        // fetchQR, which posts work only when mFetchQRHandler already exists. The screen-on flag
        // set here is cleared again in onDestroyView.
        parentView = inflater.inflate(R.layout.detail_fragment_video, container, false);
        mMsgHandler = new Handler(this);
        mHandler = new Handler();
        mFetchQRHandlerThread = new HandlerThread("fetchQR");
        mFetchQRHandlerThread.start();
        mFetchQRHandler = new Handler(mFetchQRHandlerThread.getLooper());
        initView(parentView);
        super.onCreateView(inflater, container, savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return parentView;
    }

    @Override
    public void onDestroyView() {
        // Removes any queued QR job and stops its thread. Nulling mMsgHandler makes a job that is
        // already running skip its message. Unsubscribing stops onNext from adding views to a
        // layout that has been torn down.
        mFetchQRHandler.removeCallbacks(mFetchQRRunnable);
        mFetchQRRunnable = null;
        mFetchQRHandler = null;
        mFetchQRHandlerThread.quit();
        mMsgHandler = null;
        if (apiRelateSubsc != null && !apiRelateSubsc.isUnsubscribed()) {
            apiRelateSubsc.unsubscribe();
        }
        scrollView.cancelPostCheckRelateLayout();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a goods-detail entry on every resume. The page string is always "1/1" for this
        // single-page layout.
        sendGoodsDetailInLog();
    }

    private void sendGoodsDetailInLog() {
        if (getActivity() != null && getActivity() instanceof StoreDetailActivity) {
            StoreDetailActivity storeDetailActivity = (StoreDetailActivity) getActivity();
            String pageStr = "1/1";
            storeDetailActivity.goods_detail_in(mItemEntity.pk, mItemEntity.title, pageStr);
        }
    }

    private void initView(View parentView) {
        RelativeLayout mVideoPlayerArea = (RelativeLayout) parentView.findViewById(R.id.videoPlayerArea);
        // Offsets the player by the same spilt_video_mlr margin on both axes; getNormalVideoRect
        // uses that same margin to describe the player's normal bounds.
        mVideoPlayerArea.setX(getResources().getDimensionPixelOffset(R.dimen.spilt_video_mlr));
        mVideoPlayerArea.setY(getResources().getDimensionPixelOffset(R.dimen.spilt_video_mlr));
        TextView title = (TextView) parentView.findViewById(R.id.title);

        TextView productAttr1 = (TextView) parentView.findViewById(R.id.product_attr1);
        TextView productAttr2 = (TextView) parentView.findViewById(R.id.product_attr2);
        TextView productAttr3 = (TextView) parentView.findViewById(R.id.product_attr3);
        TextView productAttr4 = (TextView) parentView.findViewById(R.id.product_attr4);
        TextView[] productAttrs = new TextView[4];
        productAttrs[0] = productAttr1;
        productAttrs[1] = productAttr2;
        productAttrs[2] = productAttr3;
        productAttrs[3] = productAttr4;

        TextView productPrice = (TextView) parentView.findViewById(R.id.price);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/ArialBold.ttf");
        productPrice.setTypeface(typeface);

        ImageView qrImg = (ImageView) parentView.findViewById(R.id.qr);
        TextView qrInfo = (TextView) parentView.findViewById(R.id.pay_qr_info);
        TextView payCallHint = (TextView) parentView.findViewById(R.id.pay_call_hint);
        TextView payCallNum = (TextView) parentView.findViewById(R.id.pay_call_num);
        payCallNum.setTypeface(typeface);

        scrollView = (SpiltScrollView) parentView.findViewById(R.id.scroll_view);
        scrollContain = (LinearLayout) parentView.findViewById(R.id.scroll_contain);
        arrowUpArea = parentView.findViewById(R.id.arrow_up);
        arrowDownArea = parentView.findViewById(R.id.arrow_down);

        scrollView.setOnHoverListener(this);
        scrollView.setListener(this);
        scrollContain.setOnFocusChangeListener(this);
        arrowUpArea.setOnHoverListener(this);
        arrowDownArea.setOnHoverListener(this);
        scrollView.setNextFocusLeftId(R.id.videoPlayerArea);
        scrollView.setNextFocusLeftId(R.id.videoPlayerArea);

        // Cuts the title to 36 characters, so a 40-character title shows only its first 36.
        String limit = mItemEntity.title;
        if (limit.length() > 36) {
            limit = limit.substring(0, 36);
        }
        title.setText(limit);

        // Fills the four attribute slots from properties in order and ignores any properties past
        // the fourth. Each text is "title：value" cut to 16 characters, so a 3-character title with
        // a 14-character value (18 characters) shows only 16. Unused slots are cleared and set
        // INVISIBLE, which keeps their layout space.
        for (int i = 0; i < productAttrs.length; i++) {
            if (i < mItemEntity.properties.length) {
                ShopDetailPageEntity.Property property = mItemEntity.properties[i];
                String propertyStr = property.title + "：" + property.value;
                if (propertyStr.length() > 16) {
                    propertyStr = propertyStr.substring(0, 16);
                }
                productAttrs[i].setText(propertyStr);
            } else {
                productAttrs[i].setText("");
                productAttrs[i].setVisibility(View.INVISIBLE);
            }
        }

        // Queues QR generation; it runs later on the background thread and reads qrImg's layout
        // size there.
        fetchQR(qrImg);
        // buy_descs is read by position: index 0 is the price, 1 the QR caption and 2 the phone
        // number. It needs at least three entries.
        String priceStr = mItemEntity.buy.buy_descs[0];
        String qrInfoStr = mItemEntity.buy.buy_descs[1];
        String phoneNum = mItemEntity.buy.buy_descs[2];

        productPrice.setText(priceStr);
        qrInfo.setText(qrInfoStr);
        payCallNum.setText(phoneNum);

        //rightImgs
        for (int i = 0; i < mItemEntity.images.length; i++) {
            // Each image gets the fixed scroll width and a wrap-content height; adjustViewBounds
            // lets the height follow the bitmap's aspect ratio. An empty URL still adds an empty
            // ImageView to the column.
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.spilt_video_right_scroll_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.spilt_video_right_scroll_width));

            if (!StringUtils.isEmpty(mItemEntity.images[i].image_url)) {
                Picasso.with(mContext).load(mItemEntity.images[i].image_url).tag("scrollImg").config(Bitmap.Config.RGB_565).into(imageView);
            }
            scrollContain.addView(imageView,lp);
        }

        // Runs after the images are added, so the related section is appended below them in
        // scrollContain.
        fetchRelateData();
    }

    /**
     * Cancels a still-running related request so that only the latest one delivers. The observer
     * is an inner class of BaseActivity, so the hosting activity must be a BaseActivity. On
     * success, loadComplete is called from onNext and again from onCompleted; on error it is
     * called once.
     */
    public void fetchRelateData() {
        if (apiRelateSubsc != null && !apiRelateSubsc.isUnsubscribed()) {
            apiRelateSubsc.unsubscribe();
        }
        if (mItemEntity != null && getActivity() != null) {
            apiRelateSubsc = SkyService.ServiceManager.getService().apiShopDetailRelateUrl(mItemEntity.relate_url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Objects.requireNonNull((BaseActivity) getActivity()).new BaseObserver<ShopRelateEntity>() {
                        @Override
                        public void onCompleted() {
                            SmartLog.debugLog(TAG, "onCompleted");
                            if(mListener != null) {
                                mListener.loadComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            SmartLog.debugLog(TAG, "onError");
                            // Lets BaseObserver handle the error before the listener is told that
                            // loading has finished.
                            super.onError(e);
                            if(mListener != null) {
                                mListener.loadComplete();
                            }
                        }

                        @Override
                        public void onNext(ShopRelateEntity shopRelateEntity) {
                            SmartLog.debugLog(TAG, "onNext shopRelateEntity = " + shopRelateEntity);
                            updateProductData(shopRelateEntity);
                            if(mListener != null) {
                                mListener.loadComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Appends a "related" heading and then a horizontal row of at most two related product cards
     * to the scroll column, and finally asks the scroll view to re-check its related layout. This
     * runs on the main thread, because the request observes on AndroidSchedulers.mainThread.
     */
    private void updateProductData(ShopRelateEntity shopRelateEntity) {
        TextView relateTitle = new TextView(mContext);
        relateTitle.setText(R.string.relate_title);
        relateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) mContext.getResources().getDimensionPixelOffset(R.dimen.spilt_screen_relate_title_size));
        relateTitle.setTextColor(Color.WHITE);
        relateTitle.setPadding(getResources().getDimensionPixelOffset(R.dimen.spilt_screen_relate_title_pl), 0, 0, 0);
        relateTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The heading has a fixed height and a top margin from dimensions, and its width wraps its
        // text.
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.spilt_screen_relate_title_height));
        titleLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.spilt_screen_relate_title_mt);
        scrollContain.addView(relateTitle,titleLp);

        LinearLayout relateLayout = new LinearLayout(mContext);
        relateLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relateLayout.setGravity(Gravity.CENTER);
        // Caps the number of cards at two: 5 related objects give 2 cards, 1 gives 1, and 0 gives
        // only the heading and an empty row.
        int limitCount = shopRelateEntity.relate_objects.length > 2 ? 2: shopRelateEntity.relate_objects.length;
        for (int i = 0; i < limitCount; i++) {
            ShopRelateEntity.RelateObject item = shopRelateEntity.relate_objects[i];
            // Inflated with no parent; the layout params are set explicitly below and passed again
            // to addView.
            View productItemView =  LayoutInflater.from(mContext).inflate(R.layout.detail_split_video_item_product,null);
            RelativeLayout itemParent = (RelativeLayout) productItemView.findViewById(R.id.product_item_parent);
            itemParent.setOnKeyListener(this);
            itemParent.setOnClickListener(this);
            // Pressing up from a card moves focus to the view with id empty.
            itemParent.setNextFocusUpId(R.id.empty);
            ImageView productImg = (ImageView) itemParent.findViewById(R.id.product_img);
            itemParent.setOnHoverListener(this);
            productImg.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView productName = (TextView) itemParent.findViewById(R.id.product_name);
            RelativeLayout productImgLayout = (RelativeLayout) itemParent.findViewById(R.id.product_img_layout);

            View itemConnerArrow = itemParent.findViewById(R.id.conner_arrow);
            ImageView itemConnerArrowImg = (ImageView) itemParent.findViewById(R.id.conner_arrow_img);
            TextView itemConnerArrowText = (TextView) itemParent.findViewById(R.id.conner_arrow_text);
            View itemConnerFire = itemParent.findViewById(R.id.conner_fire);
            ImageView itemConnerFireImg = (ImageView) itemParent.findViewById(R.id.conner_fire_img);
            TextView itemConnerFireText = (TextView) itemParent.findViewById(R.id.conner_fire_text);
            View itemConnerPrice = itemParent.findViewById(R.id.conner_price);
            TextView itemConnerPriceTagText = (TextView) itemParent.findViewById(R.id.conner_price_tag_text);
            ImageView itemConnerPriceTagImg = (ImageView) itemParent.findViewById(R.id.conner_price_tag_img);
            TextView itemConnerPriceText = (TextView) itemParent.findViewById(R.id.conner_price_text);

            // Uses the vertical preview drawable as the placeholder and on error, and loads it
            // directly when the list URL is empty.
            if (!StringUtils.isEmpty(item.list_url)) {
                Picasso.with(mContext).load(item.list_url).tag("scrollImg").error(R.drawable.item_vertical_preview)
                        .placeholder(R.drawable.item_vertical_preview)
                        .config(Bitmap.Config.RGB_565)
                        .into(productImg);
            } else {
                Picasso.with(mContext).load(R.drawable.item_vertical_preview).tag("scrollImg").config(Bitmap.Config.RGB_565).into(productImg);
            }

            // The index tag identifies the card's position. The product name's tag holds the
            // detail URL, which onClick reads back.
            itemParent.setTag(i);
            productName.setTag(item.url);
            productName.setText(item.title);

            int expand = getResources().getDimensionPixelSize(R.dimen.product_focus_expand);
            int width = getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_width);
            int height = getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_height);
            int imgHeight = getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_img_height) + 2 * expand;

            // The card has a fixed width and height, and the product_focus_expand padding on every
            // side reserves room inside it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            itemParent.setLayoutParams(lp);

            itemParent.setPadding(expand, expand, expand, expand);
            // Only cards after the first get a start margin, which puts the gap between the two
            // cards.
            if (i != 0) {
                lp.setMarginStart((int) getResources().getDimension(R.dimen.spilt_video_product_item_ml));
            }

            // All three badges start GONE, so a badge can appear only when a matching entry exists
            // in item.corners.
            itemConnerArrow.setVisibility(View.GONE);
            itemConnerPrice.setVisibility(View.GONE);
            itemConnerFire.setVisibility(View.GONE);

            if (item.corners != null) {
                for (int j = 0; j < item.corners.length; j++) {
                    ShopRelateEntity.Corner connerItem = item.corners[j];
                    // Chooses the badge by corner pk; a pk other than 1, 2 or 3 is ignored.
                    switch (connerItem.pk) {
                        case 1:{
                            // A true tag marks that this badge was present in the data, even when
                            // it stays hidden.
                            itemConnerArrow.setTag(true);
                            // Each of the two arrow lines is cut to 4 characters; for example,
                            // "ABCDEF" becomes "ABCD". A missing line stays empty, and the two
                            // lines are joined with a newline.
                            String line1 = "";
                            if(connerItem.descs.length > 0) {
                                if (connerItem.descs[0].length() > 4) {
                                    line1 = connerItem.descs[0].substring(0, 4);
                                } else {
                                    line1 = connerItem.descs[0];
                                }
                            }
                            String line2 = "";
                            if(connerItem.descs.length > 1) {
                                if (connerItem.descs[1].length() > 4) {
                                    line2 = connerItem.descs[1].substring(0, 4);
                                } else {
                                    line2 = connerItem.descs[1];
                                }
                            }
                            itemConnerArrowText.setText(line1 + "\n" + line2);
                            loadImgUrl(connerItem.pk, itemConnerArrowImg);
                            // The arrow badge is shown only on the first card. The price badge
                            // below follows the same rule.
                            if(i == 0) {
                                itemConnerArrow.setVisibility(View.VISIBLE);
                            } else {
                                itemConnerArrow.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case 2:{
                            itemConnerPrice.setTag(true);
                            if(connerItem.descs.length > 0) {
                                itemConnerPriceTagText.setText(connerItem.descs[0]);
                            }
                            if(connerItem.descs.length > 1) {
                                itemConnerPriceText.setText(connerItem.descs[1]);
                            }
                            loadImgUrl(connerItem.pk, itemConnerPriceTagImg);
                            if(i == 0) {
                                itemConnerPrice.setVisibility(View.VISIBLE);
                            } else {
                                itemConnerPrice.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case 3:{
                            itemConnerFire.setTag(true);
                            if(connerItem.descs.length > 0) {
                                itemConnerFireText.setText(connerItem.descs[0]);
                            }
                            loadImgUrl(connerItem.pk, itemConnerFireImg);
                            // The fire badge works the other way round: it is hidden on the first
                            // card and shown on the others.
                            if(i == 0) {
                                itemConnerFire.setVisibility(View.GONE);
                            } else {
                                itemConnerFire.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
            }
            relateLayout.addView(productItemView,lp);
        }

        // The row spans the column width and is centred, with equal padding on all four sides.
        // Turning off clipping lets children draw outside the row and its padding.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        relateLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_mlr),
                getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_mlr),
                getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_mlr),
                getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_mlr));
        relateLayout.setClipChildren(false);
        relateLayout.setClipToPadding(false);
        scrollContain.addView(relateLayout, lp);
        // Tells the scroll view to check the related layout now that the row has been added.
        scrollView.postCheckRelateLayout(false);

    }

    /**
     * Posts only when the background handler exists. The runnable is kept in a field so that
     * onDestroyView can remove it if it is still queued.
     */
    private void fetchQR(ImageView qrImg) {
        if (mFetchQRHandler != null) {
            mFetchQRRunnable = new FetchQRRunnable(qrImg);
            mFetchQRHandler.post(mFetchQRRunnable);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case FetchQRCodeFinish:
                ImageView qrImg = (ImageView) msg.obj;
                Picasso.with(mContext).load(new File((String) qrImg.getTag())).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_CACHE).tag(PICASSO_TAG).config(Bitmap.Config.RGB_565).into(qrImg);
                break;

        }
        return false;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (v.getId() == R.id.scroll_view) {
            if ((event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                    || event.getAction() == MotionEvent.ACTION_HOVER_MOVE)
                    && scrollView.getCurrentIndexView() != null) {
                if (v != scrollView.getCurrentIndexView()) {
                    scrollView.requestFocus();
                    scrollView.clearRelateFocus();
                }
            }
        }

        if (v.getId() == R.id.arrow_up) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                    || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                // The null check keeps repeated HOVER_MOVE events from starting a second loop
                // while one is already running.
                if(mHandler != null && scrollRunnable == null) {
                    scrollRunnable = new ScrollRunnable(-1);
                    mHandler.post(scrollRunnable);
                }
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                // Removes the queued run and nulls the field; ScrollRunnable checks that field, so
                // the loop ends.
                if(mHandler != null && scrollRunnable != null) {
                    mHandler.removeCallbacks(scrollRunnable);
                    scrollRunnable = null;
                }
            }
        } else if (v.getId() == R.id.arrow_down) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                    || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                if (mHandler != null && scrollRunnable == null) {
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
            if ((event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                    || event.getAction() == MotionEvent.ACTION_HOVER_MOVE)) {
                if (v != scrollView.getCurrentIndexView() && scrollView.isLastHasFocus()) {
                    scrollView.clearRelateFocus();
                    scrollView.requestRelateFocus((RelativeLayout) v);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes no keys; every key event goes on to default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.product_item_parent) {
            stopPlayerForOtherPage("relate");
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).setRelatedTitle(mItemEntity.title);
                ((BaseActivity) getActivity()).setRelatedChannel(mItemEntity.content_model);
                ((BaseActivity) getActivity()).setRelatedItem(Integer.toString(mItemEntity.pk));
            }
            String url = (String) (((TextView) v.findViewById(R.id.product_name))).getTag();
            onSwitchToOtherDetail(url);
        }
    }

    /**
     * Writes the buy URL as a QR image file on the fetchQR thread, then posts the target view back
     * to the main thread.
     */
    private class FetchQRRunnable implements Runnable {
        private final ImageView qrImg;

        public FetchQRRunnable(ImageView qrImg) {
            this.qrImg = qrImg;
        }

        @Override
        public void run() {
            // Creates the files/qr/ directory if it is missing. The file is always qr.jpg, so each
            // run overwrites the previous one.
            String filePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "qr" + File.separator;
            File filePathFile = new File(filePath);
            if(!filePathFile.exists()) {
                filePathFile.mkdirs();
            }
            String path = filePath + "qr.jpg";
            // Sizes the QR image to qrImg's layout params width and height.
            QRCodeUtil.createQRImage(mItemEntity.buy.buy_url,qrImg.getLayoutParams().width,
                    qrImg.getLayoutParams().height,null,path);
            // Copies the field into a local, so the null check and the send use the same reference
            // even if onDestroyView nulls the field in between.
            Handler msgHandler = mMsgHandler;
            if (msgHandler != null) {
                // Stores the path on the view's tag and sends the view itself as msg.obj;
                // handleMessage reads the path back from that tag.
                qrImg.setTag(path);
                Message msg = new Message();
                msg.what = FetchQRCodeFinish;
                msg.obj = qrImg;
                msgHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Scrolls 450 px down for a positive direction, or 450 px up otherwise, then reposts itself
     * after 500 ms for as long as the scrollRunnable field is non-null.
     */
    private class ScrollRunnable implements Runnable {
        private final int direction;
        public ScrollRunnable(int direction) {
            this.direction = direction;
        }

        @Override
        public void run() {
            // Checks the field rather than this instance, so a run that fires after hover exit has
            // nulled the field does nothing.
            if(scrollRunnable != null) {
                if (mHandler != null) {
                    // Removes any queued copy before reposting, so at most one run is pending at a
                    // time.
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

    @Override
    protected Rect getNormalVideoRect() {
        int right = getResources().getDimensionPixelOffset(R.dimen.spilt_video_mlr) + getResources().getDimensionPixelOffset(R.dimen.spilt_video_player_width);
        int bottom = getResources().getDimensionPixelOffset(R.dimen.spilt_video_mlr) + getResources().getDimensionPixelOffset(R.dimen.spilt_video_player_height);
        return new Rect(getResources().getDimensionPixelOffset(R.dimen.spilt_video_mlr), getResources().getDimensionPixelOffset(R.dimen.spilt_video_mlr), right, bottom);
    }

    @Override
    protected String getSource() {
        // The source string passed to newInstance.
        return mSource;
    }

    @Override
    public void onScrollBottom(boolean b) {

    }

    @Override
    public void onScrollOkClick() {

    }

    @Override
    public void onPreItem() {

    }

    @Override
    public void onNextItem() {

    }

    @Override
    public void onKeyScroll() {

    }

    @Override
    public void onScrollRelateClick(int index, String url) {
        stopPlayerForOtherPage("relate");
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setRelatedTitle(mItemEntity.title);
            ((BaseActivity) getActivity()).setRelatedChannel(mItemEntity.content_model);
            ((BaseActivity) getActivity()).setRelatedItem(Integer.toString(mItemEntity.pk));
            ((BaseActivity) getActivity()).setCoordinate("1," + (index + 1));
        }
        onSwitchToOtherDetail(url);
    }

    @Override
    public boolean onSearchLeftFocus() {
        // Returns false for every left-focus search.
        return false;
    }

    /**
     * Passes the URL to the listener with a null second argument; without a listener it does
     * nothing.
     */
    public void onSwitchToOtherDetail(String uri) {
        if (mListener != null) {
            mListener.switchToOtherDetail(uri, null);
        }
    }

    @Override
    public void showAdvertisement(boolean isFirst) {
        super.showAdvertisement(isFirst);
    }


    @Override
    protected void onNoOperationEnterFullscreen() {
        scrollView.clearRelateFocus();
    }

    /**
     * Picks the fallback drawable for the badge type; for a type other than 1, 2 or 3 it stays 0.
     * It then loads the corner image for that type from mShopCornersUrlData, showing the fallback
     * while loading and on error, or loads the fallback directly when the URL is empty.
     */
    private void loadImgUrl(int type, ImageView imageView) {
        String url = mShopCornersUrlData.get(type).image_1080_url;
        int defaultImgRes = 0;
        switch (type){
            case 1:{
                defaultImgRes = R.drawable.mall_jiaobarrow_picgl_iconbg;
                break;
            }
            case 2:{
                defaultImgRes = R.drawable.mall_picgl_price_icon;
                break;
            }
            case 3:{
                defaultImgRes = R.drawable.mall_fire_iconbg;
                break;
            }
        }
        if (!StringUtils.isEmpty(url)) {
            Picasso.with(mContext).load(mShopCornersUrlData.get(type).image_1080_url)
                    .tag(PICASSO_TAG)
                    .error(defaultImgRes).placeholder(defaultImgRes)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        } else {
            Picasso.with(mContext).load(defaultImgRes).config(Bitmap.Config.RGB_565).into(imageView);
        }
    }
}
