/*
 * Shows one store item. The item URL from the launching intent drives a detail request; its result
 * triggers a request for the shop corner list, and once both are in, a fragment chosen by the
 * item's content model replaces the one in the container. A loading dialog covers the requests and
 * closes on completion, on error or on the fragment's loadComplete callback. Key, back and
 * background events go to the current fragment when it is a video fragment, and entry and click
 * events are reported through NetworkUtils.
 */
package tv.ismart.storepage.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.com.dragontec.smartlog.SmartLog;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.solrora.app.alert.AlertConstant;
import tv.solrora.app.core.Page;
import tv.solrora.app.core.Source;
import tv.solrora.app.core.client.NetworkUtils;
import tv.solrora.app.models.ShopCornersEntity;
import tv.solrora.app.models.ShopDetailPageEntity;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.player.CallaPlay;
import tv.solrora.app.widget.LoadingDialog;
import tv.ismart.storepage.R;
import tv.ismart.storepage.ui.BaseActivity;
import tv.ismart.storepage.ui.BaseFragment;
import tv.ismart.storepage.ui.detail.fragment.BaseVideoFragment;
import tv.ismart.storepage.ui.detail.fragment.FullScreenFragment;
import tv.ismart.storepage.ui.detail.fragment.SplitFragment;
import tv.ismart.storepage.ui.detail.fragment.SplitVideoFragment;

