/*
 * Runs a sticky background service that owns an AlertManager and feeds it from two broadcasts,
 * both restricted to senders holding AlertConstant.BroadcastPermission. A parameter broadcast
 * carries an integer key and a string value, which are routed to the manager's update or dismiss
 * calls or to SmartLog's Sentry DSN. A player broadcast carries a time and an element for player
 * float ads. onCreate registers the receiver, creates the manager and schedules one float ad
 * configuration request; onDestroy undoes all three.
 */
package tv.solrora.app.alert;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.dragontec.smartlog.SmartLog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AlertService extends Service {
    private final String TAG = "FloatAdvertisement";
    /**
     * The stub adds no calls, so a bound client can only query the interface descriptor.
     */
    private IAlertService.Stub mBinder = new IAlertService.Stub(){
    };
    private BroadcastReceiver broadcastReceiver;
    private AlertManager mAlertManager;

    private Handler mHandler;
    /**
     * 30*1000 is 30000 milliseconds, the unit postDelayed expects.
     */
    private final int DelayFloatAdConfTime = 30*1000;  //延时30秒获取浮层广告配置
    private DelayFloatAdConfRunnable mDelayFloatAdConfRunnable;

    public AlertService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        SmartLog.debugLog(TAG, "onBind");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        SmartLog.debugLog(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before the framework attaches it lets Calligraphy apply its
        // font handling to views inflated through this service's context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmartLog.debugLog(TAG, "onCreate");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (intent != null && "ParamsChangedBroadCast".equals(intent.getAction())) {
                    if (bundle != null && mAlertManager != null) {
                        // A missing "key" extra reads as 0, and the value falls back to an empty
                        // string, so every handler below gets a non-null string.
                        AlertConstant.KEY key = AlertConstant.KEY.get(bundle.getInt("key"));
                        String value = bundle.getString("value", "");
                        SmartLog.debugLog(TAG, "onReceive key:"+key+" value:"+value);
                        if (key == AlertConstant.KEY.SOURCE) {
                            mAlertManager.updateSource(value);
                        } else if (key == AlertConstant.KEY.CHANNEL) {
                            mAlertManager.updateChannel(value);
                        } else if (key == AlertConstant.KEY.SECTION) {
                            mAlertManager.updateSection(value);
                        } else if (key == AlertConstant.KEY.ACTIVITY_PAUSED) {
                            // ACTIVITY_PAUSED ignores the value; the key alone triggers the
                            // dismissal.
                            mAlertManager.dismissAlertDueViewChanged();
                        } else if (key == AlertConstant.KEY.SENTRY) {
                            // SENTRY changes the logging DSN rather than the manager, yet the
                            // outer check still requires the manager to exist.
                            SmartLog.updateSentryDsn(value);
                        }
                        else if (key == AlertConstant.KEY.PAGE) {
                            mAlertManager.updatePage(value);
                        }
                    }
                }
                else if (intent != null && "ShowPlayerFloatAdBroadcast".equals(intent.getAction())) {
                    if (bundle != null && mAlertManager != null) {
                        // getLong gives 0 when "ShowPlayerTime" is absent, so only a missing
                        // element string suppresses the ad request.
                        Long timeId = bundle.getLong("ShowPlayerTime");
                        String element = bundle.getString("ShowPlayerElement");
                        if (element != null) {
                            mAlertManager.getPlayerFloatAds(timeId, element);
                        }
                    }
                }
            }
        };
        // Both actions share one receiver instance, which is why onReceive tells them apart by
        // action.
        registerReceiver(broadcastReceiver, new IntentFilter("ParamsChangedBroadCast"), AlertConstant.BroadcastPermission, null);
        registerReceiver(broadcastReceiver, new IntentFilter("ShowPlayerFloatAdBroadcast"), AlertConstant.BroadcastPermission, null);
        mAlertManager = AlertManager.createInstance(this);
        mHandler = new Handler();
        mDelayFloatAdConfRunnable = new DelayFloatAdConfRunnable();
        // Posted once here and never reposted, so each service creation triggers one configuration
        // fetch.
        mHandler.postDelayed(mDelayFloatAdConfRunnable,DelayFloatAdConfTime);
    }

    @Override
    public void onDestroy() {
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
        }
        // Cancelling the pending runnable stops it from calling delayGetFloatAdConf after the
        // manager is cleared and destroyed below.
        if(mHandler!=null&&mDelayFloatAdConfRunnable!=null){
            mHandler.removeCallbacks(mDelayFloatAdConfRunnable);
        }
        mAlertManager = null;
        AlertManager.destroy();
        super.onDestroy();
        SmartLog.debugLog(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmartLog.debugLog(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and reschedules the delayed fetch.
        return START_STICKY;
    }

    private class DelayFloatAdConfRunnable implements Runnable{
        @Override
        public void run() {
            if(mHandler!=null){
                // Removing this runnable's queued posts before the fetch keeps the request to one
                // run per schedule.
                mHandler.removeCallbacks(this);
            }
            mAlertManager.delayGetFloatAdConf();
        }
    }
}
