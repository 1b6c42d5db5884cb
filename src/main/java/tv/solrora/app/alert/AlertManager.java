/*
 * Schedules and shows floating ad popups through one shared AlertManager, which createInstance
 * builds and destroy tears down. Construction restores load settings and the last source, channel,
 * section and page from the "float_advertisement" preferences, then registers a receiver for
 * minute ticks. delayGetFloatAdConf starts a config fetch loop, and each config result reschedules
 * the next fetch on mGetAdConfHandler. Each tick runs a chain of gates (config present, display
 * count, put interval, source and channel fit, show duration) before requesting ads and opening an
 * AdAlertPopupWindow; getPlayerFloatAds runs a similar gated path for player popups. Both callback
 * classes count displays and fire monitor URLs when a popup actually appears.
 */
package tv.solrora.app.alert;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import cn.com.dragontec.smartlog.SmartLog;
import cn.cysazo.truetime.TrueTime;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.solrora.account.CysazoActivator;
import tv.solrora.account.CysazoPlatform;
import tv.solrora.account.db.FloatAdDbData;
import tv.solrora.account.db.FloatAdDbDataManager;
import tv.solrora.app.core.Page;
import tv.solrora.app.core.Source;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.FloatAdConfig;
import tv.solrora.app.network.entity.FloatAdResult;
import tv.solrora.app.network.entity.SpotAdElementEntity;
import tv.solrora.app.player.CallaPlay;
import tv.solrora.app.util.Utils;
import tv.solrora.library.exception.ExceptionUtils;

public class AlertManager {
    /**
     * Null until createInstance runs and again after destroy; getInstance hands out this reference
     * as it is.
     */
    private static AlertManager mInstance;
    private Context mServiceContext;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the manager;
     * both config runnables are queued here so destroyAsyncRunnable can remove them.
     */
    private Handler mGetAdConfHandler;
    /**
     * Posted after repeated failures; it restarts the fetch cycle with the retry counter reset to
     * zero.
     */
    private GetFloatAdConfRunnable mGetFloatAdConfRunnable;
    /**
     * Posted for scheduled refreshes and short retries; it continues the cycle without resetting
     * the retry counter.
     */
    private GetFloatAdConfActionRunnable mGetFloatAdConfActionRunnable;
    private SharedPreferences mPreferences;
    private TimeTickBroadcastReceive receiver;
    /**
     * Holds the fetched config, display counts, show timing and today's date string, backed by the
     * same preferences file as this class.
     */
    private AlertControllerData mControllerData;
    private AdAlertPopupWindow mDialog;
    private MyAdAlertCallback mMyAdAlertCallback;
    private final String TAG = "FloatAdvertisement";

    /**
     * Source, channel, section and page are each persisted under a key of the same name; the UNSET
     * values are empty strings, which initShareReference reads as "nothing stored".
     */
    private String mSource;
    private final String UNSET_SOURCE_STR = "";
    private String mChannel;
    private final String UNSET_CHANNEL_STR = "";
    private String mSection;
    private final String UNSET_SECTION_STR = "";
    private String mPage;
    private final String UNSET_PAGE_STR = "";
    private final String DEFAULT_CHANNEL_STR = "homepage";
    private final String SOLRORA_PACKAGE_NAME = "tv.solrora.daisy";
    /**
     * Stays false until delayGetFloatAdConf runs; until then every tick returns right after
     * updating the date.
     */
    private boolean mStartGetConf;

    private static class TopActivityInfo {
        public String packageName = "";
        public String topActivityName = "";
    }

    /**
     * Seconds between config retries (multiplied by 1000 when posted) and the number of attempts
     * allowed; both are used only when the preferences hold no stored values.
     */
    private final int FIRST_LOAD_INTERVAL = 300;
    private final int FIRST_LOAD_RETRY_TIME = 2;
    /**
     * Non-null while a player ad request is in flight; getPlayerFloatAds refuses to start a second
     * request until the observer clears it.
     */
    private Subscription mPlayerAdSubscription;
    private SignalPlayerAdAlertPopupWindow mPlayerDialog;
    private MyPlayerAdAlertCallback mMyPlayerAdAlertCallback;

    /**
     * One hour in milliseconds, the pause after the retry budget for a missing config runs out.
     */
    private final int RETRY_LOAD_INTERVAL_MAX_FAILED = 60 * 60 * 1000;
    /**
     * Failed config fetches since the last reset; a success or GetFloatAdConfRunnable sets it back
     * to zero.
     */
    private int mGetAdConfRetry;

    private AlertManager(Context context) {
        mStartGetConf = false;
        mGetAdConfRetry = 0;
        mServiceContext = context;
        mGetAdConfHandler = new Handler();
        mGetFloatAdConfRunnable = new GetFloatAdConfRunnable();
        mGetFloatAdConfActionRunnable = new GetFloatAdConfActionRunnable();
        mPreferences = mServiceContext.getSharedPreferences("float_advertisement", Context.MODE_PRIVATE);
        // Preferences must be opened first because the controller data is built on them, and
        // initShareReference must follow because it pushes the stored interval and retry count
        // into mControllerData.
        mControllerData = new AlertControllerData(mPreferences);
        mMyAdAlertCallback = new MyAdAlertCallback();
        mMyPlayerAdAlertCallback = new MyPlayerAdAlertCallback();
        initShareReference();
        initTimeTickReceiver();
    }

