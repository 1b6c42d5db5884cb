/*
 * Shows a shop item in full screen, one page at a time: each image becomes a flipper page with a
 * QR code for the item's buy URL, and one related-products page is added after the posters once
 * the related data loads. onCreateView starts a background HandlerThread for QR generation,
 * inflates the layout, registers listeners and builds the pages. Each QR image is written to a
 * file on that thread, and a message to handleMessage on the main thread then has Picasso show it.
 * Arrow clicks, D-pad keys and hover events go through showPrevious/showNext, which refresh the
 * arrows, focus, title and page log together. onDestroyView undoes the listeners, the thread and
 * the network subscription.
 */
package tv.ismart.storepage.ui.detail.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import tv.solrora.searchpage.utils.JasmineUtil;
import tv.ismart.storepage.R;
import tv.ismart.storepage.ui.BaseActivity;
import tv.ismart.storepage.ui.BaseFragment;
import tv.ismart.storepage.ui.detail.StoreDetailActivity;
import tv.ismart.storepage.util.QRCodeUtil;

/**
 * Acts as its own click, hover, key, focus and Handler callback. Each handler tells its sources
 * apart by view id or tag, so the same instance serves the arrows, the flipper and every product
 * item.
 */
public class FullScreenFragment extends BaseFragment implements View.OnClickListener, View.OnHoverListener,
        View.OnKeyListener, View.OnFocusChangeListener, Handler.Callback {
    private static final String TAG = FullScreenFragment.class.toString();
    private static final String ARG_ITEM = "item";
    private static final String ARG_CONNER = "conner";
    /**
     * Every Picasso request here carries this tag, so all of this fragment's image loads can be
     * paused or cancelled as one group.
     */
    private static final String PICASSO_TAG = "detailFullScreen";

    private ShopDetailPageEntity mItemEntity;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ViewFlipper vFilpper;
    private TextView mTitle;
    /**
     * Posts FetchQRRunnable work to mFetchQRHandlerThread. It is null before onCreateView and
     * after onDestroyView, and fetchQR checks for null before posting.
     */
    private Handler mFetchQRHandler = null;
    private HandlerThread mFetchQRHandlerThread = null;
    /**
     * Holds only the runnable posted most recently, because fetchQR replaces it on every call.
     */
    private FetchQRRunnable mFetchQRRunnable = null;
    /**
     * Main-thread handler that receives the QR-finished message. It is set to null in
     * onDestroyView, and the background runnable checks for null before sending.
     */
    private Handler mMsgHandler = null;
    /**
     * Subscription for the related-products request, kept so that a new fetch or onDestroyView can
     * unsubscribe it.
     */
    private Subscription apiRelateSubsc;
    /**
     * Maps a corner pk (1, 2 or 3 in updateProductData) to its corner record. loadImgUrl reads the
     * image URL from it.
     */
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData;

    //msg
    private final int FetchQRCodeFinish = 1;

    public FullScreenFragment() {
    }

    /**
     * Puts the item and the corner map into the argument Bundle as Serializable values, so that
     * onCreate can read them back when the fragment is recreated.
     */
    public static FullScreenFragment newInstance(ShopDetailPageEntity period, HashMap<Integer, ShopCornersEntity.Corners> cornersUrlData) {
        FullScreenFragment fragment = new FullScreenFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, period);
        args.putSerializable(ARG_CONNER, cornersUrlData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mItemEntity = (ShopDetailPageEntity) getArguments().getSerializable(ARG_ITEM);
            // The cast is unchecked: whatever newInstance stored under ARG_CONNER is taken as an
            // Integer-keyed corner map.
            mShopCornersUrlData = (HashMap<Integer, ShopCornersEntity.Corners>) getArguments().getSerializable(ARG_CONNER);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new HandlerThread is started each time the view is created, and onDestroyView quits
        // it. The handlers must exist before initFlipper runs, because fetchQR skips posting when
        // mFetchQRHandler is null.
        mFetchQRHandlerThread = new HandlerThread("fetchQR");
        mFetchQRHandlerThread.start();
        mFetchQRHandler = new Handler(mFetchQRHandlerThread.getLooper());
        // Built with this fragment as its Callback, so messages on the main looper go to
        // handleMessage.
        mMsgHandler = new Handler(this);

        // The application context is kept so that the inflaters, Picasso and the file paths used
        // later do not hold the activity.
        mContext = inflater.getContext().getApplicationContext();
        View v = inflater.inflate(R.layout.detail_fragment_full_screen, container, false);
        mTitle = (TextView) v.findViewById(R.id.title);
        vFilpper = (ViewFlipper) v.findViewById(R.id.view_filpper);
        leftArrow = (ImageView) v.findViewById(R.id.left_arrow);
        rightArrow = (ImageView) v.findViewById(R.id.right_arrow);
        leftArrow.setClickable(true);
        rightArrow.setClickable(true);
        leftArrow.setLongClickable(true);
        rightArrow.setLongClickable(true);
        registListener();
        // Builds the pages only after the listeners are set, because the flipper's key listener
        // has to be in place before focus is requested on it.
        initFlipper();
        return v;
    }

    @Override
    public void onDestroyView() {
        unregistListener();
        // Removes the pending runnable before quitting the thread. Setting mMsgHandler to null
        // below makes a runnable that is already running skip sending its result to a destroyed
        // view.
        mFetchQRHandler.removeCallbacks(mFetchQRRunnable);
        mFetchQRRunnable = null;
        mFetchQRHandler = null;
        mFetchQRHandlerThread.quit();
        if (apiRelateSubsc != null && !apiRelateSubsc.isUnsubscribed()) {
            apiRelateSubsc.unsubscribe();
        }
        mMsgHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the page that is showing each time the fragment resumes, not only when the user
        // flips.
        sendGoodsDetailInLog();
    }

    private void registListener() {
        leftArrow.setOnClickListener(FullScreenFragment.this);
        rightArrow.setOnClickListener(FullScreenFragment.this);
        leftArrow.setOnHoverListener(FullScreenFragment.this);
        rightArrow.setOnHoverListener(FullScreenFragment.this);
        vFilpper.setOnKeyListener(FullScreenFragment.this);
    }

    /**
     * Besides the arrows and the flipper, clears the four listeners that updateProductData set on
     * each product item, if the product page was added.
     */
    private void unregistListener() {
        leftArrow.setOnClickListener(null);
        rightArrow.setOnClickListener(null);
        leftArrow.setOnHoverListener(null);
        rightArrow.setOnHoverListener(null);
        vFilpper.setOnKeyListener(null);
        LinearLayout productList = (LinearLayout) vFilpper.findViewById(R.id.product_list_contain);
        if (productList != null) {
            for (int i = 0; i < productList.getChildCount(); i++) {
                productList.getChildAt(i).setOnKeyListener(null);
                productList.getChildAt(i).setOnFocusChangeListener(null);
                productList.getChildAt(i).setOnClickListener(null);
                productList.getChildAt(i).setOnHoverListener(null);
            }
        }
    }

    /**
     * Adds one poster page per image, in order, so that the flipper child index equals the image
     * index. Related data is then requested, and that request may add one more page at the end.
     */
    private void initFlipper() {
        for (int i = 0; i < mItemEntity.images.length; i++) {
            // Inflated without a parent, so the flipper supplies the layout params when the view
            // is added.
            View view = LayoutInflater.from(mContext).inflate(R.layout.detail_full_screen_page_poster, null);
            // The tag holds the page index. updatePosterData reads it back to build the "n/total"
            // page label.
            view.setTag(i);
            updatePosterData(view, mItemEntity.images[i], i);
            vFilpper.addView(view);
        }

        fetchRelateData();
        updateArrow();
        updateTitle();

        // Waits for the first layout before making the flipper focusable and requesting focus. The
        // listener removes itself so that this happens only once per view.
        vFilpper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                vFilpper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                vFilpper.setFocusable(true);
                vFilpper.setFocusableInTouchMode(true);
                vFilpper.requestFocus();
            }
        });
    }

    /**
     * Cancels any earlier request first, so only one response can add a product page. Does nothing
     * if there is no item or the fragment is not attached.
     */
    public void fetchRelateData() {
        if (apiRelateSubsc != null && !apiRelateSubsc.isUnsubscribed()) {
            apiRelateSubsc.unsubscribe();
        }
        if (mItemEntity != null && getActivity() != null) {
            // The request runs on the io scheduler, and its callbacks run on the main thread, so
            // they may change views directly.
            apiRelateSubsc = SkyService.ServiceManager.getService().apiShopDetailRelateUrl(mItemEntity.relate_url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Objects.requireNonNull(((BaseActivity) getActivity())).new BaseObserver<ShopRelateEntity>() {
                        // Completion, error and each onNext all call loadComplete, so the listener
                        // is told whether the response brings products or not.
                        @Override
                        public void onCompleted() {
                            SmartLog.debugLog(TAG, "onCompleted");
                            if (mListener != null) {
                                mListener.loadComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            SmartLog.debugLog(TAG, "onError");
                            if (mListener != null) {
                                mListener.loadComplete();
                            }
                        }

                        @Override
                        public void onNext(ShopRelateEntity shopRelateEntity) {
                            SmartLog.debugLog(TAG, "onNext shopRelateEntity = " + shopRelateEntity);
                            // A product page is added only when there is at least one poster and
                            // at least one related object. With no posters, the flipper stays
                            // empty and the arrows stay hidden.
                            if (vFilpper.getChildCount() > 0 && shopRelateEntity.relate_objects.length > 0) {
                                View productView = LayoutInflater.from(mContext).inflate(R.layout.detail_full_screen_page_product, null);
                                // Tagged with its index: with 3 posters, the product page gets tag
                                // 3 and becomes child 3, the last one.
                                productView.setTag(vFilpper.getChildCount());
                                vFilpper.addView(productView);
                                // Arrows and title are refreshed because the new last page changes
                                // which page counts as last.
                                updateProductData(vFilpper.getChildAt(vFilpper.getChildCount() - 1), shopRelateEntity);
                                updateArrow();
                                updateTitle();
                            }
                            if (mListener != null) {
                                mListener.loadComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Fills one poster page: the background image if a URL exists, the first buy description, an
     * asynchronous QR code, and a label from the view's tag. For example, tag 0 with 5 images
     * gives "1/5".
     */
    public void updatePosterData(View view, ShopDetailPageEntity.Image image, int loop) {
        ImageView bgPoster = (ImageView) view.findViewById(R.id.poster_bg);
        TextView qrText = (TextView) view.findViewById(R.id.qr_code_text);
        ImageView qrImg = (ImageView) view.findViewById(R.id.qr_code);
        TextView page = (TextView) view.findViewById(R.id.page);
        int index = (Integer) view.getTag();
        if (!StringUtils.isEmpty(image.image_url)) {
            Picasso.with(mContext)
                    .load(image.image_url)
                    .tag(PICASSO_TAG)
                    .config(Bitmap.Config.RGB_565)
                    .into(bgPoster);
        }
        qrText.setText(mItemEntity.buy.buy_descs[0]);
        // The loop value becomes part of the QR file name, so each page writes its own file:
        // "qr0.jpg", "qr1.jpg", and so on.
        fetchQR(qrImg, loop);
        page.setText(String.valueOf(index + 1) + "/" + mItemEntity.images.length);
    }

    /**
     * Posts QR generation to the background thread. When the handler is null, the call does
     * nothing and that page's QR image is never set.
     */
    private void fetchQR(ImageView qrImg, int loop) {
        if (mFetchQRHandler != null) {
            mFetchQRRunnable = new FetchQRRunnable(qrImg, loop);
            mFetchQRHandler.post(mFetchQRRunnable);
        }
    }

    /**
     * Builds up to four product tiles into the page's list container, in the order of
     * relate_objects. For example, 6 related objects give 4 tiles with tags 0 to 3.
     */
    private void updateProductData(View productView, ShopRelateEntity shopRelateEntity) {
        LinearLayout productListContain = (LinearLayout) productView.findViewById(R.id.product_list_contain);
        int limitCount = shopRelateEntity.relate_objects.length;
        if (limitCount > 4) {
            limitCount = 4;
        }
        for (int i = 0; i < limitCount; i++) {
            ShopRelateEntity.RelateObject item = shopRelateEntity.relate_objects[i];

            View productItemView = LayoutInflater.from(mContext).inflate(R.layout.detail_full_screen_item_product, null);

            // Every tile gets this fragment's listeners. onKey uses the tile's Integer tag, and
            // onClick uses the URL stored on the product name.
            productItemView.setOnFocusChangeListener(this);
            productItemView.setOnKeyListener(this);
            productItemView.setOnClickListener(this);
            productItemView.setOnHoverListener(this);
            productItemView.setLongClickable(true);
            productItemView.setClickable(true);
            productItemView.setFocusable(true);
            productItemView.setFocusableInTouchMode(true);

            ImageView productImg = (ImageView) productItemView.findViewById(R.id.product_img);
            RelativeLayout productImgLayout = (RelativeLayout) productItemView.findViewById(R.id.product_img_layout);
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

            TextView productName = (TextView) productItemView.findViewById(R.id.product_name);


            // With a URL, the preview drawable is shown while loading and on error. Without one,
            // the same drawable is loaded directly.
            if (!StringUtils.isEmpty(item.list_url)) {
                Picasso.with(mContext)
                        .load(item.list_url)
                        .tag(PICASSO_TAG)
                        .error(R.drawable.item_vertical_preview)
                        .placeholder(R.drawable.item_vertical_preview)
                        .config(Bitmap.Config.RGB_565)
                        .into(productImg);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.item_vertical_preview)
                        .tag(PICASSO_TAG)
                        .config(Bitmap.Config.RGB_565)
                        .into(productImg);
            }

            productName.setText(item.title);
            productItemView.setTag(i);
            // The target URL is kept on the name view, and onClick reads it back from there.
            productName.setTag(item.url);

            // The item's padding on every side is set to the focus expand size, which leaves room
            // for the focus background and scaling. Every tile after the first gets a start
            // margin.
            int expand = getResources().getDimensionPixelSize(R.dimen.product_focus_expand);
            int width = getResources().getDimensionPixelSize(R.dimen.full_screen_product_item_width);
            int height = getResources().getDimensionPixelSize(R.dimen.full_screen_product_item_height);
            int imgHeight = getResources().getDimensionPixelSize(R.dimen.full_screen_product_item_img_height) + expand * 2;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            productItemView.setLayoutParams(lp);
            productItemView.setPadding(expand, expand, expand, expand);
            if (i != 0) {
                lp.setMarginStart((int) getResources().getDimension(R.dimen.full_screen_product_item_ml));
            }

            // All three corner badges start hidden. A corner present in the data marks its view
            // with a true tag, and onFocusChange uses that tag to decide visibility.
            itemConnerArrow.setVisibility(View.GONE);
            itemConnerPrice.setVisibility(View.GONE);
            itemConnerFire.setVisibility(View.GONE);
            if (item.corners != null) {
                for (int j = 0; j < item.corners.length; j++) {
                    ShopRelateEntity.Corner connerItem = item.corners[j];
                    switch (connerItem.pk) {
                        // Arrow corner: each of up to two description lines is cut to 4
                        // characters. For example, descs {"ABCDEF", "GH"} gives "ABCD\nGH".
                        case 1:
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
                            // On the first tile, the arrow and price badges start visible and the
                            // fire badge starts hidden. This matches onFocusChange's focused
                            // state, since updateFocus gives the first tile focus. Other tiles
                            // start in the unfocused state.
                            if (i == 0) {
                                itemConnerArrow.setVisibility(View.VISIBLE);
                            } else {
                                itemConnerArrow.setVisibility(View.GONE);
                            }
                            break;
                        // Price corner: descs[0] fills the tag text and descs[1] fills the price
                        // text. Each is set only if that entry exists.
                        case 2:
                            itemConnerPrice.setTag(true);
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
                        // Fire corner: only descs[0] is used.
                        case 3:
                            itemConnerFire.setTag(true);
                            if (connerItem.descs.length > 0) {
                                itemConnerFireText.setText(connerItem.descs[0]);
                            }
                            loadImgUrl(connerItem.pk, itemConnerFireImg);
                            if (i == 0) {
                                itemConnerFire.setVisibility(View.GONE);
                            } else {
                                itemConnerFire.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            }
            // The same LayoutParams object passed here already holds the start margin set above
            // for tiles after the first.
            productListContain.addView(productItemView, lp);
        }
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last. When the next page
     * is the last one, the right arrow uses a different selector. For example, with 4 children on
     * child 2, the right arrow is visible with the "similar" selector; on child 3 it is hidden.
     */
    private void updateArrow() {
        if (vFilpper.getChildCount() > 0) {
            int displayChild = vFilpper.getDisplayedChild();
            if (displayChild == 0) {
                leftArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
            }

            if (displayChild == vFilpper.getChildCount() - 1) {
                rightArrow.setVisibility(View.GONE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }

            if (vFilpper.getChildCount() > 1 && displayChild == vFilpper.getChildCount() - 2) {
                rightArrow.setImageResource(R.drawable.mall_arrow_right_similar_selector);
            } else {
                rightArrow.setImageResource(R.drawable.mall_arrow_right_detail_selector);
            }
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the focus target from the current page's root id. On the product page, focus goes to
     * the first tile, or to the flipper if the list is empty.
     */
    private void updateFocus() {
        if (vFilpper.getCurrentView().getId() == R.id.img_layout) {
            vFilpper.requestFocus();
        } else if (vFilpper.getCurrentView().getId() == R.id.relate_layout) {
            LinearLayout list = (LinearLayout) vFilpper.getCurrentView().findViewById(R.id.product_list_contain);
            if (list.getChildCount() > 0) {
                list.getChildAt(0).requestFocus();
            } else {
                vFilpper.requestFocus();
            }
        }
    }

    /**
     * The product page is present only when the flipper holds more children than there are images.
     * Once added, it is always the last child.
     */
    private void updateTitle() {
        // The product page, which follows the posters, gets the related-products title. Every
        // other page shows the description, cut to at most 36 characters.
        if (vFilpper.getChildCount() > mItemEntity.images.length
                && vFilpper.getDisplayedChild() == vFilpper.getChildCount() - 1) {
            mTitle.setText(getResources().getString(R.string.relate_title));
        } else {
            String text = mItemEntity.description;
            if (text.length() > 36) {
                text = text.substring(0, 36);
            }
            mTitle.setText(text);
        }
    }

    /**
     * Passes the product URL to the listener. A null second argument is given, and nothing happens
     * when no listener is attached.
     */
    public void onSwitchToOtherDetail(String uri) {
        if (mListener != null) {
            mListener.switchToOtherDetail(uri, null);
        }
    }

    /**
     * Runs on the "fetchQR" thread. It writes the buy URL as a QR image the size of the
     * ImageView's layout params, then hands the ImageView back to the main thread through a
     * message.
     */
    private class FetchQRRunnable implements Runnable {
        private final ImageView qrImg;
        private final int loop;

        public FetchQRRunnable(ImageView qrImg, int loop) {
            this.qrImg = qrImg;
            this.loop = loop;
        }

        @Override
        public void run() {
            // The "qr" folder under the app's files directory is created if it is missing, before
            // any file is written into it.
            String filePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "qr" + File.separator;
            File filePathFile = new File(filePath);
            if (!filePathFile.exists()) {
                filePathFile.mkdirs();
            }
            String path = filePath + "qr" + loop + ".jpg";
            // Width and height come from the layout params, not the measured size, so they are the
            // sizes declared in the layout.
            QRCodeUtil.createQRImage(mItemEntity.buy.buy_url, qrImg.getLayoutParams().width, qrImg.getLayoutParams().height, null, path);
            // mMsgHandler is read once into a local, so the null check and the send use the same
            // reference even if onDestroyView clears the field in between.
            Handler msgHandler = mMsgHandler;
            if (msgHandler != null) {
                // The file path rides on the view's tag, and handleMessage loads the image from
                // that path.
                qrImg.setTag(path);
                Message msg = new Message();
                msg.what = FetchQRCodeFinish;
                msg.obj = qrImg;
                msgHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Reports the current poster page as "current/total" to StoreDetailActivity. The product page
     * is skipped: with 3 images, child 3 gives page 4, and 4 > 3.
     */
    private void sendGoodsDetailInLog(){
        if (getActivity() != null && getActivity() instanceof StoreDetailActivity){
            StoreDetailActivity storeDetailActivity = (StoreDetailActivity) getActivity();
            int maxPageCount = mItemEntity.images.length;
            int currentPage = vFilpper.getDisplayedChild() + 1;
            if (currentPage <= maxPageCount) {
                String pageStr = currentPage + "/" + maxPageCount;
                storeDetailActivity.goods_detail_in(mItemEntity.pk, mItemEntity.title, pageStr);
            }
        }
    }

    private void showPrevious() {
        // Does nothing while the flipper is auto-flipping, and nothing on the first page.
        if (vFilpper.isFlipping()) {
            return;
        }
        // After the flip, arrows, focus and title are refreshed, and the page is logged again.
        if (vFilpper.getDisplayedChild() > 0) {
            vFilpper.setInAnimation(mContext, R.anim.anim_left_in);
            vFilpper.setOutAnimation(mContext, R.anim.anim_right_out);
            vFilpper.showPrevious();
            updateArrow();
            updateFocus();
            updateTitle();

            sendGoodsDetailInLog();
        }
    }

    /**
     * Mirror of showPrevious. It stops at the last child and uses right-in/left-out animations.
     */
    private void showNext() {
        if (vFilpper.isFlipping()) {
            return;
        }
        if (vFilpper.getDisplayedChild() < vFilpper.getChildCount() - 1) {
            vFilpper.setInAnimation(mContext, R.anim.anim_right_in);
            vFilpper.setOutAnimation(mContext, R.anim.anim_left_out);
            vFilpper.showNext();
            updateArrow();
            updateFocus();
            updateTitle();

            sendGoodsDetailInLog();
        }

    }

    /**
     * Handles only the QR-finished message, loading the file named in the ImageView's tag. Returns
     * false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case FetchQRCodeFinish:
                ImageView qrImg = (ImageView) msg.obj;
                // The memory cache is bypassed because each page reuses the same file path on
                // every view creation. A cached bitmap could otherwise hide a newly written file.
                Picasso.with(mContext)
                        .load(new File((String) qrImg.getTag()))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_CACHE)
                        .tag(PICASSO_TAG)
                        .config(Bitmap.Config.RGB_565)
                        .into(qrImg);
                break;
        }
        return false;
    }

    /**
     * Arrows flip the pages. A product tile records the current item as the related source on
     * BaseActivity, then opens the tile's URL.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_arrow) {
            showPrevious();
        } else if (v.getId() == R.id.right_arrow) {
            showNext();
        } else if (v.getId() == R.id.product_item_parent) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).setRelatedTitle(mItemEntity.title);
                ((BaseActivity)getActivity()).setRelatedChannel(mItemEntity.content_model);
                ((BaseActivity)getActivity()).setRelatedItem(Integer.toString(mItemEntity.pk));
            }
            // The tile is the clicked view, so its own product_name child holds the URL set in
            // updateProductData.
            String url = (String) v.findViewById(R.id.product_name).getTag();
            onSwitchToOtherDetail(url);
        }
    }

    /**
     * Hovering over an arrow marks it selected. Hovering over any other registered view moves
     * focus to it. Returns true, so the event is always consumed.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            if (v.getId() == R.id.left_arrow || v.getId() == R.id.right_arrow) {
                v.setSelected(true);
            } else {
                v.requestFocus();
            }
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if (v.getId() == R.id.left_arrow || v.getId() == R.id.right_arrow) {
                v.setSelected(false);
            } else {
                // Focus is kept on hover exit while the primary button is down, so a press that
                // drifts off the view does not lose focus.
                if (v.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                    v.clearFocus();
                }
            }
        }
        return true;
    }

    /**
     * While auto-flipping, every key-down is swallowed. The flipper turns left and right into page
     * changes. On a tile, only left on the first tile (tag 0) goes back a page. All other keys
     * fall through to normal focus movement.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && vFilpper.isFlipping()) {
            return true;
        }
        if (v.getId() == R.id.view_filpper) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    showPrevious();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    showNext();
                    return true;
                }
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The flipper's pages also carry Integer tags, but this branch is reached only for
                // views that are not the flipper, which here are the product tiles.
                if (v.getTag() != null && (v.getTag() instanceof Integer)) {
                    int tag = (Integer) v.getTag();
                    if (tag == 0) {
                        showPrevious();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Switches a tile between its focused and unfocused look: scale, marquee name, focus
     * background and corner badges.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View itemConnerArrow = v.findViewById(R.id.conner_arrow);
        View itemConnerFire = v.findViewById(R.id.conner_fire);
        View itemConnerPrice = v.findViewById(R.id.conner_price);
        RelativeLayout productImgLayout = (RelativeLayout) v.findViewById(R.id.product_img_layout);
        View itemFocusBg = v.findViewById(R.id.focus_bg);
        TextView itemName = (TextView) v.findViewById(R.id.product_name);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemName.getLayoutParams();

        if (hasFocus) {
            itemName.setLayoutParams(lp);
            JasmineUtil.scaleOut3(v);
            itemName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            itemName.setSelected(true);
            itemFocusBg.setVisibility(View.VISIBLE);

            // When focused, the arrow and price badges show only if their view carries a true tag,
            // and the fire badge is hidden.
            if (itemConnerArrow.getTag() != null && (itemConnerArrow.getTag() instanceof Boolean) && ((Boolean) itemConnerArrow.getTag())) {
                itemConnerArrow.setVisibility(View.VISIBLE);
            } else {
                itemConnerArrow.setVisibility(View.GONE);
            }
            itemConnerFire.setVisibility(View.GONE);
            if (itemConnerPrice.getTag() != null && (itemConnerPrice.getTag() instanceof Boolean) && ((Boolean) itemConnerPrice.getTag())) {
                itemConnerPrice.setVisibility(View.VISIBLE);
            } else {
                itemConnerPrice.setVisibility(View.GONE);
            }
        } else {
            itemName.setLayoutParams(lp);
            JasmineUtil.scaleIn3(v);
            itemName.setEllipsize(TextUtils.TruncateAt.END);
            itemName.setSelected(false);
            itemFocusBg.setVisibility(View.GONE);

            if (itemConnerArrow.getTag() != null && (itemConnerArrow.getTag() instanceof Boolean) && ((Boolean) itemConnerArrow.getTag())) {
                itemConnerArrow.setVisibility(View.GONE);
            } else {
                itemConnerArrow.setVisibility(View.GONE);
            }
            // When unfocused, only the fire badge can show, and only if its view carries a true
            // tag.
            if (itemConnerFire.getTag() != null && (itemConnerFire.getTag() instanceof Boolean) && ((Boolean) itemConnerFire.getTag())) {
                itemConnerFire.setVisibility(View.VISIBLE);
            } else {
                itemConnerFire.setVisibility(View.GONE);
            }
            itemConnerPrice.setVisibility(View.GONE);
        }
        // A layout and redraw is requested from the root view, so the scaled tile and the changed
        // badges are drawn again together.
        itemFocusBg.getRootView().requestLayout();
        itemFocusBg.getRootView().invalidate();
    }

    /**
     * Loads the corner image for a pk from mShopCornersUrlData. The pk's built-in drawable is the
     * placeholder and error image, or is loaded directly when the URL is empty. Only pks 1 to 3
     * have a drawable; any other pk leaves it 0.
     */
    private void loadImgUrl(int item_id, ImageView imageView) {
        String imgUrl = mShopCornersUrlData.get(item_id).image_1080_url;
        int defaultImgRes = 0;
        switch (item_id) {
            case 1:
                //箭头
                defaultImgRes = R.drawable.mall_jiaobarrow_picgl_iconbg;
                break;
            case 2:
                //价格
                defaultImgRes = R.drawable.mall_picgl_price_icon;
                break;
            case 3:
                //火标
                defaultImgRes = R.drawable.mall_fire_iconbg;
                break;
            default:
                break;
        }
        if (!StringUtils.isEmpty(imgUrl)) {
            Picasso.with(mContext)
                    .load(mShopCornersUrlData.get(item_id).image_1080_url)
                    .tag(PICASSO_TAG)
                    .error(defaultImgRes)
                    .placeholder(defaultImgRes)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);

        } else {
            Picasso.with(mContext)
                    .load(defaultImgRes)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }
    }
}