public class StoreDetailActivity extends BaseActivity {
    public final int TYPE_NORMAL = 0;
    public final int TYPE_FULLSCREEN = 1;
    public final int TYPE_SPLIT = 2;
    private int type = TYPE_NORMAL;
    private int pk;
    private String source;
    private String url;
    private String fromPage;
    private final String TAG = StoreDetailActivity.class.toString();
    private LoadingDialog mLoadingDialog;
    /**
     * One subscription per request kind, kept so that a newer request of the same kind and
     * onDestroy can cancel the one in flight.
     */
    private Subscription apiCornersSubsc, apiItemClickFullUrlSubsc, apiItemClickUrlSubsc;
    private ShopDetailPageEntity mItemEntity;
    /**
     * Corner entries keyed by corner pk, rebuilt on each corners response and handed to every
     * fragment that loadFragment creates.
     */
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData = new HashMap<>();
    /**
     * Set only by switchToOtherDetail and left in place afterwards, so every later fragment load
     * uses the same slide animation until the next switch.
     */
    private String mSwitchType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity);
        // A missing pk reads as -1; onNewIntent uses 0 for the same case.
        pk = getIntent().getIntExtra("pk", -1);
        source = getIntent().getStringExtra("source");
        url = getIntent().getStringExtra("url");
        fromPage = getIntent().getStringExtra("fromPage");
        String title = getIntent().getStringExtra("title");
        // Only a launch from the launcher records the launcher as the source page, a "-1,-1"
        // coordinate and a launcher click; any other entry takes the page currently recorded in
        // NetworkUtils as its source.
        if (!TextUtils.isEmpty(fromPage) && fromPage.equals(Source.LAUNCHER.getValue())) {
            //来自launcher的跳转，记录pagesource为launcher,coordinate为-1
            NetworkUtils.setEntryDetailSourcePageStr(Page.LAUNCHER.getValue());
            setCoordinate("-1,-1");
            CallaPlay callaPlay=new CallaPlay();
            callaPlay.launcher_vod_click("item", pk, title, -1);
        } else {
            NetworkUtils.setEntryDetailSourcePageStr(NetworkUtils.gEntryDetail.page);
        }
        NetworkUtils.setEntryDetailPageStr(Page.DETAIL.getValue());
        sendFloatAdPage(Page.DETAIL.getValue());
        SmartLog.debugLog(TAG, "StoreSubjectActivity get extra pk:" + pk + " source:" + source + " url:" + url);
        fetchItemByUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If another screen changed the recorded page while this one was covered, the detail page
        // is recorded again with that screen as its source, and the float ad page is resent.
        if (!NetworkUtils.gEntryDetail.page.equals(Page.DETAIL.getValue())) {
            NetworkUtils.setEntryDetailSourcePageStr(NetworkUtils.gEntryDetail.page);
            NetworkUtils.setEntryDetailPageStr(Page.DETAIL.getValue());
            sendFloatAdPage(Page.DETAIL.getValue());
        }
        revertEntryDetail();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        // Each pending request is cancelled so that no callback touches the dialog or the fragment
        // manager after the activity is gone.
        if (apiCornersSubsc != null && !apiCornersSubsc.isUnsubscribed()) {
            apiCornersSubsc.unsubscribe();
            apiCornersSubsc = null;
        }
        if (apiItemClickFullUrlSubsc != null && !apiItemClickFullUrlSubsc.isUnsubscribed()) {
            apiItemClickFullUrlSubsc.unsubscribe();
            apiItemClickFullUrlSubsc = null;
        }
        if (apiItemClickUrlSubsc != null && !apiItemClickUrlSubsc.isUnsubscribed()) {
            apiItemClickUrlSubsc.unsubscribe();
            apiItemClickUrlSubsc = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A video fragment gets to react before the default back handling runs, which still
        // happens afterwards.
        BaseFragment current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current != null && current instanceof BaseVideoFragment) {
            ((BaseVideoFragment) current).onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the extras below come from it;
        // fromPage is not read again, so launcher tracking happens only in onCreate.
        setIntent(intent);
        pk = getIntent().getIntExtra("pk", 0);
        source = getIntent().getStringExtra("source");
        url = getIntent().getStringExtra("url");
        SmartLog.debugLog(TAG, "StoreSubjectActivity get extra pk:" + pk + " source:" + source + " url:" + url);
        fetchItemByUrl(url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // On key-down a video fragment restarts its no-operation timer, and Back while the video
        // is full screen only shrinks it and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            BaseFragment current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (current != null && current instanceof BaseVideoFragment) {
                ((BaseVideoFragment) current).startNoOperationTimer();
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && ((BaseVideoFragment) current).isVideoFullScreen()) {
                    ((BaseVideoFragment) current).switchFullScreenAndSize(false);
                    return true;
                }
            }
        }
        // Down and up events both go to a video fragment's handleOnKey; only those it declines
        // reach the base class, so keys the fragment handles skip the 400 ms throttle.
        BaseFragment current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current != null && current instanceof BaseVideoFragment) {
            ret = ((BaseVideoFragment) current).handleOnKey(event.getKeyCode(), event);
            if (!ret)
                return super.dispatchKeyEvent(event);
            return ret;
        }
        return super.dispatchKeyEvent(event);
    }

    private void fetchItemByUrl(String url) {
        // An empty or null URL returns before the dialog is shown, so nothing stays on screen.
        if (url == null || url.isEmpty())
            return;
        showLoadingDialog();
        // URLs starting with "http" go to the endpoint that takes a full URL; any other value is
        // parsed into item and clip parts below.
        if (url.startsWith("http")) {
            // Cancelling the earlier request on this path keeps a late response from overwriting
            // mItemEntity after a newer request starts.
            if (apiItemClickFullUrlSubsc != null && !apiItemClickFullUrlSubsc.isUnsubscribed()) {
                apiItemClickFullUrlSubsc.unsubscribe();
            }
            apiItemClickFullUrlSubsc = SkyService.ServiceManager.getService().apiShopDetailPageUrl(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ShopDetailPageEntity>() {
                        @Override
                        public void onCompleted() {
                            SmartLog.debugLog(TAG, "onError");
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            SmartLog.debugLog(TAG, "onError");
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onNext(ShopDetailPageEntity shopDetailPageEntity) {
                            SmartLog.debugLog(TAG, "onNext shopDetailPageEntity = " + shopDetailPageEntity);
                            mItemEntity = shopDetailPageEntity;
                            // The corners are fetched only after the item arrives, because
                            // loadFragment reads mItemEntity.
                            fetchShopCorners();
                        }
                    });
        } else {
            // Relative paths are split at the first slash after the "/api/item/" prefix is
            // removed: "/api/item/123/45/" gives main "123" and clip "45/", while "123/" and "123"
            // both give main "123" and an empty clip.
            if (url.startsWith("/api/item/")) {
                if (url.length() > 1) {
                    url = url.replace("/api/item/", "");
                }
            }
            String mainurl, clipurl = "";
            if (!url.contains("/")) {
                mainurl = url;
            } else {
                int pos = url.indexOf("/");
                mainurl = url.substring(0, pos);
                if (pos != url.length() - 1) {
                    clipurl = url.substring(pos + 1);
                }
            }
            if (apiItemClickUrlSubsc != null && !apiItemClickUrlSubsc.isUnsubscribed()) {
                apiItemClickUrlSubsc.unsubscribe();
            }
            apiItemClickUrlSubsc = SkyService.ServiceManager.getService().apiShopDetailPage(mainurl, clipurl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ShopDetailPageEntity>() {
                        @Override
                        public void onCompleted() {
                            SmartLog.debugLog(TAG, "onError");
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            SmartLog.debugLog(TAG, "onError");
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onNext(ShopDetailPageEntity shopDetailPageEntity) {
                            SmartLog.debugLog(TAG, "onNext shopDetailPageEntity = " + shopDetailPageEntity);
                            mItemEntity = shopDetailPageEntity;
                            fetchShopCorners();
                        }
                    });
        }
    }

    /**
     * Must run after mItemEntity is set, since its response calls loadFragment, which reads
     * mItemEntity.subcontent_model.
     */
    public void fetchShopCorners() {
        if (apiCornersSubsc != null && !apiCornersSubsc.isUnsubscribed()) {
            apiCornersSubsc.unsubscribe();
        }
        apiCornersSubsc = SkyService.ServiceManager.getService().apiShopCorners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShopCornersEntity>() {
                    @Override
                    public void onCompleted() {
                        SmartLog.debugLog(TAG, "onCompleted");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SmartLog.debugLog(TAG, "onError");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(ShopCornersEntity shopCornersEntity) {
                        SmartLog.debugLog(TAG, "onNext shopCornersEntity = " + shopCornersEntity);
                        // The map is cleared before refilling so corners missing from the new
                        // response do not linger; if two corners share a pk, the later one in the
                        // array wins.
                        mShopCornersUrlData.clear();
                        for (int i = 0; i < shopCornersEntity.corners.length; i++) {
                            mShopCornersUrlData.put(shopCornersEntity.corners[i].pk, shopCornersEntity.corners[i]);
                        }
                        loadFragment();
                    }
                });
    }

    private void loadFragment() {
        // "video" opens a split video fragment that also gets the source extra, "image_all" opens
        // a full-screen image fragment and "image_split" opens a split image fragment; any other
        // value leaves the container unchanged.
        switch (mItemEntity.subcontent_model) {
            case "video":
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                SplitVideoFragment currentFragment = SplitVideoFragment.newInstance(mItemEntity, mShopCornersUrlData,source);
                // LEFT_SWITCH slides the new page in from the left and the old one out to the
                // right, RIGHT_SWITCH does the reverse, and null or any other value keeps the
                // default transition.
                if (mSwitchType != null) {
                    if (mSwitchType.equals(LEFT_SWITCH)) {
                        fragmentTransaction.setCustomAnimations(R.anim.anim_left_in, R.anim.anim_right_out);
                    } else if (mSwitchType.equals(RIGHT_SWITCH)) {
                        fragmentTransaction.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                }
                fragmentTransaction.replace(R.id.fragment_container, currentFragment);
                // The response can arrive after the activity state is saved, where a plain commit
                // would throw IllegalStateException; this commit goes through, but the change may
                // be lost if the activity is restored.
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case "image_all":
                FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                FullScreenFragment currentFragment2 = FullScreenFragment.newInstance(mItemEntity, mShopCornersUrlData);
                if (mSwitchType != null) {
                    if (mSwitchType.equals(LEFT_SWITCH)) {
                        fragmentTransaction2.setCustomAnimations(R.anim.anim_left_in, R.anim.anim_right_out);
                    } else if (mSwitchType.equals(RIGHT_SWITCH)) {
                        fragmentTransaction2.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                }
                fragmentTransaction2.replace(R.id.fragment_container, currentFragment2);
                fragmentTransaction2.commitAllowingStateLoss();
                break;
            case "image_split":
                FragmentTransaction fragmentTransaction3 = getSupportFragmentManager().beginTransaction();
                SplitFragment currentFragment3 = SplitFragment.newInstance(mItemEntity, mShopCornersUrlData);
                if (mSwitchType != null) {
                    if (mSwitchType.equals(LEFT_SWITCH)) {
                        fragmentTransaction3.setCustomAnimations(R.anim.anim_left_in, R.anim.anim_right_out);
                    } else if (mSwitchType.equals(RIGHT_SWITCH)) {
                        fragmentTransaction3.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                }
                fragmentTransaction3.replace(R.id.fragment_container, currentFragment3);
                fragmentTransaction3.commitAllowingStateLoss();
                break;
        }

    }

    /**
     * Called by a fragment to move to another item in place: the switch type picks the animation
     * of the fragment that replaces the current one, and the new item records this detail page as
     * its source.
     */
    @Override
    public void switchToOtherDetail(String uri, @Nullable String switchType) {
        mSwitchType = switchType;
        fetchItemByUrl(uri);
        related_click();
        NetworkUtils.setEntryDetailSourcePageStr(Page.DETAIL.getValue());
    }

    /**
     * Sends a goods_detail_in event with the activity's source plus the given id, title and page,
     * after NetworkUtils adds its video entry parameters.
     */
    public void goods_detail_in(int pk ,String title,String page) {
        HashMap<String, Object> tempMap = new HashMap<>();
        tempMap.put("source", source);
        tempMap.put("id", pk);
        tempMap.put("title", title);
        tempMap.put("goods_page", page);
        String eventName = "goods_detail_in";
        tempMap = NetworkUtils.fillVideoEnterParam(tempMap, true);
        HashMap<String, Object> properties = tempMap;
        new NetworkUtils.DataCollectionTask().execute(eventName, properties);
    }

    /**
     * Reports a jump to another goods detail; the player, position, section and duration keys are
     * sent with null values.
     */
    public void related_click() {
        HashMap<String, Object> tempMap = new HashMap<>();
        tempMap.put("to", "goods_detail");
        tempMap.put("duration", null);
        tempMap.put("position", null);
        tempMap.put("section", null);
        tempMap.put("player", null);
        tempMap.put("channel", "shiyunshop");
        String eventName = "related_click";
        tempMap = NetworkUtils.fillVideoEnterParam(tempMap);
        HashMap<String, Object> properties = tempMap;
        new NetworkUtils.DataCollectionTask().execute(eventName, properties);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 closes this screen; any other result keeps it open.
        if (resultCode == 200) {
            finish();
        }
    }

    public void showLoadingDialog() {
        // The dialog is built once and reused; its text is reset to the loading string before each
        // show.
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        mLoadingDialog.setTvText(getString(R.string.loading_text));
        mLoadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never built or is already hidden, so the several
        // callbacks that call it can overlap.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.setTvText(getString(R.string.loading_text));
        }
    }

    /**
     * The fragment calls this when its content has loaded, which also closes the loading dialog.
     */
    @Override
    public void loadComplete() {
        super.loadComplete();
        dismissLoadingDialog();
    }

    /**
     * Stops video playback when the app goes to the background; a non-video fragment is left as it
     * is.
     */
    @Override
    public void appEnterBackground() {
        super.appEnterBackground();
        BaseFragment current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current instanceof BaseVideoFragment) {
            ((BaseVideoFragment) current).stopPlayerForOtherPage("source");
        }
    }

    @Override
    public String getFloatAdSourceString() {
        return AlertConstant.SOURCE.DETAIL.getValue();
    }

    /**
     * A jump to another page likewise stops playback in a video fragment before leaving.
     */
    @Override
    public void receiveJumpPageAction() {
        BaseFragment current = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current instanceof BaseVideoFragment) {
            ((BaseVideoFragment) current).stopPlayerForOtherPage("source");
        }
    }
}