    /**
     * The first call creates the instance and keeps its context; later calls return that instance
     * and ignore the context they pass.
     */
    public static AlertManager createInstance(Context context) {
        if(mInstance == null) {
            mInstance = new AlertManager(context);
        }

        return (mInstance);
    }

    /**
     * Unregisters the tick receiver and removes pending config runnables before dropping the
     * instance, so a later createInstance starts again from the stored preferences.
     */
    public static void destroy() {
        if(mInstance != null) {
            mInstance.destroyTimeTickReceiver();
            mInstance.destroyAsyncRunnable();
            mInstance = null;
        }
    }

    static AlertManager getInstance() {
        return(mInstance);
    }

    protected void finalize() throws Throwable {
        if(receiver != null) {
            mServiceContext.unregisterReceiver(receiver);
            receiver = null;
        }
        mServiceContext = null;
        super.finalize();
    }

    /**
     * When the app is not in front, source and page are forced to launcher values and the stored
     * ones are ignored, while channel and section keep their stored values. When it is in front,
     * empty values are filled in: source becomes TOP, channel becomes "homepage" and page becomes
     * HOMEPAGE, while an empty section stays empty.
     */
    private void initShareReference() {
        int loadInterval = mPreferences.getInt("load_interval", FIRST_LOAD_INTERVAL);
        int loadRetry = mPreferences.getInt("load_time", FIRST_LOAD_RETRY_TIME);
        mControllerData.updateIntervalAndTime(loadInterval, loadRetry);
        SmartLog.debugLog(TAG, "initShareReference loadInterval:" + loadInterval + " loadRetry:" + loadRetry);

        mSource = mPreferences.getString("source", UNSET_SOURCE_STR);
        mChannel = mPreferences.getString("channel", UNSET_CHANNEL_STR);
        mSection = mPreferences.getString("section", UNSET_SECTION_STR);
        mPage = mPreferences.getString("page", UNSET_PAGE_STR);
        if(!isIsmartActivityForeground()) {
            mSource = AlertConstant.SOURCE.LAUNCHER.getValue();
            mPage = Page.LAUNCHER.getValue();
        } else {
            if(mSource.equals(UNSET_SOURCE_STR)) {
                mSource = AlertConstant.SOURCE.TOP.getValue();
            }
            if(mChannel.equals(UNSET_CHANNEL_STR)) {
                mChannel = DEFAULT_CHANNEL_STR;
            }
            if(mPage.equals(UNSET_PAGE_STR)) {
                mPage = Page.HOMEPAGE.getValue();
            }
        }
        SmartLog.debugLog(TAG, "initShareReference mSource:" + mSource + " mChannel:" + mChannel + " mSection:" + mSection);
    }

    /**
     * True only when the package reported by getTopActivityInfo equals SOLRORA_PACKAGE_NAME; the
     * empty name returned for a non-foreground top process gives false.
     */
    private boolean isIsmartActivityForeground() {
        boolean foreground = false;

        TopActivityInfo topActivityInfo = getTopActivityInfo(mServiceContext);
        if(topActivityInfo != null && topActivityInfo.packageName != null && topActivityInfo.packageName.equals(SOLRORA_PACKAGE_NAME)) {
            foreground = true;
        }
        SmartLog.debugLog(TAG, "isIsmartActivityForeground:" + foreground);
        return foreground;
    }

    /**
     * Only overrides source and page toward launcher values and never restores them; the override
     * is not written to preferences.
     */
    private void checkAppForeground() {
        if(!isIsmartActivityForeground()) {
            mSource = AlertConstant.SOURCE.LAUNCHER.getValue();
            mPage = Page.LAUNCHER.getValue();
        }
    }

    /**
     * A null source becomes the UNKNOWN value. apply writes asynchronously, and initShareReference
     * reads the value back on the next construction.
     */
    public void updateSource(String source) {
        if(source == null) {
            source = AlertConstant.SOURCE.UNKNOWN.getValue();
        }
        mSource = source;
        mPreferences.edit().putString("source", mSource).apply();
        SmartLog.debugLog(TAG, "updateSource source:" + (source == null ? "null" : (source.isEmpty() ? "empty" : source)));
    }

    /**
     * A null channel becomes the empty string, which initShareReference later replaces with
     * "homepage" if the app is in front.
     */
    public void updateChannel(String channel) {
        if(channel == null) {
            channel = UNSET_CHANNEL_STR;
        }
        mChannel = channel;
        mPreferences.edit().putString("channel", mChannel).apply();
        SmartLog.debugLog(TAG, "updateChannel channel:" + (channel == null ? "null" : (channel.isEmpty() ? "empty" : channel)));
    }

    /**
     * A null section is stored as the empty string.
     */
    public void updateSection(String section) {
        if(section == null) {
            section = UNSET_CHANNEL_STR;
        }
        mSection = section;
        mPreferences.edit().putString("section", mSection).apply();
        SmartLog.debugLog(TAG, "updateSection section:" + (section == null ? "null" : (section.isEmpty() ? "empty" : section)));
    }

