package tv.solrora.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.support.multidex.MultiDex;

import cn.com.dragontec.smartlog.SmartLog;
import tv.solrora.account.CysazoActivator;
import tv.solrora.account.db.FloatAdDbDataManager;
import tv.solrora.app.alert.AlertService;
import tv.solrora.app.db.HistoryManager;
import tv.solrora.app.core.QualityConfig;
import tv.solrora.app.core.VipMark;
import cn.cysazo.injectdb.library.ActiveAndroid;
import com.velreren.report.LogRecord;
import tv.solrora.app.service.NotificationService;
import tv.solrora.messagepush.util.MessagePushManager;

/**
 * The program's start: the Application that the manifest names.
 */
public class VodApplication extends Application {

    private static final String TAG = VodApplication.class.getSimpleName();
    public static final String PREFS_NAME = "vod_application";
    public static final String KEY_DEX_INSTALLED = "dex_installed";

    /** How long the app's start waits for LoadResActivity to install the secondary dex. */
    private static final long DEX_INSTALL_TIMEOUT = 20 * 1000;

    private static VodApplication sModuleAppContext;
    private HistoryManager mHistoryManager;
    private boolean mLoadResProcess;

    /**
     * Before Android 5.0 the secondary dex is loaded by LoadResActivity in its own process, so
     * that the long install does not block this one's main thread; the app waits for its flag.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mLoadResProcess = isLoadResProcess(base);
        if (mLoadResProcess) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !isDexInstalled(base)) {
            base.startActivity(new Intent(base, LoadResActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            long end = SystemClock.uptimeMillis() + DEX_INSTALL_TIMEOUT;
            while (!isDexInstalled(base) && SystemClock.uptimeMillis() < end) {
                SystemClock.sleep(200);
            }
        }
        MultiDex.install(this);
    }

    private static boolean isLoadResProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.processName.endsWith(":loadres");
            }
        }
        return false;
    }

    private static boolean isDexInstalled(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS)
                .getBoolean(KEY_DEX_INSTALLED, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mLoadResProcess) {
            return;
        }
        sModuleAppContext = this;
        SmartLog.infoLog(TAG, "onCreate");
        ActiveAndroid.initialize(this);
        LogRecord.init(this);
        MessagePushManager.init(this);
        QualityConfig.saveContext(this);
        startService(new Intent(this, NotificationService.class));
        fillFloatAdDeviceRow();
        startService(new Intent(this, AlertService.class));
        VipMark.getInstance().fetchMarks();
    }

    public static VodApplication getModuleAppContext() {
        return sModuleAppContext;
    }

    public synchronized HistoryManager getModuleHistoryManager() {
        if (mHistoryManager == null) {
            mHistoryManager = new HistoryManager();
        }
        return mHistoryManager;
    }

    /**
     * The float-ad device row (read by AlertManager and the ad popups) gets the device's
     * activation data: sn, API domain, province and tokens.
     */
    private void fillFloatAdDeviceRow() {
        CysazoActivator activator = CysazoActivator.getInstance();
        FloatAdDbDataManager.updateSnData(this, activator.getSnToken());
        FloatAdDbDataManager.updateApiDomainData(this, activator.getApiDomain());
        FloatAdDbDataManager.updateProvincePyData(this, activator.getProvince());
        FloatAdDbDataManager.updateDeviceTokenData(this, activator.getDeviceToken());
        FloatAdDbDataManager.updateAccessTokenData(this, activator.getAuthToken());
    }

    /**
     * Called by LoadResActivity, in its own process, once MultiDex has installed the secondary
     * dex files: records that the install is done for every process of the app.
     */
    public void installFinish(Context context) {
        SmartLog.infoLog(TAG, "installFinish");
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        preferences.edit().putBoolean(KEY_DEX_INSTALLED, true).commit();
    }
}
