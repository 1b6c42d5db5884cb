/*
 * Runs the purchase screen: it reads the item and payment settings from the launching Intent, then
 * shows either a LoginFragment or a PayFragment in fragment_container, and feeds that PayFragment
 * package lists fetched with payLayerVip. When the user is logged in and no item JSON was passed,
 * fetchItem loads the item first and only then calls loadFragment. A successful login reaches
 * onSuccess, which loads the pay fragment and fetches the item. purchaseCheck starts
 * orderCheckLoop, which polls the server every 10 seconds; PlayCheck results that do not grant
 * playback hand over to OrderPurchase polling, and a granting result sets result code 92 and
 * leaves through onBackPressed. onPause cancels every pending request and the poll, and
 * onBackPressed reports the outcome held in mResult before the activity closes.
 */
package tv.solrora.pay.newpay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;
import cn.cysazo.truetime.TrueTime;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.solrora.account.CysazoActivator;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.BaseFragment;
import tv.solrora.app.core.Page;
import tv.solrora.app.core.Source;
import tv.solrora.app.core.client.NetworkUtils;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.network.entity.PackageInfoEntity;
import tv.solrora.app.network.entity.PayLayerEntity;
import tv.solrora.app.network.entity.PayLayerVipEntity;
import tv.solrora.app.network.entity.PlayAuthExpiryResult;
import tv.solrora.app.network.entity.SubjectPayLayerEntity;
import tv.solrora.app.network.entity.VipListEntity;
import tv.solrora.pay.LoginFragment;
import tv.solrora.pay.R;
import tv.solrora.statistics.PurchaseStatistics;

/**
 * Registers itself as the LoginFragment callback, so that a finished login reloads the item and
 * replaces the login form with the pay fragment.
 */
public class NewPayActivity extends BaseActivity implements LoginFragment.LoginCallback {

    /**
     * Read once from the Intent in onCreate, with -1 when the extra is absent; purchaseCheck sends
     * itemId as the item, package or sub-item argument of the order check.
     */
    private int cpId;
    private int itemId;
    private String fromPage;
    /**
     * A value of -1 closes the screen straight after onCreate; the values 0, 1 and 2 choose the
     * branch that payLayerVip takes.
     */
    private int payType;

    /**
     * Each kind of request keeps its own Subscription, so a new request of that kind first cancels
     * the previous one, and onPause cancels all of them.
     */
    private Subscription apiOptItemSub;
    private Subscription paylayerSub;
    private Subscription paylayerVipSub;
    private Subscription vipSubjectSub;
    private Subscription paymentSub;
    private String title;
    /**
     * Holds the value from the most recent getUuid call and is null until then; sendLog reports it
     * with the exit event.
     */
    private String uuid;
    private String category;
    private boolean isQiyi;
    /**
     * Used only by sendLog for the video pk and title, so a missing "item" extra makes those
     * fields empty strings.
     */
    private ItemEntity mInfoEntity;
    /**
     * For the "package" category fetchItem fills this from the fetched item, and payLayerVip
     * reuses it instead of calling apiPackageInfo when its pk matches the requested id.
     */
    private PackageInfoEntity mPackageInfoEntity;

    private Bitmap mBackgroundBitmap;
    private TextView login_tip;
    /**
     * Comes from the "item_json" extra or from fetchItem; its repeat-buy flag can skip a PlayCheck
     * and stops a successful play check from being treated as allowed.
     */
    private ItemEntity mItemEntity;
    private Subscription mOrderCheckLoopSubscription;
    private int pk;

    /**
     * When true, PlayCheck asks for the play-auth expiry and compares a date instead of calling
     * playcheck.
     */
    private boolean buyBitStream;

    /**
     * Stays "cancel" unless a check result sets it to "allow" or "success"; onBackPressed passes
     * it to the PayFragment and sendLog reports it.
     */
    public String mResult = "cancel";

