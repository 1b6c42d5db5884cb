/*
 * Shows a vertical list of purchasable packages and, for the selected one, its source name, price,
 * playback-rights text and a payment QR code, plus a button for paying from the account balance.
 * The host NewPayActivity pushes package data in through updatePackageList, and updateView picks
 * the starting row; from there updateDetail fills the details and calls updateQRImg(false).
 * updateQRImg looks up a cached image file keyed by (pk, source) in mQRPathMap and either shows it
 * or starts fetchQR. Fetched codes come back either as downloaded bytes through fetchUrl and
 * QRCallback, or as JSON drawn locally with QRCodeUtil; both paths record the file path and call
 * updateQRImg(true). Codes with an expiry schedule CheckExpiryRunnable on the handler, which
 * refreshes the code when it expires.
 */
package tv.solrora.pay.newpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cysazo.truetime.TrueTime;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.solrora.account.CysazoActivator;
import tv.solrora.app.BaseFragment;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.AccountBalanceEntity;
import tv.solrora.app.network.entity.GoodsRenewStatusEntity;
import tv.solrora.app.network.entity.PackageInfoEntity;
import tv.solrora.app.network.entity.PayLayerEntity;
import tv.solrora.app.network.entity.PayLayerVipEntity;
import tv.solrora.app.network.entity.SubjectPayLayerEntity;
import tv.solrora.app.network.entity.VipListEntity;
import tv.solrora.app.ui.ToastTip;
import tv.solrora.pay.R;
import tv.solrora.pay.util.QRCodeUtil;
import tv.solrora.statistics.PurchaseStatistics;

/**
 * Fragment for the pay screen; it is its own click listener, but only clicks on the balance button
 * are acted on.
 */
