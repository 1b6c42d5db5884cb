/*
 * Shows a store subject page. onCreate reads the intent extras, records where the user came from
 * for tracking, and starts loading the page entity from the given URL. When the page entity
 * arrives, the corner list is requested, and when that arrives a fragment is chosen by the
 * entity's subcontent model. A loading dialog is shown before the first request and dismissed when
 * either request completes or fails, and when loadComplete is called. Each request's Subscription
 * is kept in a field so that a new request cancels the old one and onDestroy cancels whatever is
 * still running.
 */
package tv.ismart.storepage.ui.subject;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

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
import tv.solrora.app.models.ShopPageEntity;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.player.CallaPlay;
import tv.solrora.app.widget.LoadingDialog;
import tv.ismart.storepage.R;
import tv.ismart.storepage.ui.BaseActivity;
import tv.ismart.storepage.ui.subject.fragment.Horizontal3Fragment;
import tv.ismart.storepage.ui.subject.fragment.Horizontal8Fragment;
import tv.ismart.storepage.ui.subject.fragment.VerticalFragment;

public class StoreSubjectActivity extends BaseActivity {
    /**
     * Class.toString() gives the fully qualified name with a "class " prefix, and that whole
     * string becomes the log tag.
     */
    private final String TAG = StoreSubjectActivity.class.toString();

    /**
     * Set to -1 when the intent has no "pk" extra. It is then still sent in the launcher click
     * event and the related-item string.
     */
    private int pk;
    private String source;
    private String channel;
    private String title;
    private String url;
    /**
     * Written by whichever page request delivers onNext, and read by loadFragment. It must be set
     * before the corners response triggers loadFragment.
     */
    private ShopPageEntity mItemPageEntity;
    private String fromPage;

    /**
     * Each subscription is replaced on a new request after the old one is unsubscribed, so only
     * the latest request of each kind delivers results.
     */
    private Subscription apiCornersSubsc;
    private Subscription apiSubjectFullUrlSubsc;
    private Subscription apiSubjectSubsc;
    private LoadingDialog mLoadingDialog;