    /**
     * Starts at -1 and takes the action of the first key-down, after which every later event
     * passes through.
     */
    private int lastAction = -1;
    /**
     * Makes the reload that follows the first "0" order result happen only once for the life of
     * the activity.
     */
    private boolean hasLoadData = false;
    /**
     * Set by onSuccess and cleared by the next "package" purchaseCheck, which after a fresh login
     * sends the id as an item rather than as a package.
     */
    private boolean login_tag = false;
    private int movieId;

    /**
     * PlayCheck asks whether playback is already allowed, and OrderPurchase polls for a completed
     * purchase; each type calls a different endpoint in orderCheckLoop.
     */
    public enum CheckType {
        PlayCheck,
        OrderPurchase
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pay);

        // RGB_565 uses 2 bytes per pixel, and a sample size of 2 halves both dimensions, so the
        // decoded bitmap holds a quarter of the pixels; a 1920x1080 source becomes 960x540, about
        // 1 MB.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        opt.inSampleSize = 2;

        // The decoded bitmap is kept in a field so that onDestroy can detach it from the root view
        // and recycle it.
        mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pay_background, opt);
        if (getRootView() != null) {
            getRootView().setBackground(new BitmapDrawable(getResources(), mBackgroundBitmap));
        }

        // The current global page is saved as the source page before the expense page replaces it,
        // so that the record keeps where the user came from.
        NetworkUtils.setEntryDetailSourcePageStr(NetworkUtils.gEntryDetail.page);

        NetworkUtils.setEntryDetailPageStr(Page.EXPENSE.getValue());
        sendFloatAdPage(Page.EXPENSE.getValue());

        login_tip = (TextView) findViewById(R.id.login_tip);

        // Missing int extras default to -1, except pk, which defaults to 0; a missing "source"
        // leaves fromPage null, and the code checks for null before comparing it.
        Intent intent = getIntent();
        cpId = intent.getIntExtra("cpid", -1);
        itemId = intent.getIntExtra("item_id", -1);
        title = intent.getStringExtra("title");
        fromPage = intent.getStringExtra("source");
        payType = intent.getIntExtra("pay_type", -1);
        buyBitStream = intent.getBooleanExtra("bitstream", false);
        isQiyi = intent.getBooleanExtra("isqiyi", false);
        category = intent.getStringExtra("product_category");
        // Normalised to an empty string, so the category comparisons further down never see null.
        if (category == null) {
            category = "";
        }
        String item = intent.getStringExtra("item");
        if (item != null) {
            mInfoEntity = new GsonBuilder().create().fromJson(item, ItemEntity.class);
        }

        String json = intent.getStringExtra("item_json");
        // When the item arrives as JSON there is no fetch, and pk is taken from the parsed entity.
        if (!TextUtils.isEmpty(json)) {

            mItemEntity = new GsonBuilder().create().fromJson(json, ItemEntity.class);
            pk = mItemEntity.getPk();
            // The fragment is loaded only for a valid pay type; with -1 the final check closes the
            // screen instead.
            if (payType != -1)
                loadFragment();
        } else {
            pk = intent.getIntExtra("pk", 0);
            movieId = intent.getIntExtra("movie_id", -1);
            if (payType != -1) {
                // When logged in, the fragment waits until fetchItem returns, so the pay fragment
                // appears after mItemEntity is set; when logged out, the login form is shown at
                // once.
                if (CysazoActivator.getInstance().isLogin()) {
                    fetchItem(pk, category);
                } else {
                    loadFragment();
                }
            }

        }

        // A missing or -1 pay type closes the screen, and onBackPressed still reports the exit
        // with mResult "cancel".
        if (payType == -1)
            onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is registered again only if another screen changed the global page while this
        // one was hidden, which avoids sending a duplicate page event on every resume.
        if (!NetworkUtils.gEntryDetail.page.equals(Page.EXPENSE.getValue())) {
            NetworkUtils.setEntryDetailSourcePageStr(NetworkUtils.gEntryDetail.page);

            NetworkUtils.setEntryDetailPageStr(Page.EXPENSE.getValue());
            sendFloatAdPage(Page.EXPENSE.getValue());
        }

    }

    @Override
    protected void onPause() {
        // Cancels pending requests and the order poll so their callbacks do not touch fragments
        // while the activity is paused; onResume does not restart them.
        if (apiOptItemSub != null && !apiOptItemSub.isUnsubscribed()) {
            apiOptItemSub.unsubscribe();
        }
        if (paylayerSub != null && !paylayerSub.isUnsubscribed()) {
            paylayerSub.unsubscribe();
        }
        if (vipSubjectSub != null && !vipSubjectSub.isUnsubscribed()) {
            vipSubjectSub.unsubscribe();
        }
        if (paylayerVipSub != null && !paylayerVipSub.isUnsubscribed()) {
            paylayerVipSub.unsubscribe();
        }
        if (paymentSub != null && !paymentSub.isUnsubscribed()) {
            paymentSub.unsubscribe();
        }
        if (mOrderCheckLoopSubscription != null && !mOrderCheckLoopSubscription.isUnsubscribed()) {
            mOrderCheckLoopSubscription.unsubscribe();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The background is detached before recycle so the view never draws a recycled bitmap.
        if (mBackgroundBitmap != null) {
            if (getRootView() != null) {
                getRootView().setBackground(null);
            }
            if (!mBackgroundBitmap.isRecycled()) {
                mBackgroundBitmap.recycle();
            }
            mBackgroundBitmap = null;
        }
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Once lastAction is set, every later event passes through; before that only an
        // ACTION_DOWN starts handling. The PayFragment gets the first chance to consume the key,
        // and the activity's default handling runs only when it declines or is absent.
        if (lastAction != -1 || event.getAction() == KeyEvent.ACTION_DOWN) {
            lastAction = event.getAction();
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment == null || !(fragment instanceof PayFragment) || !((PayFragment) fragment).handleKey(event)) {
                return super.dispatchKeyEvent(event);
            }
            return true;
        }
        // Events that are not preceded by a key down are swallowed
        return true;
    }

    public String getUuid() {
        // Each call creates a fresh random UUID and removes its four dashes, leaving 32 hex
        // characters, and replaces the value that sendLog will report.
        uuid = UUID.randomUUID().toString().replace("-", "");
        return uuid;
    }



    private void loadFragment() {
        boolean isLogin = CysazoActivator.getInstance().isLogin();
        // A logged-out user always gets a new LoginFragment, and the login tip is shown only with
        // it.
        if (!isLogin) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            LoginFragment currentFragment = LoginFragment.newInstance();
            currentFragment.setLoginCallback(this);
            fragmentTransaction.replace(R.id.fragment_container, currentFragment);
            fragmentTransaction.commit();
            login_tip.setVisibility(View.VISIBLE);
        } else {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // An existing PayFragment is kept, so the repeated calls from onSuccess and then from
            // fetchItem's result build the pay fragment only once.
            if (fragment == null || !(fragment instanceof PayFragment)) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                PayFragment currentFragment = PayFragment.newInstance(cpId,
                        itemId,
                        fromPage,
                        title,
                        payType,
                        category
                );
                fragmentTransaction.replace(R.id.fragment_container, currentFragment);
                // This commit can run from a network callback; commitAllowingStateLoss lets it go
                // ahead even if the activity state has already been saved.
                fragmentTransaction.commitAllowingStateLoss();
                login_tip.setVisibility(View.GONE);
            }
        }
    }

    public void payLayerVip(String cpId, String itemId) {
        // Every branch that issues a request, and the cached-package branch, dismisses this dialog
        // on its result or error.
        showDialog(null);
        // The switch uses the payType field, not the arguments, while the cpId and itemId
        // parameters shadow the fields of the same name.
        switch (payType) {
            case 0:
                if (paylayerSub != null && !paylayerSub.isUnsubscribed()) {
                    paylayerSub.unsubscribe();
                }
                paylayerSub = mSkyService.apiPaylayer(itemId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<PayLayerEntity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissDialog();
                                super.onError(e);
                            }

                            @Override
                            public void onNext(PayLayerEntity payLayerEntity) {
                                dismissDialog();
                                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                if (fragment != null && (fragment instanceof PayFragment)) {
                                    ((PayFragment) fragment).updatePackageList(payLayerEntity);
                                }
                            }
                        });
                break;
            case 1:
                // Pay type 1 with category "item" uses the same paylayer request as type 0; any
                // other category goes through the package-info path.
                if (category != null && category.equals("item")) {
                    if (paylayerSub != null && !paylayerSub.isUnsubscribed()) {
                        paylayerSub.unsubscribe();
                    }
                    paylayerSub = mSkyService.apiPaylayer(itemId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<PayLayerEntity>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissDialog();
                                    super.onError(e);
                                }

                                @Override
                                public void onNext(PayLayerEntity payLayerEntity) {
                                    dismissDialog();
                                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                    if (fragment != null && (fragment instanceof PayFragment)) {
                                        ((PayFragment) fragment).updatePackageList(payLayerEntity);
                                    }
                                }
                            });
                } else {
                    if (paymentSub != null && !paymentSub.isUnsubscribed()) {
                        paymentSub.unsubscribe();
                    }
                    // Integer.valueOf parses the id string, so a non-numeric itemId throws
                    // NumberFormatException here; a cache hit updates the fragment without any
                    // network call.
                    if (mPackageInfoEntity != null && mPackageInfoEntity.pk == Integer.valueOf(itemId)) {
                        dismissDialog();
                        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (fragment != null && (fragment instanceof PayFragment)) {
                            ((PayFragment) fragment).updatePackageList(mPackageInfoEntity);
                        }
                    } else {
                        paymentSub = mSkyService.apiPackageInfo(itemId).
                                subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<PackageInfoEntity>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dismissDialog();
                                        super.onError(e);
                                    }

                                    @Override
                                    public void onNext(PackageInfoEntity packageInfoEntity) {
                                        // The result is stored before the fragment is updated, so
                                        // a later call for the same pk takes the cached path
                                        // above.
                                        mPackageInfoEntity = packageInfoEntity;
                                        dismissDialog();
                                        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                        if (fragment != null && (fragment instanceof PayFragment)) {
                                            ((PayFragment) fragment).updatePackageList(mPackageInfoEntity);
                                        }
                                    }
                                });
                    }
                }
                break;
            case 2:
                // Pay type 2 uses the subject paylayer request when the screen was opened from the
                // GATHER source, and otherwise the per-cp VIP paylayer request.
                if (fromPage != null && fromPage.equals(Source.GATHER.getValue())) {
                    if (vipSubjectSub != null && !vipSubjectSub.isUnsubscribed()) {
                        vipSubjectSub.unsubscribe();
                    }
                    vipSubjectSub = mSkyService.apiPaylayerVipSubject("" + itemId).
                            subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SubjectPayLayerEntity>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissDialog();
                                    super.onError(e);
                                }

                                @Override
                                public void onNext(SubjectPayLayerEntity subjectPayLayerEntity) {
                                    dismissDialog();
                                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                    if (fragment != null && (fragment instanceof PayFragment)) {
                                        ((PayFragment) fragment).updatePackageList(subjectPayLayerEntity);
                                    }
                                }
                            });
                } else {
                    if (paylayerVipSub != null && !paylayerVipSub.isUnsubscribed()) {
                        paylayerVipSub.unsubscribe();
                    }
                    paylayerVipSub = mSkyService.apiPaylayerVip(cpId, itemId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<PayLayerVipEntity>() {

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dismissDialog();
                                    super.onError(e);
                                }

                                @Override
                                public void onNext(PayLayerVipEntity payLayerVipEntity) {
                                    dismissDialog();
                                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                    if (fragment != null && (fragment instanceof PayFragment)) {
                                        ((PayFragment) fragment).updatePackageList(payLayerVipEntity);
                                    }
                                }
                            });
                }
                break;
        }
    }


    @Override
    public void onSuccess() {
        // The flag is set before the reload so that the next "package" purchaseCheck sends the id
        // as an item; loadFragment shows the pay fragment while fetchItem refreshes the item data.
        login_tag = true;
        loadFragment();
        fetchItem(pk, category);
    }

    public void purchaseCheck(CheckType orderPurchase) {
        purchaseCheck(orderPurchase, false);
    }

    public void purchaseCheck(CheckType checkType, boolean forceCheck) {
        // The check is skipped only when it is not forced, the item is repeat-buy and the type is
        // PlayCheck; for example, a repeat-buy item with forceCheck false skips a PlayCheck but
        // still runs an OrderPurchase.
        if (!(!forceCheck && mItemEntity != null && mItemEntity.isRepeat_buy() && checkType == CheckType.PlayCheck)) {
            // The category picks which of the three slots carries itemId: "package" uses the pkg
            // slot, "subitem" uses the subItem slot, and every other category, including "", uses
            // the item slot.
            if (category != null && "package".equalsIgnoreCase(category)) {
                // Directly after a login, a package check sends the id in the item slot once and
                // then clears the flag, so later package checks use the pkg slot.
                if (itemId != -1 && login_tag) {
                    orderCheckLoop(checkType, String.valueOf(itemId), null, null);
                    login_tag = false;
                } else
                    orderCheckLoop(checkType, null, String.valueOf(itemId), null);
            } else if (category != null && "subitem".equalsIgnoreCase(category)) {
                orderCheckLoop(checkType, null, null, String.valueOf(itemId));
            } else {
                orderCheckLoop(checkType, String.valueOf(itemId), null, null);
            }
        }
    }

    // Polls every 10 seconds, at most 60 times, until a non-empty result other than "0" arrives
    private void orderCheckLoop(final CheckType checkType, final String item, final String pkg, final String subItem) {
        // Only one poll runs at a time, so starting a check, even from inside this poll's onNext,
        // cancels the poll already running.
        if (mOrderCheckLoopSubscription != null && !mOrderCheckLoopSubscription.isUnsubscribed()) {
            mOrderCheckLoopSubscription.unsubscribe();
        }
        showDialog(null);
        // The first tick fires at once and later ones every 10 seconds; the blocking Retrofit
        // execute calls run on the io scheduler and results come back on the main thread.
        mOrderCheckLoopSubscription = Observable.interval(0, 10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .map(new Func1<Long, String>() {
                    @Override
                    public String call(Long aLong) {
                        // Any IOException or NullPointerException, for example from an empty body,
                        // is caught and leads to the null return at the end of this method.
                        switch (checkType) {
                            case PlayCheck: {
                                try {
                                    if (buyBitStream) {
                                        // The bitstream check takes the raw JSON of the play-auth
                                        // expiry for the chosen provider; onNext parses it, and
                                        // Integer.valueOf requires that the item argument holds a
                                        // number.
                                        Call<ResponseBody> call = mSkyService.getPlayAuthExpiryCall(isQiyi ? "iqiyi" : "cysazo", Integer.valueOf(item));
                                        Response<ResponseBody> response = call.execute();

                                        SmartLog.debugLog("pay", "response = " + response);
                                        ResponseBody body = response.body();
                                        SmartLog.debugLog("pay", "body = " + body);

                                        return body.string();
                                    } else {
                                        return mSkyService.playcheck(item, pkg, subItem)
                                                .execute().body().string();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                            case OrderPurchase: {
                                try {
                                    return mSkyService.orderpurchase(item, pkg, subItem)
                                            .execute()
                                            .body()
                                            .string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // A null result does not satisfy the takeUntil test, so the poll keeps
                        // going after a failed request.
                        return null;
                    }
                })
                .takeUntil(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String responseBody) {
                        // The first non-empty result other than "0" is emitted and then ends the
                        // stream; onNext still receives every null or "0" result that comes before
                        // it.
                        return !TextUtils.isEmpty(responseBody) && !"0".equals(responseBody);
                    }
                })
                .take(60)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        SmartLog.infoLog("pay", "orderCheckLoop onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        SmartLog.errorLog("pay", "orderCheckLoop type[" + checkType + "] onError: order check", e);
                        dismissDialog();
                        // A failed play check closes the screen, while a failed purchase poll is
                        // only logged and leaves the screen open.
                        if (checkType == CheckType.PlayCheck) {
                            onBackPressed();
                        } else {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String responseBody) {
                        SmartLog.debugLog("pay", "checkType[" + checkType + "] result = " + responseBody);
                        if (checkType == CheckType.PlayCheck) {
                            if (buyBitStream) {
                                // Playback is allowed only when the provider's expiry date parses
                                // and is later than TrueTime.now(); any parse, null or time error
                                // leaves canPlay false.
                                boolean canPlay = false;
                                if (responseBody != null) {
                                    try {
                                        PlayAuthExpiryResult result = new GsonBuilder().create().fromJson(responseBody, PlayAuthExpiryResult.class);
                                        Date date;
                                        if (isQiyi) {
                                            date = PlayAuthExpiryResult.getDate(result.info.qiyiVipExpiry);
                                        } else {
                                            date = PlayAuthExpiryResult.getDate(result.info.cysazoVipExpiry);
                                        }
                                        if (TrueTime.now().before(date)) {
                                            canPlay = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Result code 92 with mResult "allow" tells the caller that
                                // playback can start, and onBackPressed then reports the exit and
                                // closes the screen.
                                if (canPlay) {
                                    mResult = "allow";
                                    setResult(92);
                                    dismissDialog();
                                    onBackPressed();
                                } else {
                                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                    // When playback is not allowed and the pay fragment is
                                    // present, purchaseCheck replaces this poll with an
                                    // OrderPurchase poll; without it the dialog is simply closed.
                                    if (fragment instanceof PayFragment) {
                                        purchaseCheck(CheckType.OrderPurchase);
                                    } else {
                                        dismissDialog();
                                    }
                                }
                            } else {
                                // A repeat-buy item never counts as allowed here, so even a
                                // positive play check sends such an item to the purchase poll.
                                if (responseBody != null && !responseBody.equals("0") && (mItemEntity == null || !mItemEntity.isRepeat_buy())) {
                                    mResult = "allow";
                                    setResult(92);
                                    dismissDialog();
                                    onBackPressed();

                                } else {
                                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                    if (fragment != null && fragment instanceof PayFragment) {
                                        purchaseCheck(CheckType.OrderPurchase);
                                    } else {
                                        dismissDialog();
                                    }
                                }
                            }

                        } else {
                            // Any non-null answer other than "0" counts as a completed purchase;
                            // takeUntil has already stopped the poll, and mResult becomes
                            // "success".
                            if (responseBody != null && !"0".equals(responseBody)) {
                                mResult = "success";
                                setResult(92);
                                dismissDialog();
                                onBackPressed();
                            } else {
                                // On the first "0" or failed answer, the purchase poll restarts,
                                // the account balance is refreshed and the package list is
                                // reloaded; later "0" answers only let the poll continue.
                                if (!hasLoadData) {
                                    hasLoadData = true;
                                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                    if (fragment != null && fragment instanceof PayFragment) {
                                        purchaseCheck(CheckType.OrderPurchase);
                                        ((PayFragment) fragment).fetchAccountBalance();
                                        payLayerVip(String.valueOf(cpId), String.valueOf(itemId));
                                    }
                                }
                            }
                        }
                    }
                });
    }


    public void sendLog(String source) {
        String type = "";
        String pk = "";
        String title = "";
        String price = "";
        String videoPk = "";
        String videoTitle = "";
        if (CysazoActivator.getInstance().isLogin()) {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null && (fragment instanceof PayFragment)) {
                VipListEntity entity = ((PayFragment) fragment).getCurrentFocusItem();
                if (entity != null) {
                    pk = String.valueOf(entity.getPk());
                    title = entity.getTitle();
                    // The type label falls back from "package", matched anywhere in the entity
                    // type, to pay type 1 "independent" and pay type 2 "vip"; any other
                    // combination leaves it empty.
                    if (entity.getType().contains("package")) {
                        type = "package";
                    } else if (entity.getPayType() == 1) {
                        type = "independent";
                    } else if (entity.getPayType() == 2) {
                        type = "vip";
                    }
                    price = String.valueOf(entity.getPrice());
                }
            }
        }

        if (mInfoEntity != null) {
            videoPk = String.valueOf(mInfoEntity.getPk());
            videoTitle = mInfoEntity.getTitle();
        }
        // A logged-out user or a missing focus item leaves the package fields as empty strings,
        // while the video fields depend only on mInfoEntity.
        new PurchaseStatistics().expensePageExit(videoPk, videoTitle, CysazoActivator.getInstance().getUsername(), type, pk, title, mResult, "", uuid, price, source);
    }


    private void fetchItem(int pk, String model) {
        if (apiOptItemSub != null && !apiOptItemSub.isUnsubscribed()) {
            apiOptItemSub.unsubscribe();
        }
        showDialog(null);
        apiOptItemSub = mSkyService.apiOptItem(String.valueOf(pk), model).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ItemEntity>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onBackPressed();
                    }

                    @Override
                    public void onNext(ItemEntity itemEntity) {
                        mItemEntity = itemEntity;
                        // For packages the fetched item is copied into mPackageInfoEntity so that
                        // payLayerVip can show it without calling apiPackageInfo; for other
                        // categories the cached value is left as it was.
                        if (category != null && "package".equalsIgnoreCase(category)) {
                            mPackageInfoEntity = null;
                            if (mItemEntity != null) {
                                mPackageInfoEntity = new PackageInfoEntity();
                                mPackageInfoEntity.pk = itemEntity.getPk();
                                mPackageInfoEntity.title = itemEntity.getTitle();
                                mPackageInfoEntity.description = itemEntity.getDescription();
                                // Without expense data the price and duration become "0";
                                // otherwise they are formatted from the numbers, for example 19.9f
                                // gives "19.9" and 30 gives "30".
                                if (itemEntity.getExpense() != null) {
                                    mPackageInfoEntity.price = Float.toString(itemEntity.getExpense().price);
                                    mPackageInfoEntity.duration = Integer.toString(itemEntity.getExpense().duration);
                                } else {
                                    mPackageInfoEntity.price = "0";
                                    mPackageInfoEntity.duration = "0";
                                }
                                mPackageInfoEntity.adlet_url = mItemEntity.getAdletUrl();
                                mPackageInfoEntity.poster_url = mItemEntity.getPosterUrl();
                                mPackageInfoEntity.thumb_url = mItemEntity.getThumbUrl();
                                mPackageInfoEntity.publish_date = mItemEntity.getPublishDate();
                                if (mItemEntity.getVipList() != null)
                                    mPackageInfoEntity.vip_list = new ArrayList(mItemEntity.getVipList());
                            }
                        }
                        // The fragment is loaded only after the item is stored, and a failed fetch
                        // closes the screen without loading it.
                        loadFragment();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The PayFragment first gets the result and its own back handling, then the exit is logged
        // with source "sky", and only after that does the activity close.
        if (fragment != null && fragment instanceof PayFragment) {
            ((PayFragment) fragment).expensePacketChoose(mResult);
            ((PayFragment) fragment).onBackPressed();
        }
        sendLog("sky");
        super.onBackPressed();
    }

}