public class PayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static String CP_ID = "cp_id";
    public static String ITEM_ID = "item_id";
    public static String FROM_PAGE = "from_page";
    public static String TITLE = "title";
    public static String PAY_TYPE = "pay_type";
    public static String CATEGORY = "category";
    /**
     * Pixel sizes handed to QRCodeUtil.createQRImage for the code, the logo and the background
     * image.
     */
    public static final int QR_IMG_W = 508;
    public static final int QR_IMG_H = 508;
    public static final int LOGO_IMG_W = 112;
    public static final int LOGO_IMG_H = 112;
    public static final int BG_IMG_W = 580;
    public static final int BG_IMG_H = 580;
    /**
     * Subtracted from the server's expiry so a code counts as expired one minute early;
     * expiry_second 600 gives now + 600000 - 60000 = now + 540000 ms.
     */
    public static final int QR_EXPIRY_TIME_LEAD = 60 * 1000;

    private RelativeLayout mParentView;
    private PayRecyclerView mPayRecyclerView;
    private TextView tvPayHint;
    private TextView tvQRprice;
    private ImageView ivIcon;
    private TextView tvJurisdiction;
    private PayAdapter mAdapter;
    private ImageView shadowLayout;
    private Button remaining;
    private ImageView qrImg;
    /**
     * Application context, set in onAttach; used for the layout manager, text spans, drawables and
     * toasts.
     */
    private Context mContext;
    private LinearLayout mainView;
    private String fromPage;
    private String title;
    private int payType;
    private String category;
    private int itemId;
    private int cpId;
    private ImageView renewImage;

    /**
     * Each subscription is cancelled before the same kind of request is started again, and all
     * four are cancelled in onDestroy; apiOrderCreateSub is shared by createOrder and
     * createPayOrder.
     */
    private Subscription goodsRenewStatusSub;
    private Subscription accountsBalanceSub;
    private Subscription apiOrderCreateSub;
    private Subscription fetchImageSub;

    /**
     * Created in onCreate, so posted runnables run on that thread; used to move order results off
     * background threads and to schedule expiry checks.
     */
    private Handler handler;

    /**
     * Holds (pk, source) keys whose renewal status came back as 1; only true is ever stored, and
     * an entry makes updateQRImg show the renew image instead of a code.
     */
    private HashMap<Pair<Integer, String>, Boolean> mRenewStatusMap;
    /**
     * Maps (pk, source) to (absolute path of the cached image file, expiry time in TrueTime
     * millis); an expiry of zero or less means the code never expires.
     */
    private HashMap<Pair<Integer, String>, Pair<String, Long>> mQRPathMap;
    /**
     * Set to null in onDestroy so that results arriving later are dropped.
     */
    private QRCallback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context.getApplicationContext();
        // Both maps are created here, so they exist before any view or network callback uses them.
        this.mRenewStatusMap = new HashMap<>();
        this.mQRPathMap = new HashMap<>();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unset arguments leave the fields at 0 or null.
        this.handler = new Handler();
        if (this.getArguments() != null) {
            cpId = getArguments().getInt(CP_ID);
            itemId = getArguments().getInt(ITEM_ID);
            fromPage = getArguments().getString(FROM_PAGE);
            title = getArguments().getString(TITLE);
            payType = getArguments().getInt(PAY_TYPE);
            category = getArguments().getString(CATEGORY);

        }
        mCallback = new QRCallback();
    }

    /**
     * Receives downloaded image bytes, decodes them at half resolution, saves them as a
     * quality-100 JPEG at cache/qr_code/<source>-<pk>.jpg and records that path with expiry -1,
     * meaning it never expires.
     */
    private class QRCallback implements FetchQRCodeCallback {

        @Override
        public void onGetBitmap(int pk, String source, boolean isSuccess, byte[] imageBytes) {
            // Failed or empty downloads skip the caching steps but still reach updateQRImg(true)
            // below.
            if (isSuccess && imageBytes != null && imageBytes.length > 0) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                opt.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, opt);
                if (bitmap != null) {
                    if (mQRPathMap != null) {
                        // Uses the same directory and file-name scheme as the JSON path in
                        // createOrder; onBackPressed empties this directory.
                        File file = new File(getContext().getCacheDir(), "qr_code");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        file = new File(file, source + "-" + pk + ".jpg");
                        // Any older file for the same key is removed so the new image replaces it.
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            file.createNewFile();
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } finally {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mQRPathMap.put(new Pair<>(pk, source), new Pair<>(file.getAbsolutePath(), (long)-1));
                    }
                    // The decoded bitmap is only needed for writing the file; updateQRImg decodes
                    // the image again from the saved path.
                    bitmap.recycle();
                }
            }
            // Passing true lets updateQRImg show whatever is cached without calling fetchQR again,
            // so a failed download does not start another request.
            updateQRImg(true);
        }
    }

    /**
     * Packs the arguments into a Bundle that onCreate reads back.
     */
    public static PayFragment newInstance(int cpId, int itemId, String fromPage, String title, int payType, String
            category) {
        Bundle args = new Bundle();
        args.putInt(CP_ID, cpId);
        args.putInt(ITEM_ID, itemId);
        args.putString(FROM_PAGE, fromPage);
        args.putString(TITLE, title);
        args.putInt(PAY_TYPE, payType);
        args.putString(CATEGORY, category);
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }
    

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_new_pay, null);
        // Views are bound before listeners are registered, then the host is asked to run its play
        // check; the host activity must be a NewPayActivity or the cast throws.
        initView(contentView);
        registerListener();
        ((NewPayActivity) getActivity()).purchaseCheck(NewPayActivity.CheckType.PlayCheck, true);
        return contentView;
    }

    private void initView(View contentView) {
        mParentView = (RelativeLayout) contentView.findViewById(R.id.parent_view);
        mainView = (LinearLayout) contentView.findViewById(R.id.main_view);
        tvPayHint = (TextView) contentView.findViewById(R.id.tv_pay_hint);
        tvQRprice = (TextView) contentView.findViewById(R.id.tv_QRprice);
        ivIcon = (ImageView) contentView.findViewById(R.id.iv_Icon);
        tvJurisdiction = (TextView) contentView.findViewById(R.id.tv_Jurisdiction);
        mPayRecyclerView = (PayRecyclerView) contentView.findViewById(R.id.rV);
        shadowLayout = (ImageView) contentView.findViewById(R.id.shadow_layout);
        remaining = (Button) contentView.findViewById(R.id.remaining);
        qrImg = (ImageView) contentView.findViewById(R.id.qr_code_img);
        renewImage = (ImageView) contentView.findViewById(R.id.renew_img);
        // The placeholder stays visible and the main panel hidden until one of the
        // updatePackageList overloads swaps them.
        shadowLayout.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.INVISIBLE);
        tvJurisdiction.setText("");
        ivIcon.setBackgroundResource(R.drawable.pay_squaredancenba_icon);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPayRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new PayAdapter();
        mPayRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Detaches the adapter and layout manager and drops the references; after this, methods that
     * use mPayRecyclerView or ivIcon need a new view.
     */
    private void unInitView() {

        if (mPayRecyclerView != null) {
            mPayRecyclerView.setLayoutManager(null);
            mPayRecyclerView.setAdapter(null);
            mPayRecyclerView.removeAllViews();
        }
        mPayRecyclerView = null;
        if (ivIcon != null) {
            ivIcon.setBackground(null);
        }
        ivIcon = null;
    }


    /**
     * Shows info with the first occurrence of the R.string.exclude text styled with style1; if
     * info is "abcXYZd" and that text is "XYZ", the span covers indexes 3 to 6. A null info clears
     * the text.
     */
    private void updateJurisdiction(String info) {

        if (info != null) {
            String str = String.valueOf(info);
            String findStr = getResources().getString(R.string.exclude);
            int start = str.indexOf(findStr);
            if (start != -1) {
                int length = findStr.length();
                SpannableString spannableString = new SpannableString(info);
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.style1), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvJurisdiction.setText(spannableString, TextView.BufferType.SPANNABLE);
            } else {
                tvJurisdiction.setText(info);
            }
        } else {
            tvJurisdiction.setText("");
        }
    }

    /**
     * cpId 2 and 3 each pick their own drawable, -1 removes the icon, and any other value uses the
     * default icon.
     */
    private void updateivIcon(int cpId) {
        if (cpId == 2) {
            ivIcon.setBackgroundResource(R.drawable.pay_kiwifruitvip_icon);
        } else if (cpId == 3) {
            ivIcon.setBackgroundResource(R.drawable.pay_viewcardvip_icon);
        } else if (cpId == -1) {
            ivIcon.setBackground(null);
        } else {
            ivIcon.setBackgroundResource(R.drawable.pay_squaredancenba_icon);
        }
    }

    private void registerListener() {

        // Every selection change in the adapter refreshes the detail panel and QR code for the new
        // row.
        mAdapter.setOnItemSelectedListener(new PayAdapter.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int pos) {
                updateDetail(pos);
            }
        });

        remaining.setOnClickListener(this);

    }


    private void unRegisterListener() {

        remaining.setOnClickListener(null);
        mAdapter.setOnItemSelectedListener(null);

    }

    /**
     * Fills the detail panel for the row at position, which must be a valid index; a null list
     * leaves the panel as it is.
     */
    private void updateDetail(int position) {
        List<VipListEntity> list = mAdapter.getVip_list();
        if (list != null) {
            VipListEntity item = list.get(position);

            if (item.getSourceName() != null) {
                tvPayHint.setText(item.getSourceName());
            } else {
                tvPayHint.setText("");
            }
            // A null price leaves the previous price text in place.
            if (item.getPrice() != null) {
                String str = null;
                // A non-numeric price throws NumberFormatException here.
                float price = Float.parseFloat(item.getPrice());
                // Whole prices drop the decimal part: "30.0" is shown as "30" and "19.9" as
                // "19.9".
                if (price == (int) price) {
                    str = String.valueOf((int) price);
                } else {
                    str = String.valueOf(price);
                }
                tvQRprice.setText(str);
            }
            // The icon is shown only when there is rights text to go with it.
            if (TextUtils.isEmpty(item.getPlayauthAlert())) {
                updateivIcon(-1);
            } else {
                updateivIcon(item.getCpid());
            }
            updateJurisdiction(item.getPlayauthAlert());
            // false allows updateQRImg to start a fetch when nothing usable is cached.
            updateQRImg(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list needs focus so that handleKey moves the selection with the D-pad.
        mPayRecyclerView.requestFocus();
    }


    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Drops pending expiry checks and any order results posted by createOrder; the
            // runnable field is cleared so updateQRImg does not try to cancel a check that no
            // longer exists.
            handler.removeCallbacksAndMessages(null);
            checkExpiryRunnable = null;
        }
        unRegisterListener();
        unInitView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (goodsRenewStatusSub != null && !goodsRenewStatusSub.isUnsubscribed()) {
            goodsRenewStatusSub.unsubscribe();
        }
        if (accountsBalanceSub != null && !accountsBalanceSub.isUnsubscribed()) {
            accountsBalanceSub.unsubscribe();
        }
        if (apiOrderCreateSub != null && !apiOrderCreateSub.isUnsubscribed()) {
            apiOrderCreateSub.unsubscribe();
        }
        if (fetchImageSub != null && !fetchImageSub.isUnsubscribed()) {
            fetchImageSub.unsubscribe();
        }
        mCallback = null;
        // The shown QR bitmap is detached from the view before it is recycled, so the view never
        // draws a recycled bitmap.
        if (qrImg != null && qrImg.getDrawable() != null && qrImg.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)qrImg.getDrawable()).getBitmap();
            qrImg.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (mRenewStatusMap != null) {
            mRenewStatusMap.clear();
        }
        // mQRPathMap is not cleared here; onBackPressed is what clears it.
        mRenewStatusMap = null;
        if (mParentView != null) {
            mParentView.setBackground(null);
        }
        super.onDestroy();
    }

    /**
     * All four overloads hide the placeholder, show the panel, give the adapter its list and
     * select a starting row; they differ only in which entity supplies the list.
     */
    public void updatePackageList(PayLayerVipEntity payLayerVipEntity) {
        shadowLayout.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        mAdapter.setVip_list(payLayerVipEntity.getVip_list());
        mAdapter.notifyDataSetChanged();
        updateView();
    }


    public void updatePackageList(SubjectPayLayerEntity payLayerVipEntity) {
        shadowLayout.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        mAdapter.setVip_list(payLayerVipEntity.getVipList());
        mAdapter.notifyDataSetChanged();
        updateView();
    }


    public void updatePackageList(PayLayerEntity payLayerVipEntity) {
        shadowLayout.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        mAdapter.setVip_list(payLayerVipEntity.getVip_list());
        mAdapter.notifyDataSetChanged();
        updateView();
    }

    public void updatePackageList(PackageInfoEntity packageInfoEntity) {
        shadowLayout.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        mAdapter.setVip_list(packageInfoEntity.vip_list);
        // This overload runs updateView before notifyDataSetChanged, the reverse of the other
        // three.
        updateView();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing for an empty list; otherwise it selects the first row whose isFocus is true (or
     * row 0), shows its details and sizes the list to fit every row.
     */
    private void updateView() {
        if (mAdapter.getItemCount() > 0) {
            int pos = 0;
            for (int i = 0; i < mAdapter.getItemCount(); i++) {

                if (mAdapter.getVip_list().get(i).isFocus()) {
                    pos = i;
                    break;
                }

            }
            mAdapter.setCurrentSelection(pos);
            updateDetail(pos);
            // Room for the taller focused row: focus height plus two margins minus one normal row
            // height. With 100, 10 and 80 px this is 100 + 20 - 80 = 40, so three rows give 3 * 80
            // + 40 = 280 px.
            int space = getResources().getDimensionPixelSize(R.dimen.re_layout_focus_height) + getResources().getDimensionPixelSize(R.dimen.re_layout_focus_margin) * 2 - getResources().getDimensionPixelSize(R.dimen.re_layout_height_ml);
            mPayRecyclerView.getLayoutParams().height = mAdapter.getItemCount() * getResources().getDimensionPixelSize(R.dimen.re_layout_height_ml) + space;

        }

    }

    /**
     * Items of type "package" with pk 1111 go through the renewal-status check first; every other
     * item goes straight to order creation.
     */
    private void fetchQR(VipListEntity currentFocusItem) {
        if (currentFocusItem.getType().equals("package") && currentFocusItem.getPk() == 1111) {
            goodsRenewStatus(currentFocusItem.getType(), currentFocusItem.getPk(), currentFocusItem.getSource());
        } else {
            createOrder(currentFocusItem.getType(), currentFocusItem.getPk(), currentFocusItem.getSource());
        }
    }

    /**
     * Shows the balance button only when the whole-number part of the balance is above zero, so a
     * balance of 0.5 hides it. Errors are ignored, so the button keeps its previous state.
     */
    public void fetchAccountBalance() {

        accountsBalanceSub = ((NewPayActivity) getActivity()).mSkyService.accountsBalance().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AccountBalanceEntity>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AccountBalanceEntity accountBalanceEntity) {
                        if (accountBalanceEntity.getBalance().intValue() > 0) {

                            remaining.setText(getResources().getString(R.string.remaining, accountBalanceEntity.getBalance()));
                            // The balance is kept on the button as its tag, and handleKey compares
                            // it with the item price.
                            remaining.setTag(accountBalanceEntity.getBalance());
                            remaining.setVisibility(View.VISIBLE);
                        } else {
                            remaining.setVisibility(View.GONE);

                        }

                    }
                });
    }

    private String getUuid() {
        // Gives a random UUID as 32 hex characters without dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Requests a payment QR for the item: the previous request is cancelled, and the call is sent
     * with no timestamp or sign. The last argument is "qrcode_url" for source "chinatvpay" and
     * "url_content" for any other source.
     */
    public void createOrder(String type, final int pk, final String source) {
        if (apiOrderCreateSub != null && !apiOrderCreateSub.isUnsubscribed()) {
            apiOrderCreateSub.unsubscribe();
        }
        final String wares_id = String.valueOf(pk); //商品 id
        final String wares_type = type;
        String timestamp = null;
        String sign = null;
        final String action = "create";
        if (getActivity() != null && ((NewPayActivity) getActivity()).mSkyService != null) {
            apiOrderCreateSub = ((NewPayActivity) getActivity()).mSkyService
                    .apiOrderCreate(action, getUuid(), wares_id, wares_type
                            , source, timestamp, sign, null, "chinatvpay".equals(source) ? "qrcode_url" : "url_content")
                    .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Observer<ResponseBody>() {


                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                            e.printStackTrace();
                            // The observer runs on a background thread, so failures are posted to
                            // the handler before mCallback touches any views.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCallback != null) {
                                        mCallback.onGetBitmap(pk, source, false, null);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onNext(final ResponseBody responseBody) {


                            if (responseBody != null) {

                                byte[] bs = null;
                                try {
                                    bs = responseBody.bytes();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (bs != null) {
                                    // The body is decoded with the platform's default charset.
                                    String qrCodeUrl = new String(bs);

                                    // A plain network URL is downloaded as an image; any other
                                    // body is parsed as JSON with url, logo, background and an
                                    // optional expiry_second.
                                    if (!TextUtils.isEmpty(qrCodeUrl) && URLUtil.isNetworkUrl(qrCodeUrl)) {
                                        fetchUrl(qrCodeUrl, source, pk);
                                    } else {
                                        JsonParser parser = new JsonParser();
                                        JsonObject o = parser.parse(qrCodeUrl).getAsJsonObject();
                                        if (o != null) {
                                            String url = o.get("url").getAsString();
                                            String logo = o.get("logo").getAsString();
                                            String background = o.get("background").getAsString();
                                            // A missing or non-integer expiry_second leaves 0,
                                            // which means the code never expires.
                                            int seconds = 0;
                                            try {
                                                seconds = o.get("expiry_second").getAsInt();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            long expirationMillis = 0;
                                            if (seconds > 0) {
                                                // The expiry time is an absolute TrueTime instant,
                                                // and updateQRImg compares it with TrueTime.now() as
                                                // well.
                                                expirationMillis = TrueTime.now().getTime() + seconds * 1000 - QR_EXPIRY_TIME_LEAD;
                                            }
                                            File dir = new File(getContext().getCacheDir(), "qr_code");
                                            if (!dir.exists()) {
                                                dir.mkdir();
                                            }
                                            File file = new File(dir, source + "-" + pk + ".jpg");
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            try {
                                                 file.createNewFile();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // QRCodeUtil draws the code with its logo and
                                            // background and writes it to the file; the entry is
                                            // recorded only if drawing succeeded and the file
                                            // exists.
                                            boolean isSuccess = QRCodeUtil.createQRImage(url, QR_IMG_W, QR_IMG_H, logo, LOGO_IMG_W, LOGO_IMG_H, background, BG_IMG_W, BG_IMG_H, file.getAbsolutePath());
                                            if (isSuccess && file.exists()) {
                                                if (mQRPathMap != null) {
                                                    final Pair<Integer, String> key = new Pair<>(pk, source) ;
                                                    final Pair<String, Long> value = new Pair<>(file.getAbsolutePath(), expirationMillis);
                                                    // The map is filled and the image is shown on
                                                    // the handler's thread.
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (mQRPathMap != null) {
                                                                mQRPathMap.put(key, value);
                                                            }
                                                            updateQRImg(true);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        } else {
            // When there is no activity or service, a stack trace is printed and the failure goes
            // through the callback, which ends in updateQRImg(true).
            new Throwable().printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onGetBitmap(pk, source, false, null);
                    }
                }
            });
        }

    }


    /**
     * Downloads the QR image from qrCodeUrl, cancelling any download still running. Results are
     * observed on the main thread, so the callback is invoked directly instead of through the
     * handler.
     */
    private void fetchUrl(String qrCodeUrl, final String source, final int pk) {
        if (fetchImageSub != null && !fetchImageSub.isUnsubscribed()) {
            fetchImageSub.unsubscribe();
        }
        fetchImageSub = SkyService.ServiceManager.getService().image(qrCodeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error updateQRImg(true) runs here and again inside the callback.
                        updateQRImg(true);
                        if (mCallback != null) {
                            mCallback.onGetBitmap(pk, source, false, null);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        byte[] qrCodeByte = null;
                        try {
                            qrCodeByte = responseBody.bytes();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (mCallback != null) {
                            // The callback treats the download as successful only when it returned
                            // at least one byte.
                            mCallback.onGetBitmap(pk, source, qrCodeByte != null && qrCodeByte.length > 0, qrCodeByte);
                        }
                    }
                });
    }

    /**
     * Central display logic. isRequest is true when called after a fetch has finished and false
     * after a selection change or an expiry; only false may call fetchQR, so a fetch that has just
     * failed is not retried in a loop.
     */
    private void updateQRImg(boolean isRequest) {
        VipListEntity i = getCurrentFocusItem();
        if (i != null) {
            Pair<Integer, String> pair = new Pair<>(i.getPk(), i.getSource());
            if (mRenewStatusMap != null) {
                Boolean isRenew = mRenewStatusMap.get(pair);
                // A renewable item shows the renew image and returns early, leaving the QR view
                // and any pending expiry check untouched.
                if (isRenew != null && isRenew) {
                    renewImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.renew_alert));
                    renewImage.setVisibility(View.VISIBLE);
                    return;
                }
            }
            renewImage.setVisibility(View.GONE);
            Bitmap oldBitmap = null;
            // The old bitmap is captured now and recycled only at the end, after the view has been
            // given its new bitmap or null.
            if (qrImg.getDrawable() != null && qrImg.getDrawable() instanceof BitmapDrawable) {
                oldBitmap = ((BitmapDrawable)qrImg.getDrawable()).getBitmap();
            }
            // Only one expiry check is pending at a time; it is cancelled before the new state is
            // decided.
            if (checkExpiryRunnable != null) {
                handler.removeCallbacks(checkExpiryRunnable);
                checkExpiryRunnable = null;
            }
            // No cached file for this key: clear the image and fetch one if allowed.
            if (mQRPathMap == null || mQRPathMap.get(pair) == null) {
                qrImg.setImageBitmap(null);
                if (!isRequest) {
                    fetchQR(i);
                }
            } else if (mQRPathMap.get(pair).second > 0 && mQRPathMap.get(pair).second <= TrueTime.now().getTime()) {
                mQRPathMap.remove(pair);
                qrImg.setImageBitmap(null);
                if (!isRequest) {
                    fetchQR(i);
                }
            } else {
                // A file that cannot be decoded is handled in the else branch below like a missing
                // one.
                Bitmap bitmap = BitmapFactory.decodeFile(mQRPathMap.get(pair).first);
                if (bitmap != null) {
                    qrImg.setImageBitmap(bitmap);
                    long expirationMillis = mQRPathMap.get(pair).second;
                    if (expirationMillis > 0) {
                        checkExpiryRunnable = new CheckExpiryRunnable();
                        // Schedules a check for the moment of expiry; with an expiry of now +
                        // 540000, the runnable fires in 540000 ms, finds the entry expired and
                        // fetches a new code.
                        handler.postDelayed(checkExpiryRunnable, expirationMillis - TrueTime.now().getTime());
                    }
                } else {
                    qrImg.setImageBitmap(null);
                    if (!isRequest) {
                        fetchQR(i);
                    }
                }
            }
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
        }
    }

    /**
     * Returns the row at the adapter's current selection, or null when there is no list; the
     * selection must be a valid index or list.get throws.
     */
    public VipListEntity getCurrentFocusItem() {
        VipListEntity vipListEntity = null;
        int currentSelection = mAdapter.getCurrentSelection();
        List<VipListEntity> vipList = mAdapter.getVip_list();
        if (vipList != null) {
            vipListEntity = vipList.get(currentSelection);
        }
        return vipListEntity;
    }

    /**
     * Runs updateQRImg(false) when a displayed code reaches its expiry, so an expired code is
     * replaced.
     */
    private class CheckExpiryRunnable implements Runnable{
        @Override
        public void run() {
            PayFragment.this.updateQRImg(false);
        }
    }
    /**
     * The single pending expiry check, kept so that updateQRImg and onDestroyView can cancel it.
     */
    private CheckExpiryRunnable checkExpiryRunnable;
    /**
     * Returns true when this fragment takes the key. Up and down move the adapter's selection
     * while the list has focus.
     */
    public boolean handleKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (mPayRecyclerView.hasFocus()) {
                    mAdapter.selectUp();
                    return true;
                } else {
                    return false;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mPayRecyclerView.hasFocus()) {
                    mAdapter.selectDown();
                    return true;
                } else {
                    return false;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mPayRecyclerView.hasFocus()) {
                    if (mAdapter.getCurrentSelection() != -1 && remaining.getVisibility() == View.VISIBLE) {
                        VipListEntity vipListEntity = getCurrentFocusItem();
                        float itemPrice = Float.parseFloat(vipListEntity.getPrice());
                        if (remaining.getTag() != null) {
                            BigDecimal tag = (BigDecimal) remaining.getTag();

                            if (tag.floatValue() >= itemPrice) {
                                return false;

                            } else {
                                return true;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;

                    }


                } else {
                    return false;
                }

            }
        }
        return false;

    }

    /**
     * Buys the selected item from the balance, but only when there is a selection and the balance
     * button is visible.
     */
    private void handleBuy() {

        if (mAdapter.getCurrentSelection() != -1 && remaining.getVisibility() == View.VISIBLE) {
            VipListEntity vipListEntity = getCurrentFocusItem();
            if (vipListEntity!=null){
                createPayOrder(String.valueOf(vipListEntity.getPk()), vipListEntity.getType());
            }

        }

    }
    /**
     * Pays for the item from the account balance using source "sky". The sign is built from the
     * device token, source, timestamp and ware fields in that order, then encrypted with the
     * activator's public key. Results are observed on the main thread.
     */
    public void createPayOrder(String waresID, String waresType) {
        final String wares_id = waresID; //商品 id
        final String wares_type = waresType;
        String source = "sky";
        String timestamp = TrueTime.now().getTime() + "";
        CysazoActivator activator = CysazoActivator.getInstance();
        String oauthToken = activator.getSnToken();
        String rawSign = "sn=" + oauthToken + "&source=" + source + "&timestamp=" + timestamp + "&wares_id=" + wares_id + "&wares_type=" + wares_type;
        // The timestamp in the sign is the same TrueTime value sent as the timestamp field.
        String encryptSign = activator.encryptWithPublic(rawSign);
        apiOrderCreateSub = ((NewPayActivity)getActivity()).mSkyService
                .apiOrderCreate("create", ((NewPayActivity) getActivity()).getUuid(), wares_id, wares_type
                        , source, timestamp, encryptSign, null, null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failure only shows the pay-failed toast; the screen stays open.
                        ToastTip.showToast(mContext, getResources().getString(R.string.pay_failed));
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String string = null;
                        try {
                            string = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(string).getAsJsonObject();
                        // The response must be JSON with a numeric balance field.
                        float balance = object.get("balance").getAsFloat();
                        if (getActivity() != null) {
                            if (getActivity() instanceof NewPayActivity) {
                                ((NewPayActivity) getActivity()).mResult = "success";
                            }
                            // The activity is marked successful, given result code 92 and closed
                            // through back handling before the toast is shown.
                            getActivity().setResult(92);
                            getActivity().onBackPressed();

                        }
                        // The "#.00" pattern always shows two decimals and drops a leading zero:
                        // 5.5 becomes "5.50" and 0.5 becomes ".50".
                        String priceStr = new DecimalFormat("#.00").format(balance);
                        ToastTip.showToast(mContext, getResources().getString(R.string.pay_success, priceStr));
                    }
                });

    }

    @Override
    public void onClick(View v) {

        // The balance button is the only view whose clicks are acted on.
        if (v.getId() == R.id.remaining) {
            handleBuy();
        }

    }

    /**
     * Records a statistics event for the selected package with the given type, guarded against a
     * selection past the end of the list.
     */
    public void expensePacketChoose(String type) {
        int currentSelection = mAdapter.getCurrentSelection();
        if (null != mAdapter && null != mAdapter.getVip_list() && currentSelection < mAdapter.getVip_list().size()) {
            VipListEntity vipListEntity = mAdapter.getVip_list().get(currentSelection);
            if (null != vipListEntity) {
                PurchaseStatistics statistics = new PurchaseStatistics();
                statistics.expensePacketChoose(vipListEntity.getPk(), vipListEntity.getTitle(), vipListEntity.getPrice(),
                        type);
            }
        }
    }

    /**
     * Checks renewal status for pk. A response with code 0, info present and status 1 marks the
     * item as renewable and shows the renew image; any other response, or an error, falls back to
     * createOrder. The category parameter hides the field and holds the item's type.
     */
    private void goodsRenewStatus(final String category, final int pk, final String source) {
        if (goodsRenewStatusSub != null && !goodsRenewStatusSub.isUnsubscribed()) {
            goodsRenewStatusSub.unsubscribe();
        }
        if (getActivity() != null && getActivity() instanceof NewPayActivity) {
            goodsRenewStatusSub = ((NewPayActivity)getActivity()).mSkyService.accountsGoodsRenewStatus(pk).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GoodsRenewStatusEntity>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    createOrder(category, pk, source);
                }

                @Override
                public void onNext(GoodsRenewStatusEntity goodsRenewStatusEntity) {
                    if (goodsRenewStatusEntity != null && goodsRenewStatusEntity.getCode() == 0 && goodsRenewStatusEntity.getInfo() != null && goodsRenewStatusEntity.getInfo().getStatus() == 1) {
                        // Only the true case is ever stored; updateQRImg checks for this entry
                        // before anything else.
                        mRenewStatusMap.put(new Pair<Integer, String>(pk, source), true);
                        updateQRImg(true);
                    } else {
                        createOrder(category, pk, source);
                    }
                }
            });

        }
    }

    /**
     * Deletes every file in cache/qr_code, recycles the displayed QR bitmap after detaching it
     * from the view, and clears the path map so any later lookup requests a new code.
     */
    public void onBackPressed() {
        File dir = new File(getContext().getCacheDir(), "qr_code");
        if (dir.exists()) {
            File [] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        if (qrImg != null && qrImg.getDrawable() != null && qrImg.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)qrImg.getDrawable()).getBitmap();
            qrImg.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        if (mQRPathMap != null) {
            mQRPathMap.clear();
        }
    }
}