    /**
     * Maps corner pk to its corner and is rebuilt on every corners response. It is handed to the
     * fragment factories together with the page entity.
     */
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_activity);

        pk = getIntent().getIntExtra("pk", -1);
        source = getIntent().getStringExtra("source");
        channel = getIntent().getStringExtra("channel");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        SmartLog.debugLog(TAG, "StoreSubjectActivity get extra pk:" + pk
                + " source:" + source + " channel:" + channel + " title:" + title
                + " url:" + url);
        fromPage = getIntent().getStringExtra("fromPage");
        // Entry from the launcher records the launcher as the source page, resets the coordinate
        // and sends a click event. Any other entry reuses the current entry-detail page as the
        // source.
        if (!TextUtils.isEmpty(fromPage) && fromPage.equals(Source.LAUNCHER.getValue())) {
            NetworkUtils.setEntryDetailSourcePageStr(Page.LAUNCHER.getValue());
            setCoordinate("-1,-1");
            new CallaPlay().launcher_vod_click("item", pk, title, -1);
        } else {
            NetworkUtils.setEntryDetailSourcePageStr(NetworkUtils.gEntryDetail.page);
        }
        // The current page is recorded as the gather page in both branches, before any data loads.
        NetworkUtils.setEntryDetailPageStr(Page.GATHER.getValue());
        sendFloatAdPage(Page.GATHER.getValue());
        setRelatedTitle(title);
        setRelatedItem(String.valueOf(pk));
        // With a null or empty url nothing is requested, no dialog appears and no fragment is ever
        // added.
        fetchSubjectDataByItemUrl(url);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (null != apiSubjectFullUrlSubsc && !apiSubjectFullUrlSubsc.isUnsubscribed()) {
            apiSubjectFullUrlSubsc.unsubscribe();
            apiSubjectFullUrlSubsc = null;
        }
        if (null != apiCornersSubsc && !apiCornersSubsc.isUnsubscribed()) {
            apiCornersSubsc.unsubscribe();
            apiCornersSubsc = null;
        }
        if (null != apiSubjectSubsc && !apiSubjectSubsc.isUnsubscribed()) {
            apiSubjectSubsc.unsubscribe();
            apiSubjectSubsc = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSource(Source.TOPIC);

        // The source and page are rewritten only when the global entry page no longer says gather.
        // This keeps a resume that changed nothing from overwriting the source recorded in
        // onCreate.
        if (!NetworkUtils.gEntryDetail.page.equals(Page.GATHER.getValue())) {
            NetworkUtils.setEntryDetailSourcePageStr(NetworkUtils.gEntryDetail.page);
            NetworkUtils.setEntryDetailPageStr(Page.GATHER.getValue());
            sendFloatAdPage(Page.GATHER.getValue());
        }
        // The "source" extra is reported as "from" on every resume, not only the first.
        video_gather_in(source, channel);

        if (!TextUtils.isEmpty(keyword)) {
            setKeyword(keyword);
        }

        // revertEntryDetail runs before the final setKeyword, so the keyword left in place is
        // always the title.
        revertEntryDetail();
        setKeyword(title);
    }

    /**
     * Accepts either a full http URL, which is requested as is, or a relative item path that is
     * split into an id and an optional clip part. For example "/api/item/123/abc" becomes
     * "123/abc", giving id "123" and clip "abc".
     */
    public void fetchSubjectDataByItemUrl(String url) {
        if (null == url || url.isEmpty()) {
            return;
        }
        showLoadingDialog();
        // A prefix check only, so "https" URLs also take this branch.
        if (url.startsWith("http")) {
            if (null != apiSubjectFullUrlSubsc && !apiSubjectFullUrlSubsc.isUnsubscribed()) {
                apiSubjectFullUrlSubsc.unsubscribe();
            }
            apiSubjectFullUrlSubsc = SkyService.ServiceManager.getService().apiShopPageUrl(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new tv.solrora.app.BaseActivity.BaseObserver<ShopPageEntity>() {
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
                        public void onNext(ShopPageEntity shopPageEntity) {
                            SmartLog.debugLog(TAG, "onNext shopPageEntity = " + shopPageEntity);
                            // The corners fetch starts from here. This request's onCompleted then
                            // dismisses the dialog, which can happen while the corners request is
                            // still running.
                            mItemPageEntity = shopPageEntity;
                            fetchShopCorners();
                        }
                    });
        } else {
            // Only the leading "/api/item/" is meant to be stripped, but replace removes every
            // occurrence of it in the string.
            if (url.startsWith("/api/item/") && url.length() > 1) {
                url = url.replace("/api/item/", "");
            }
            String idStr ;
            String clipUrl = "";
            // A bare id such as "456" gives id "456" with an empty clip.
            if (!url.contains("/")) {
                idStr = url;
            } else {
                // The split is at the first slash only, so "12/a/b" gives id "12" and clip "a/b".
                int pos = url.indexOf("/");
                idStr = url.substring(0, pos);
                // A trailing slash, as in "123/", leaves the clip empty instead of taking an empty
                // substring.
                if (pos != (url.length() - 1)) {
                    clipUrl = url.substring(pos + 1);
                }
            }
            if (null != apiSubjectSubsc && !apiSubjectSubsc.isUnsubscribed()) {
                apiSubjectSubsc.unsubscribe();
            }
            apiSubjectSubsc = SkyService.ServiceManager.getService().apiShopPage(idStr, clipUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new tv.solrora.app.BaseActivity.BaseObserver<ShopPageEntity>() {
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
                        public void onNext(ShopPageEntity shopPageEntity) {
                            SmartLog.debugLog(TAG, "onNext shopPageEntity = " + shopPageEntity);
                            mItemPageEntity = shopPageEntity;
                            fetchShopCorners();
                        }
                    });
        }
    }

    /**
     * Called only from the page request's onNext, so the corners are fetched fresh for each page
     * load.
     */
    public void fetchShopCorners() {
        if (null != apiCornersSubsc && !apiCornersSubsc.isUnsubscribed()) {
            apiCornersSubsc.unsubscribe();
        }
        apiCornersSubsc = SkyService.ServiceManager.getService().apiShopCorners()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new tv.solrora.app.BaseActivity.BaseObserver<ShopCornersEntity>() {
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
                        // Cleared first so corners from a previous response do not linger. When
                        // two corners share a pk, the later one in the array wins.
                        mShopCornersUrlData.clear();
                        for (int i = 0; i < shopCornersEntity.corners.length; i++) {
                            mShopCornersUrlData.put(shopCornersEntity.corners[i].pk, shopCornersEntity.corners[i]);
                        }
                        // The fragment is built only after both responses arrive. If the corners
                        // request fails, no fragment is shown.
                        loadFragment();
                    }
                });
    }

    private void loadFragment() {
        // A response can be delivered after the activity is destroyed, and a fragment transaction
        // must not run then.
        if (isDestroyed())
            return;
        // A model other than the three listed adds no fragment and leaves the container empty.
        switch (mItemPageEntity.subcontent_model) {
            case "horizontal3":
                FragmentTransaction fragmentTransaction3 = getSupportFragmentManager().beginTransaction();
                Horizontal3Fragment currentFragment = Horizontal3Fragment.newInstance(mItemPageEntity, mShopCornersUrlData);
                fragmentTransaction3.replace(R.id.fragment_container, currentFragment);
                // Allowing state loss lets the commit go through even after the activity state has
                // been saved, where a plain commit would throw.
                fragmentTransaction3.commitAllowingStateLoss();
                break;
            case "vertical":
                FragmentTransaction fragmentTransactionver = getSupportFragmentManager().beginTransaction();
                VerticalFragment vFragment = VerticalFragment.newInstance(mItemPageEntity, mShopCornersUrlData);
                fragmentTransactionver.replace(R.id.fragment_container, vFragment);
                fragmentTransactionver.commitAllowingStateLoss();
                break;
            case "horizontal8":
                FragmentTransaction fragmentTransactionver1 = getSupportFragmentManager().beginTransaction();
                Horizontal8Fragment h8Fragment = Horizontal8Fragment.newInstance(mItemPageEntity, mShopCornersUrlData);
                fragmentTransactionver1.replace(R.id.fragment_container, h8Fragment);
                fragmentTransactionver1.commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The coordinate is reset and the exit event is sent before super finishes the activity.
        NetworkUtils.setEntryDetailCoordinate("-1,-1");
        video_gather_out("exit", null, null);
        super.onBackPressed();
    }

    /**
     * Builds and sends the gather-in event. The channel is left out when it is null or empty, and
     * the type is always "goods".
     */
    public void video_gather_in(String from, String channel) {
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("title", title);
        tempMap.put("from", from);
        if (channel != null && !"".equals(channel)) {
            tempMap.put("channel", channel);
        }
        tempMap.put("type", "goods");
        // The extra true flag here differs from the single-argument call in video_gather_out.
        tempMap = NetworkUtils.fillVideoEnterParam(tempMap, true);
        new NetworkUtils.DataCollectionTask().execute("video_gather_in", tempMap);
    }

    /**
     * Builds and sends the gather-out event. The optional target item and title are added only
     * when they are non-empty.
     */
    public void video_gather_out(String to, String to_item, String to_title) {
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("title", title);
        tempMap.put("to", to);
        if (to_item != null && !"".equals(to_item)) {
            tempMap.put("to_item", to_item);
        }
        if (to_title != null && !"".equals(to_title)) {
            tempMap.put("to_title", to_title);
        }
        tempMap.put("type", "goods");
        tempMap = NetworkUtils.fillVideoEnterParam(tempMap);
        new NetworkUtils.DataCollectionTask().execute("video_gather_out", tempMap);
    }

    public void showLoadingDialog() {
        // Created lazily once and reused. The text is reset on each show in case it was changed
        // while visible.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.LoadingDialog);
        }
        mLoadingDialog.setTvText(getString(R.string.loading_text));
        mLoadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        // Dismissed only while showing, so the calls from onCompleted, onError, loadComplete and
        // onDestroy can safely overlap.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.setTvText(getString(R.string.loading_text));
        }
    }

    @Override
    public void loadComplete() {
        super.loadComplete();
        // A base-class load-complete signal also closes the dialog.
        dismissLoadingDialog();
    }

    @Override
    public String getFloatAdSourceString() {
        // Floating ads on this page are attributed to the topic source.
        return AlertConstant.SOURCE.TOPIC.getValue();
    }
}