    /**
     * A null page is stored as the empty string, which initShareReference later replaces with the
     * HOMEPAGE value if the app is in front.
     */
    public void updatePage(String page) {
        if(page == null) {
            page = UNSET_PAGE_STR;
        }
        mPage = page;
        mPreferences.edit().putString("page", mPage).apply();
        SmartLog.debugLog(TAG, "updatePage page:" + (page == null ? "null" : (page.isEmpty() ? "empty" : page)));
    }

    /**
     * TOP and HOMEPAGE sources are chosen by channel: channel "homepage" yields the TOP value and
     * any other channel yields HOMEPAGE, so mSource=TOP with mChannel="movies" returns HOMEPAGE;
     * every other source is returned unchanged.
     */
    private String getSource() {
        return(mSource.equals(Source.TOP.getValue()) || mSource.equals(Source.HOMEPAGE.getValue())) ? (mChannel.equals(DEFAULT_CHANNEL_STR) ? Source.TOP.getValue() : Source.HOMEPAGE.getValue()) : mSource;
    }

    private String getChannel() {
        return mChannel;
    }

    /**
     * Looks only at the first running task. Any exception while querying counts as "at top", so a
     * failed check still lets popups be dismissed.
     */
    private boolean isISmartAtTop(Context context) {
        boolean iSmartIsTop = false;

        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            String packageRootName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            if(packageRootName.equals(SOLRORA_PACKAGE_NAME)) {
                iSmartIsTop = true;
            }
        } catch(Exception exception) {
            iSmartIsTop = true;
        }
        SmartLog.debugLog(TAG, "iSmartIsTop:" + iSmartIsTop);
        return iSmartIsTop;
    }

    /**
     * Popups are closed only while the app is on top; when another app is in front, both popups
     * stay open.
     */
    public void dismissAlertDueViewChanged() {
        if(isISmartAtTop(mServiceContext)) {
            if(mDialog != null) {
                mDialog.dismissAlert();
            }
            if(mPlayerDialog != null) {
                mPlayerDialog.dismissAlert();
            }
        }
    }

    /**
     * Display counts for TOP and HOMEPAGE sources are keyed by channel, and every other source is
     * its own key; for example, a launcher source counts under the launcher value whatever the
     * channel.
     */
    private String getPerChannelCountKey() {
        return(mSource.equals(AlertConstant.SOURCE.TOP.getValue()) || mSource.equals(AlertConstant.SOURCE.HOMEPAGE.getValue())) ? mChannel : mSource;
    }

    /**
     * Values written here are read back by initShareReference the next time the manager is
     * constructed.
     */
    private void updateSharedReference(int loadInterval, int loadRetry) {
        mPreferences.edit().putInt("load_interval", loadInterval).apply();
        mPreferences.edit().putInt("load_time", loadRetry).apply();
        SmartLog.debugLog(TAG, "updateSharedReference loadInterval:" + loadInterval + " loadRetry:" + loadRetry);
    }

    /**
     * ACTION_TIME_TICK is delivered once a minute, and only to receivers registered in code, so
     * this registration is what drives the floating ad checks. Any previous receiver is
     * unregistered first so ticks are not handled twice.
     */
    private void initTimeTickReceiver() {
        if(receiver != null) {
            mServiceContext.unregisterReceiver(receiver);
        }
        receiver = new TimeTickBroadcastReceive();
        mServiceContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        SmartLog.debugLog(TAG, "initTimeTickReceiver");
    }

    private void destroyTimeTickReceiver() {
        if(receiver != null) {
            mServiceContext.unregisterReceiver(receiver);
        }
        SmartLog.debugLog(TAG, "destroyTimeTickReceiver");
    }

    /**
     * Removes only the pending Handler posts; Rx requests already sent still deliver their
     * results.
     */
    private void destroyAsyncRunnable() {
        if(mGetAdConfHandler != null) {
            if(mGetFloatAdConfRunnable != null) {
                mGetAdConfHandler.removeCallbacks(mGetFloatAdConfRunnable);
            }
            if(mGetFloatAdConfActionRunnable != null) {
                mGetAdConfHandler.removeCallbacks(mGetFloatAdConfActionRunnable);
            }
        }
        SmartLog.debugLog(TAG, "destroyAsyncRunnable");
    }

    /**
     * Removes any other queued copy of itself first, so only one fresh cycle starts, then runs
     * getFloatAdConf, which clears the retry counter.
     */
    private class GetFloatAdConfRunnable implements Runnable {

        @Override
        public void run() {
            if(mGetAdConfHandler != null) {
                mGetAdConfHandler.removeCallbacks(this);
            }
            getFloatAdConf();
        }
    }

    /**
     * Removes any other queued copy of itself, then fetches again while keeping the current retry
     * count, so the failure budget keeps counting down.
     */
    private class GetFloatAdConfActionRunnable implements Runnable {

        @Override
        public void run() {
            if(mGetAdConfHandler != null) {
                mGetAdConfHandler.removeCallbacks(this);
            }
            getFloatAdConfAction();
        }
    }

    /**
     * Only the first call fetches the config and unblocks the tick checks; later calls do nothing.
     * The request is asynchronous, so the flag is already true before any result arrives.
     */
    public void delayGetFloatAdConf() {
        SmartLog.debugLog(TAG, "delayGetFloatAdConf mStartGetConf:" + mStartGetConf);
        if(!mStartGetConf) {
            getFloatAdConf();
            mStartGetConf = true;
        }
    }

    /**
     * Starts a new budget of attempts before fetching.
     */
    private void getFloatAdConf() {
        mGetAdConfRetry = 0;
        getFloatAdConfAction();
    }

    /**
     * Device identity comes from the local database. If that read returns null, or the API domain
     * is null, empty or the literal checked here, the method returns without posting a retry, so
     * the polling chain stops on these paths.
     */
    private void getFloatAdConfAction() {
        FloatAdDbData floatAdDbData = FloatAdDbDataManager.queryData(mServiceContext);
        if(floatAdDbData != null) {
            String domainApi = floatAdDbData.apiDomain;
            if(domainApi == null || domainApi.isEmpty() || domainApi.equals("1.1.1.1")) {
                SmartLog.debugLog(TAG, "getFloatAdConfAction domainApi error:" + domainApi);
                return;
            }

            String sn = floatAdDbData.sn;
            String modelName = CysazoPlatform.getKind();
            String appVersion = String.valueOf(CysazoActivator.getInstance().getAppVersionCode());
            String cityAbbreviation = floatAdDbData.provincePy;
            SmartLog.debugLog(TAG, "getFloatAdConfAction sn:" + sn + " modelName:" + modelName + " appVersion:" + appVersion + " cityAbbreviation:" + cityAbbreviation);
            SkyService skyService = SkyService.ServiceManager.getAdService();
            rx.Observable<FloatAdConfig> observable = skyService.floatAdConfig(sn, modelName, appVersion, cityAbbreviation);
            // The request runs on the io scheduler and results come back on the main thread, where
            // getAdConfResult posts to the Handler.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FloatAdConfig>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    SmartLog.errorLog(TAG, "floatAdConfig onError:", e);
                    getAdConfResult(false, null);
                }

                @Override
                public void onNext(FloatAdConfig floatAdConfig) {
                    SmartLog.debugLog(TAG, "floatAdConfig onNext:" + floatAdConfig);
                    // Success requires a non-null code whose integer value equals
                    // FloatAdConfig.SuccessCode; any other response is treated as a failure.
                    if(floatAdConfig != null && floatAdConfig.code != null && (Integer.valueOf(floatAdConfig.code) == FloatAdConfig.SuccessCode)) {
                        getAdConfResult(true, floatAdConfig);
                    } else {
                        getAdConfResult(false, null);
                    }
                }
            });
        } else {
            SmartLog.errorLog(TAG, "FloatAdDbDataManager db error");
        }
    }

    /**
     * Source and channel are captured before the request, so the values sent are the ones at
     * request time. The controller data is given the request time before the call goes out, and
     * floatAdRequestLog runs right after subscribing, not after the reply.
     */
    private void getFloatAds() {
        FloatAdDbData floatAdDbData = FloatAdDbDataManager.queryData(mServiceContext);
        if(floatAdDbData != null) {
            String domainApi = floatAdDbData.apiDomain;
            if(domainApi == null || domainApi.isEmpty() || domainApi.equals("1.1.1.1")) {
                SmartLog.debugLog(TAG, "getFloatAds domainApi error:" + domainApi);
                return;
            }

            String sn = floatAdDbData.sn;
            String modelName = CysazoPlatform.getKind();
            String appVersion = String.valueOf(CysazoActivator.getInstance().getAppVersionCode());
            String cityAbbreviation = floatAdDbData.provincePy;
            final String source = getSource();
            final String channel = getChannel();
            mControllerData.updatePreDisplayData(TrueTime.now());
            SmartLog.debugLog(TAG, "getFloatAds sn:" + sn + " modelName:" + modelName + " appVersion:" + appVersion + " cityAbbreviation:" + cityAbbreviation + " source:" + source + " channel:" + channel);
            SkyService skyService = SkyService.ServiceManager.getAdService();
            rx.Observable<FloatAdResult> observable = skyService.floatAds(sn, modelName, source, appVersion, cityAbbreviation, channel);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FloatAdResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed ad request posts no retry; the next minute tick evaluates the gates
                    // again.
                    SmartLog.errorLog(TAG, "floatAds onError:", e);
                }

                @Override
                public void onNext(FloatAdResult floatAdResult) {
                    SmartLog.debugLog(TAG, "floatAds onNext:" + floatAdResult);
                    if(floatAdResult != null && floatAdResult.code != null && (Integer.valueOf(floatAdResult.code) == FloatAdResult.SuccessCode)) {
                        // The time is read when the reply arrives, so the show-duration check uses
                        // the moment of display rather than the moment of the request.
                        Date currentTime = TrueTime.now();
                        showFloatAdView(currentTime, floatAdResult, channel, source);
                    }
                }
            });
            floatAdRequestLog();
        } else {
            SmartLog.errorLog(TAG, "FloatAdDbDataManager db error");
        }
    }

    /**
     * The captured channel and source are only checked for null; the fit check uses the source and
     * channel current when the reply arrives, so an ad that fit the original screen is skipped if
     * the user has since moved somewhere it does not fit.
     */
    private void showFloatAdView(Date time, FloatAdResult floatAdResult, String orgChannel, String orgSource) {
        String currentSource = getSource();
        String currentChannel = getChannel();
        String currentPage = this.mPage;
        SmartLog.debugLog(TAG, "showFloatAdView orgChannel:" + orgChannel + " currentChannel:" + currentChannel + " orgSource:" + orgSource + " currentSource:" + currentSource);
        if(orgChannel != null && currentChannel != null) {
            if(floatAdResult != null && floatAdResult.code != null && (Integer.valueOf(floatAdResult.code) == FloatAdResult.SuccessCode)) {
                if(mControllerData.isAdShowDuration(time, floatAdResult.adData) && mControllerData.isSingleAdFitSourceAndChannel(floatAdResult.adData, currentSource, currentChannel)) {
                    mDialog = new AdAlertPopupWindow(mServiceContext, floatAdResult.adData, currentSource, currentChannel, currentPage, mMyAdAlertCallback);
                    mDialog.prepareAlertDialog();
                }
            }
        }
    }

    /**
     * Success resets the counter, stores the config, persists its interval and load time, and
     * schedules the next refresh after the next-request time in seconds (600 becomes 600000 ms). A
     * failure with an older config still stored reuses that config's next-request time. A failure
     * with no config retries after the load interval until the counter reaches the load time, then
     * waits an hour in GetFloatAdConfRunnable. In every branch, a non-positive millisecond value,
     * including one whose seconds times 1000 overflows int, stops further scheduling.
     */
    private void getAdConfResult(boolean success, FloatAdConfig floatAdConfig) {
        SmartLog.debugLog(TAG, "getAdConfResult success:" + success + " floatAdConfig:" + floatAdConfig);
        if(success) {
            mGetAdConfRetry = 0;
            mControllerData.updateAdConf(floatAdConfig);
            int loadInterval = mControllerData.getAdConfLoadInterval();
            int loadTime = mControllerData.getAdConfLoadTime();
            updateSharedReference(loadInterval, loadTime);
            int nextReqMillis = mControllerData.getAdConfNextReqTime() * 1000;
            if(nextReqMillis > 0) {
                mGetAdConfHandler.postDelayed(mGetFloatAdConfActionRunnable, nextReqMillis);
                SmartLog.debugLog(TAG, "get ad conf after:" + nextReqMillis);
            } else {
                SmartLog.errorLog(TAG, "get ad conf nextReqMillis:" + nextReqMillis + " not call");
            }
        } else {
            mGetAdConfRetry++;
            boolean hasConfData = mControllerData.hasAdConfData();
            SmartLog.debugLog(TAG, "getAdConfResult hasConfData:" + hasConfData);
            if(hasConfData) {
                int nextReqMillis = mControllerData.getAdConfNextReqTime() * 1000;
                if(nextReqMillis > 0) {
                    mGetAdConfHandler.postDelayed(mGetFloatAdConfActionRunnable, nextReqMillis);
                    SmartLog.debugLog(TAG, "get ad conf after:" + nextReqMillis);
                } else {
                    SmartLog.errorLog(TAG, "get ad conf nextReqMillis:" + nextReqMillis + " not call");
                }
            } else {
                SmartLog.debugLog(TAG, "mGetAdConfRetry:" + mGetAdConfRetry + " getAdConfLoadTime:" + mControllerData.getAdConfLoadTime());
                // With the defaults of 2 attempts and 300 seconds: the first failure makes the
                // counter 1, which is below 2, so a retry runs in 300000 ms; the second makes it
                // 2, so the one-hour restart is posted instead.
                if(mGetAdConfRetry < mControllerData.getAdConfLoadTime()) {
                    mGetAdConfHandler.postDelayed(mGetFloatAdConfActionRunnable, mControllerData.getAdConfLoadInterval() * 1000);
                    SmartLog.debugLog(TAG, "retry ad conf after:" + mControllerData.getAdConfLoadInterval());
                } else {
                    mGetAdConfHandler.postDelayed(mGetFloatAdConfRunnable, RETRY_LOAD_INTERVAL_MAX_FAILED);
                    SmartLog.debugLog(TAG, "retry ad conf after 1 hour (out of max failed)");
                }
            }
        }
    }

    /**
     * On Lollipop and later, reads the first entry of the running app processes and reports its
     * process name only if that process has foreground importance; otherwise both fields stay
     * empty. On older releases, it uses the top activity of the first running task.
     */
    private TopActivityInfo getTopActivityInfo(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        TopActivityInfo topActivityInfo = new TopActivityInfo();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> pis = activityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo topAppProcess = pis.get(0);
            if(topAppProcess != null && topAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                topActivityInfo.packageName = topAppProcess.processName;
                topActivityInfo.topActivityName = "";
            }
        } else {
            List<ActivityManager.RunningTaskInfo> localList = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo localRunningTaskInfo = localList.get(0);
            topActivityInfo.packageName = localRunningTaskInfo.topActivity.getPackageName();
            topActivityInfo.topActivityName = localRunningTaskInfo.topActivity.getClassName();
        }

        return topActivityInfo;
    }

    /**
     * Runs once a minute on the main thread. The date string is refreshed before any gate, so the
     * controller data sees the current yyyy-MM-dd day in the Asia/Shanghai zone even while the
     * config loop has not started.
     */
    private class TimeTickBroadcastReceive extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Date currentTime = TrueTime.now();
            DateFormat yymmddFormat = new SimpleDateFormat("yyyy-MM-dd");
            yymmddFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            mControllerData.updateYymmddTime(yymmddFormat.format(currentTime));
            SmartLog.debugLog(TAG, "TimeTickBroadcastReceive currentTime:" + currentTime + " yymmddFormat:" + yymmddFormat.format(currentTime));
            SmartLog.debugLog(TAG, "GetAdConfRetry count:" + mGetAdConfRetry);

            if(!mStartGetConf) {
                SmartLog.debugLog(TAG, "mStartGetConf:" + mStartGetConf + " wait get ad conf");
                return;
            }

            boolean hasConfData = mControllerData.hasAdConfData();
            SmartLog.debugLog(TAG, "hasConfData = " + hasConfData);
            // The ad request goes out only when every nested check passes, in this order; any
            // failing check ends this tick silently.
            if(hasConfData) {
                boolean isOverCount = mControllerData.isOverDisplayCount(mChannel);
                SmartLog.debugLog(TAG, "isOverCount = " + isOverCount);
                if(!isOverCount) {
                    boolean isOverInterval = mControllerData.isOverPutInterval(currentTime);
                    SmartLog.debugLog(TAG, "isOverInterval = " + isOverInterval);
                    if(isOverInterval) {
                        String source = getSource();
                        String channel = getChannel();
                        boolean fitOneSourceAndChannel = mControllerData.isAllAdFitOneSourceAndChannel(source, channel);
                        SmartLog.debugLog(TAG, "isAllAdFitOneSourceAndChannel = " + fitOneSourceAndChannel);
                        if(fitOneSourceAndChannel) {
                            boolean fitOneDuration = mControllerData.isAllAdFitOneShowDuration(currentTime);
                            SmartLog.debugLog(TAG, "isAllAdFitOneShowDuration = " + fitOneDuration);
                            if(fitOneDuration) {
                                // Source and page may be switched to launcher values just before
                                // getFloatAds, which reads the source again, so the request
                                // carries the switched value.
                                checkAppForeground();
                                getFloatAds();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Called once for each ad request sent, from both the floating and the player request paths.
     */
    private void floatAdRequestLog() {
        CallaPlay.supernatantLoad();
    }

    /**
     * Gates in order: valid API domain, no player popup showing, no request in flight, display
     * count, put interval, and player source fit. Unlike the tick path, this path does not wait
     * for mStartGetConf or for config data; timeId is not read.
     */
    public void getPlayerFloatAds(Long timeId, String adElement) {
        FloatAdDbData floatAdDbData = FloatAdDbDataManager.queryData(mServiceContext);
        if(floatAdDbData != null) {
            String domainApi = floatAdDbData.apiDomain;
            if(domainApi != null && !domainApi.isEmpty() && !domainApi.equals("1.1.1.1")) {
                if(mPlayerDialog != null && mPlayerDialog.isShowing()) {
                    SmartLog.debugLog(TAG, "getPlayerFloatAds mPlayerDialog is showing");
                    return;
                }

                if(mPlayerAdSubscription != null) {
                    SmartLog.debugLog(TAG, "getPlayerFloatAds mPlayerDialog mPlayerAdSubscription is doing");
                    return;
                }

                boolean isOverCount = mControllerData.isOverDisplayCount(mChannel);
                SmartLog.debugLog(TAG, "getPlayerFloatAds isOverCount = " + isOverCount);
                if(!isOverCount) {
                    Date currentTime = TrueTime.now();
                    boolean isOverInterval = mControllerData.isOverPutInterval(currentTime);
                    SmartLog.debugLog(TAG, "getPlayerFloatAds isOverInterval = " + isOverInterval);
                    if(isOverInterval) {
                        String source = getSource();
                        boolean fitPlayerSource = mControllerData.isFitPlayerSource(source);
                        SmartLog.debugLog(TAG, "getPlayerFloatAds fitPlayerSource = " + fitPlayerSource);
                        if(fitPlayerSource) {
                            fetchPlayerFloatAds(adElement);
                        }
                    }
                }
            } else {
                SmartLog.debugLog(TAG, "getPlayerFloatAds apiDomain error:" + domainApi);
            }
        }
    }

    /**
     * Sends the fixed placement list "['floating']" with an empty section. The subscription is
     * stored so getPlayerFloatAds can reject overlapping calls, and both onError and onNext
     * release it.
     */
    private void fetchPlayerFloatAds(String adElement) {
        FloatAdDbData floatAdDbData = FloatAdDbDataManager.queryData(mServiceContext);

        if(floatAdDbData != null) {
            String sn = floatAdDbData.sn;
            String modelName = CysazoPlatform.getKind();
            String inAdPid = "['floating']";
            String inAdElement = adElement;
            String version = String.valueOf(CysazoActivator.getInstance().getAppVersionCode());
            String channel = getChannel();
            String section = "";
            String province = floatAdDbData.provincePy;
            mControllerData.updatePreDisplayData(TrueTime.now());
            SkyService skyService = SkyService.ServiceManager.getAdService();
            Observable<ResponseBody> observable = skyService.fetchAdvertisement(sn,modelName,inAdPid,inAdElement,version,channel,section,province);
            // The assignment takes effect on the calling thread before the results, which are
            // delivered later on the main thread, so the in-flight guard is set before any
            // callback clears it.
            mPlayerAdSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    SmartLog.errorLog(TAG, "fetchAdvertisement onError:", e);
                    if(mPlayerAdSubscription != null && !mPlayerAdSubscription.isUnsubscribed()){
                        mPlayerAdSubscription.unsubscribe();
                    }
                    mPlayerAdSubscription = null;
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    SmartLog.debugLog(TAG, "fetchAdvertisement onNext:");
                    String result = null;
                    try {
                        result = responseBody.string();
                    } catch (IOException e) {
                        ExceptionUtils.sendProgramError(e);
                        e.printStackTrace();
                    }
                    // For the "floating" pid the parser never returns null, but its list may be
                    // empty; showPlayerFloatAdView logs and returns in that case.
                    SpotAdElementEntity spotAdElementEntity = parseSpotAdResult(result, "floating");
                    if(spotAdElementEntity != null){
                        showPlayerFloatAdView(spotAdElementEntity);
                    }
                    if(mPlayerAdSubscription != null && !mPlayerAdSubscription.isUnsubscribed()){
                        mPlayerAdSubscription.unsubscribe();
                    }
                    mPlayerAdSubscription = null;
                }
            });
            floatAdRequestLog();
        }
    }

    /**
     * Shows only the first ad, which after parsing is the one with the lowest serial; the ad list
     * is non-null because parseSpotAdResult always creates it.
     */
    private void showPlayerFloatAdView(SpotAdElementEntity result){
        if(result != null && !result.ads.isEmpty()) {
            SpotAdElementEntity.Ad spotAdElementDetail = result.ads.get(0);
            if(spotAdElementDetail != null) {
                String currentSource = getSource();
                String currentChannel = getChannel();
                String currentPage = this.mPage;
                mPlayerDialog = new SignalPlayerAdAlertPopupWindow(mServiceContext, spotAdElementDetail, currentSource, currentChannel, currentPage, mMyPlayerAdAlertCallback);
                mPlayerDialog.prepareAlertDialog();
            } else {
                SmartLog.debugLog(TAG, "showPlayerFloatAdView size error");
            }
        } else {
            SmartLog.debugLog(TAG, "showPlayerFloatAdView size error");
        }
    }

    /**
     * Only "floating" is handled, and any other pid returns null. The entity gets type 2 and an
     * empty list, which is returned unchanged if retcode is missing or not "200". Otherwise each
     * element of ads.<pid> is mapped with Gson and the list is sorted by serial. A JSONException
     * is reported and whatever was added so far is returned, unsorted if the failure came before
     * sorting.
     */
    private SpotAdElementEntity parseSpotAdResult(String result, String adPid){
        SpotAdElementEntity spotAdElementEntity = new SpotAdElementEntity();

        if (adPid.equals("floating")) {
            spotAdElementEntity.type = 2;
            spotAdElementEntity.ads = new ArrayList<>();
            List<SpotAdElementEntity.Ad> adElementEntities = spotAdElementEntity.ads;
            try {
                SmartLog.infoLog(TAG, "adPid:" + adPid + " parseAdResult:" + result);
                JSONObject jsonObject = new JSONObject(result);
                String retcode = jsonObject.getString("retcode");

                if (Utils.isEmptyText(retcode) || !retcode.equals("200")) {
                    return spotAdElementEntity;
                }
                JSONObject body = jsonObject.getJSONObject("ads");
                JSONArray arrays = body.getJSONArray(adPid);
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject element = arrays.getJSONObject(i);
                    SpotAdElementEntity.Ad ad = new GsonBuilder().create().fromJson(element.toString(), SpotAdElementEntity.Ad.class);
                    adElementEntities.add(ad);
                }
                if(adElementEntities.isEmpty()){
                    return spotAdElementEntity;
                }
                // Logs the serial of the first element in server order, before sorting.
                SmartLog.infoLog("AD Sort", "start serial:  " + adElementEntities.get(0).serial);

                // Sorts in ascending order of serial, so serials 3, 1, 2 become 1, 2, 3.
                // Collections.sort is stable, so ads with equal serials keep the server's order.
                Collections.sort(adElementEntities, new Comparator<SpotAdElementEntity.Ad>() {
                    @Override
                    public int compare(SpotAdElementEntity.Ad lhs, SpotAdElementEntity.Ad rhs) {
                        if (rhs.serial < lhs.serial) {
                            return 1;
                        }
                        if (lhs.serial < rhs.serial) {
                            return (-1);
                        }
                        return 0;
                    }
                });

            } catch (JSONException e) {
                ExceptionUtils.sendProgramError(e);
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return spotAdElementEntity;
    }

    /**
     * Sends the request for a monitor URL and forgets it; success and failure are only logged, and
     * nothing is retried.
     */
    private void reportAdLog(String url){
        SkyService skyService = SkyService.ServiceManager.getAdService();
        Observable<ResponseBody> observable = skyService.repostAdLog(url);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SmartLog.errorLog(TAG, "reportAdLog error", throwable);
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                SmartLog.debugLog(TAG, "reportAdLog success");
            }
        });
    }

    /**
     * Reports each non-null monitor URL of a floating ad once, in list order; null entries and
     * null URLs are skipped.
     */
    private void sendAdMonitorLog(FloatAdResult.Ad mFloatAdDetail) {
        if (mFloatAdDetail != null && mFloatAdDetail.monitor != null) {
            for (int i = 0; i < mFloatAdDetail.monitor.size(); ++i) {
                FloatAdResult.Monitor monitor = mFloatAdDetail.monitor.get(i);
                if (monitor != null) {
                    SmartLog.infoLog("sendAdMonitorLog ", "Index: " + i);
                    SmartLog.infoLog("sendAdMonitorLog ", monitor.monitorUrl);
                    if (monitor.monitorUrl != null) {
                        reportAdLog(monitor.monitorUrl);
                    }
                }
            }
        }
    }

    /**
     * Same reporting for player ads, which keep their URL in monitor_url.
     */
    private void sendAdMonitorLog(SpotAdElementEntity.Ad mFloatAdDetail) {
        if (mFloatAdDetail != null && mFloatAdDetail.monitor != null) {
            for (int i = 0; i < mFloatAdDetail.monitor.size(); ++i) {
                SpotAdElementEntity.MonitorBean monitor = mFloatAdDetail.monitor.get(i);
                if (monitor != null) {
                    SmartLog.infoLog("sendPlayerAdMonitorLog:", "Index: " + i);
                    SmartLog.infoLog("sendPlayerAdMonitorLog:", monitor.monitor_url);
                    if (monitor.monitor_url != null) {
                        reportAdLog(monitor.monitor_url);
                    }
                }
            }
        }
    }

    /**
     * The popup calls canShowAdAlert to recheck the ad against the source and channel current at
     * that moment. onFloatAdActualShown counts the display under getPerChannelCountKey and fires
     * the monitor URLs. onFloatAdActualDismiss clears mDialog so dismissAlertDueViewChanged skips
     * it.
     */
    private class MyAdAlertCallback implements AdAlertPopupWindow.AdAlertCallback {

        @Override
        public boolean canShowAdAlert(FloatAdResult.Ad ad) {
            SmartLog.debugLog(TAG, "MyAdAlertCallback canShowAdAlert");

            boolean canShown = false;

            if(ad != null) {
                String source = getSource();
                String channel = getChannel();
                canShown = mControllerData.isSingleAdFitSourceAndChannel(ad, source, channel);
            }

            SmartLog.debugLog(TAG, "MyAdAlertCallback canShowAdAlert return:" + canShown);
            return canShown;
        }

        @Override
        public void onFloatAdActualShown(FloatAdResult.Ad ad) {
            SmartLog.debugLog(TAG, "MyAdAlertCallback onFloatAdActualShown ad:" + ad);

            String perChannelCountKey = getPerChannelCountKey();
            // The time is only logged; the display count is updated without it.
            Date currentTime = TrueTime.now();
            mControllerData.updateDisplayCount(perChannelCountKey);
            sendAdMonitorLog(ad);
            SmartLog.debugLog(TAG, "MyAdAlertCallback onFloatAdActualShown currentTime:" + currentTime + " channel:" + mChannel);
        }

        @Override
        public void onFloatAdActualDismiss() {
            SmartLog.debugLog(TAG, "MyAdAlertCallback onFloatAdActualDismiss");
            mDialog = null;
        }
    }

    /**
     * The show check looks only at whether the current source fits player ads. Displays are
     * counted through the same getPerChannelCountKey as floating ads, so both popup kinds add to
     * the same counters in mControllerData.
     */
    private class MyPlayerAdAlertCallback implements SignalPlayerAdAlertPopupWindow.AdAlertCallback {
        @Override
        public boolean canShowAdAlert(SpotAdElementEntity.Ad adDetail) {
            SmartLog.debugLog(TAG, "MyPlayerAdAlertCallback canShowAdAlert");
            boolean canShown = false;

            if(adDetail != null) {
                String source = getSource();
                canShown = mControllerData.isFitPlayerSource(source);
            }

            SmartLog.debugLog(TAG, "MyPlayerAdAlertCallback canShowAdAlert return:" + canShown);
            return canShown;
        }

        @Override
        public void onFloatAdActualShown(SpotAdElementEntity.Ad adDetail) {
            SmartLog.debugLog(TAG, "MyPlayerAdAlertCallback onFloatAdActualShown ad:" + adDetail);

            String perChannelCountKey = getPerChannelCountKey();
            Date currentTime = TrueTime.now();
            mControllerData.updateDisplayCount(perChannelCountKey);
            sendAdMonitorLog(adDetail);
            SmartLog.debugLog(TAG, "MyPlayerAdAlertCallback onFloatAdActualShown currentTime:" + currentTime + " channel:" + mChannel);
        }

        @Override
        public void onFloatAdActualDismiss() {
            SmartLog.debugLog(TAG, "MyPlayerAdAlertCallback onFloatAdActualDismiss");
            // Clearing this lets getPlayerFloatAds start a new request, since a non-null, showing
            // dialog blocks it.
            mPlayerDialog = null;
        }
    }
}
