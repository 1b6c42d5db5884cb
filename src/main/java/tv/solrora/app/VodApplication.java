package tv.solrora.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.com.dragontec.smartlog.SmartLog;
import tv.solrora.account.CysazoActivator;
import tv.solrora.account.db.FloatAdDbDataManager;
import tv.solrora.app.alert.AlertService;
import tv.solrora.app.core.QualityConfig;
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

    @Override
    public void onCreate() {
        super.onCreate();
        SmartLog.infoLog(TAG, "onCreate");
        ActiveAndroid.initialize(this);
        LogRecord.init(this);
        MessagePushManager.init(this);
        QualityConfig.saveContext(this);
        startService(new Intent(this, NotificationService.class));
        fillFloatAdDeviceRow();
        startService(new Intent(this, AlertService.class));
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
