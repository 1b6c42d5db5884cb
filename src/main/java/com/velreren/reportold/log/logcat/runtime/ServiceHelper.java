/*
 * Starts and stops logcat recording, either as the local LogcatRecordingService or through the
 * LogcatClient messenger. startService launches only when no recording service is running, the
 * previous feedback is complete and the storage directory has at least the configured maximum file
 * size free. On each refusal it tells the listener, unless the start is automatic, and returns
 * false. Starting clears the feedback-complete flag, which a finished session sets again.
 */
package com.velreren.reportold.log.logcat.runtime;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.velreren.reportold.file.FileHelper;
import com.velreren.reportold.listener.hub.ListenerHub;
import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.logcat.messenger.LogcatClient;
import com.velreren.reportold.log.logcat.service.LogcatRecordingService;
import com.velreren.reportold.settings.LogRecordSetting;

import java.util.List;

public class ServiceHelper {

    /**
     * Returns true both after a launch and when the service is already running. Being static and
     * synchronized, two callers cannot both pass the running check and launch twice. The running
     * check only looks for LogcatRecordingService, even when isSecondProcess picks the messenger
     * path.
     */
    synchronized static public boolean startService(boolean isSecondProcess, Context context, boolean bIsAuto) {
        Log.v("LogRecord/ServiceHelper", "startService  isSecondProcess = " + isSecondProcess);
        boolean isRunning = isServiceRunning(context);
        Log.v("LogRecord/ServiceHelper", "isServiceRunning = " + isRunning);
        if (!isRunning){
            boolean lastSendComplete = LogManager.getInstance().isFeedbackComplete();
            Log.v("LogRecord/ServiceHelper", "lastSendComplete = " + lastSendComplete);
            if (lastSendComplete) {
                // The external storage root when it is mounted, otherwise the app's cache
                // directory.
                String logcatPathDir = FileHelper.isExternalStorageMounted()
                        ? Environment.getExternalStorageDirectory().getPath()
                        : context.getCacheDir().getPath();
                long freeSize = FileHelper.getAvailableBytes(logcatPathDir);
                Log.v("LogRecord/ServiceHelper", "startService freeSize = " + freeSize);
                int requiredSize = LogRecordSetting.getRecordFileMaxSize(context);
                // Recording still starts when the free space exactly equals the required size.
                if (freeSize >= requiredSize) {
                    if(ListenerHub.getInstance().getListener() != null && !bIsAuto) {
                        ListenerHub.getInstance().getListener().onStartRecordShow();
                    }
                    LogManager.getInstance().setFeedbackComplete(false);
                    if (!isSecondProcess) {
                        startRecordingService(context, bIsAuto);
                    } else {
                        startMessengerService();
                    }
                }
                else{
                    if(ListenerHub.getInstance().getListener() != null && !bIsAuto) {
                        ListenerHub.getInstance().getListener().noMemoryInDisk();
                    }
                    return false;
                }
            } else {
                if(ListenerHub.getInstance().getListener() != null && !bIsAuto) {
                    ListenerHub.getInstance().getListener().feedbackIsNotComplete();
                }
                return false;
            }
        }
        return true;
    }

    public static void startRecordingService(Context context, boolean isAuto){
        Intent intent = new Intent(context, LogcatRecordingService.class);
        // The start mode travels to the service as a boolean extra under the key "isAuto".
        intent.putExtra("isAuto",isAuto);
        context.startService(intent);
    }

    public static void startMessengerService(){
        LogcatClient.getInstance().startRecording();
    }

    /**
     * The remote logcat is always killed and recording stopped; the queue is cleared and feedback
     * marked complete only when both flags are true, so otherwise the buffered log is kept and
     * startService keeps refusing until feedback is completed elsewhere.
     */
    public static void updateMessenger(boolean stopByUser,boolean feedbackSuccessOrTimeout){
        LogcatClient.getInstance().killLogcat();
        LogcatClient.getInstance().stopRecording();
        if(stopByUser&&feedbackSuccessOrTimeout){
            LogcatClient.getInstance().clearQueue();
            LogManager.getInstance().setFeedbackComplete(true);
        }
    }

    /**
     * Compares package plus class name against each running service that ActivityManager reports;
     * Integer.MAX_VALUE asks for the whole list, and null entries are skipped.
     */
    public static boolean isServiceRunning(Context context) {
        final String serviceClassName = LogcatRecordingService.class.getName();
        final ComponentName serviceComponent = new ComponentName(context.getPackageName(), serviceClassName);
        final ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager
                .getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info != null) {
                    if (serviceComponent.equals(info.service)) {
                        Log.v("LogRecord/ServiceHelper", serviceClassName + " is already running");
                        return true;
                    }
                }
            }
        }
        Log.v("LogRecord/ServiceHelper", "LogcatRecordingService is not running ");
        return false;
    }

    /**
     * Shares the class lock with startService, so a stop never runs in the middle of a start's
     * checks.
     */
    synchronized public static void stopRecordingService(Context context){
        final Intent intent = new Intent(context, LogcatRecordingService.class);
        context.stopService(intent);
    }
}
