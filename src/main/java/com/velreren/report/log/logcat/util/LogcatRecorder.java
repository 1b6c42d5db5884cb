/*
 * Gates and controls the log recording service. startService starts recording only when the
 * service is not already running, the previous feedback is marked complete, and storage has at
 * least the configured free space. It then marks feedback incomplete and launches the service,
 * either locally by Intent or through the messenger client for another process. That mark blocks
 * later starts until something sets feedback back to complete, as stopRecording does on a manual
 * reset. Listener callbacks fire only for starts that are not automatic.
 */
package com.velreren.report.log.logcat.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.velreren.report.config.AppInfo2;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.logcat.messenger.LogcatClient;
import com.velreren.report.log.logcat.service.LogcatRecordingService;
import com.velreren.report.util.FileLogWriter;

import java.util.List;

public class LogcatRecorder {

    private static final String TAG = "LogRecord/ServiceHelper";

    /**
     * Returns true when the service was already running or a start was issued, and false when the
     * start is refused. It shares the class lock with stopService, so the check and launch cannot
     * interleave with another start or a stop.
     */
    public static synchronized boolean startService(boolean isOtherProcess, Context context, boolean isAuto){
        Log.v(TAG, "startService  isSecondProcess = " + isOtherProcess);
        boolean isServiceRunning = false;
        isServiceRunning = isServiceRunning(context);
        Log.v(TAG, "isServiceRunning = " + isServiceRunning);
        if (!isServiceRunning){
            boolean lastSendComplete = LogManager.getInstance().isFeedbackComplete();
            Log.v(TAG, "lastSendComplete = " + lastSendComplete);
            if (lastSendComplete){
                String freeSizePath;
                // Free space is measured on external storage when available, otherwise on the
                // app's cache directory, and compared with the minimum from AppInfo2.
                if (FileLogWriter.isExternalStorageAvailable()){
                    freeSizePath = Environment.getExternalStorageDirectory().getPath();
                } else{
                    freeSizePath = context.getCacheDir().getPath();
                }
                long freeSize = FileLogWriter.getFreeSize(freeSizePath);
                Log.v(TAG, "startService freeSize = " + freeSize);
                if (freeSize >= AppInfo2.getMinFreeSize(context)){
                    if (ListenerRegistry.getInstance().getListener() != null && !isAuto){
                        ListenerRegistry.getInstance().getListener().onStartRecordShow();
                    }
                    // Set before launching, so a second call that arrives before the service shows
                    // as running is refused as incomplete feedback.
                    LogManager.getInstance().setFeedbackComplete(false);
                    if (!isOtherProcess) {
                        launchService(context, isAuto);
                    }
                    else {
                        sendStartMessage();
                    }
                } else {
                    if (ListenerRegistry.getInstance().getListener() != null && !isAuto){
                        ListenerRegistry.getInstance().getListener().noMemoryInDisk();
                    }
                    return false;
                }
            }else { // if
                if (ListenerRegistry.getInstance().getListener() != null && !isAuto){
                    ListenerRegistry.getInstance().getListener().feedbackIsNotComplete();
                }
                return false;
            }
        }

        return true;
    }

    public static void launchService(Context context, boolean isAuto) {
        Intent serviceIntent = new Intent(context, LogcatRecordingService.class);
        serviceIntent.putExtra("isAuto", isAuto);
        context.startService(serviceIntent);
    }

    public static void sendStartMessage() {
        LogcatClient.getInstance().start();
    }

    /**
     * Always flags and stops the client. Only a manual stop with reset also empties the client's
     * queue and marks feedback complete, which allows a new start.
     */
    public static void stopRecording(boolean isKillByManual, boolean shouldreset) {
        LogcatClient.getInstance().setKillFlag();
        LogcatClient.getInstance().stop();
		if (isKillByManual&&shouldreset){
			LogcatClient.getInstance().clearQueue();
			LogManager.getInstance().setFeedbackComplete(true);
		}
    }

    /**
     * Compares each running service with this app's package plus the service class name, skipping
     * null entries. A null list counts as not running.
     */
    public static boolean isServiceRunning(Context context) {
        String qualifiedName = LogcatRecordingService.class.getName();
        ComponentName serviceComponent = new ComponentName(context.getPackageName(), qualifiedName);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service != null) {
                    if (serviceComponent.equals(service.service)) {
                        Log.v(TAG, qualifiedName + " is already running");
                        return true;
                    }
                }
            }
        }

        Log.v(TAG, "LogcatRecordingService is not running ");
        return false;
    }

    public static synchronized void stopService(Context context) {
        context.stopService(new Intent(context, LogcatRecordingService.class));
    }
}
