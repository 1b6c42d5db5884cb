/*
 * Static entry point to the reporting library: init stores the application Context and starts
 * LogManager, after which the logging, recording, size-limit and log-reading calls forward to the
 * LogManager, AppInfo2, LogcatRecorder and ListenerRegistry singletons. Report and statistics
 * uploads are handed to the LogRecordSender singleton, which runs them on its own worker thread.
 * The only state kept here is the Context captured by init. Every method that passes appContext
 * along receives null until init has run, so init must come first.
 */
package com.velreren.report;

import android.content.Context;

import com.velreren.report.config.AppInfo2;
import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.listener.ILogRecordListener;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.logcat.messenger.LogcatClient;
import com.velreren.report.log.logcat.util.LogcatProcess;
import com.velreren.report.log.logcat.util.LogcatRecorder;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.upload.tracker.Tracker;

import java.io.File;

public class LogRecord {

    /**
     * Set by each init call and read by the recording, size-limit and service-check methods; it
     * stays null before init.
     */
    private static Context appContext = null;


    public static void v(String tag, String msg) {
        // Each two-argument level method delegates with a null throwable, so only the
        // three-argument forms can attach a stack trace.
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable throwable) {
        // Writes through LogManager.logWarn.
        LogManager.getInstance().logWarn(tag, msg, throwable);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        // Writes through LogManager.logVerbose.
        LogManager.getInstance().logVerbose(tag, msg, throwable);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        // Writes through LogManager.logInfo.
        LogManager.getInstance().logInfo(tag, msg, throwable);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        // Writes through LogManager.logError.
        LogManager.getInstance().logError(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        // Writes through LogManager.logDebug.
        LogManager.getInstance().logDebug(tag, msg, throwable);
    }

    public static void registerLogRecordListener(ILogRecordListener logcatListener) {
        // The listener is kept by the ListenerRegistry singleton, and getLogRecordListener reads
        // it back from there.
        ListenerRegistry.getInstance().registerListener(logcatListener);
    }

    /**
     * Remove the registered ILogRecordListener
     */
    public static void unregisterLogRecordListener() {
        // Takes no argument, so the registry alone decides what is removed.
        ListenerRegistry.getInstance().unregisterListener();
    }

    public static boolean startRecord() {
        // Same as startRecord(false): the run is treated as outside monkey mode.
        return startRecord(false);
    }

    public static boolean startRecord(boolean isInMonkeyMode) {
        // Returns whatever LogManager.isLogcatAllowed reports for the stored Context and the
        // monkey flag; before init, the Context passed is null.
        return LogManager.getInstance().isLogcatAllowed(appContext, isInMonkeyMode);
    }

    public static void stopRecord() {
        stopRecord(false);
    }

    public static void stopRecord(boolean isInMonkeyMode) {
        // Passes the stored Context and the monkey flag to LogManager.updateLogcatState; the
        // no-argument form passes false.
        LogManager.getInstance().updateLogcatState(appContext, isInMonkeyMode);
    }


    /**
     * mContext cannot be null.<br>
     */
    public static void init(Context mContext) {
        // Defaults all three flags to false.
        init(mContext, false, false, false);
    }

    /**
     * mContext cannot be null.<br>
     *
     * @param mContext 上下文
     */
    public static void init(Context mContext, boolean isInMonkeyMode,
                            boolean isDeployedToNajaSystem, boolean isDifferentContentWithTheSameZ) {
        // Checked up front so that appContext is never overwritten with null and LogManager never
        // gets a null Context from this call.
        if (mContext == null)
            throw new NullPointerException("mContext is null");

        appContext = mContext;
        // The three flags reach LogManager unchanged, and the fifth argument is null from this
        // class.
        LogManager.getInstance().init(appContext, isInMonkeyMode, isDeployedToNajaSystem, isDifferentContentWithTheSameZ, null);
        // The start-up line goes through v, so it is written at LogManager's warn level.
        v("LogRecord", "begin LogRecord Acme");
    }

    /**
     * 设置记录日志的总大小
     * @param maxSize
     */
    public static void setRecordFileMaxSize(long maxSize) {
        // Each size and timeout setter below stores its value through AppInfo2 together with the
        // Context from init, so calling one before init passes a null Context.
        AppInfo2.getInstance().setRecordFileMaxSize(appContext, maxSize);
    }

    /**
     * 设置单个记录日志的大小
     * @param size
     */
    public static void setEachRecordFileMaxSize(long size) {
        AppInfo2.getInstance().setEachRecordFileMaxSize(appContext, size);
    }

    public static void setUploadIqiyiRecordMaxSize(long maxIqiyiSize) {
        AppInfo2.getInstance().setUploadIqiyiRecordMaxSize(appContext, maxIqiyiSize);
    }

    /**
     * 设置上传logcat记录的最大的大小<br>
     */
    public static void setUploadLogcatRecordMaxSize(long maxLogcatSize) {
        AppInfo2.getInstance().setUploadLogcatRecordMaxSize(appContext, maxLogcatSize);
    }

    /**
     * 设置上传trace 文件的最大值大小<br>
     */
    public static void setUploadTraceRecordMaxSize(long maxTraceSize) {
        AppInfo2.getInstance().setUploadTraceRecordMaxSize(appContext, maxTraceSize);
    }

    /**
     * 设置记录的持续时间<br>
     */
    public static void setRecordTimeout(long timeout) {
        AppInfo2.getInstance().setRecordTimeout(appContext, timeout);
    }

    /**
     * @return true if a monkey test is running
     */
    public static boolean isMonkeyRunning() {
        // Answered by LogcatProcess without the stored Context, so it does not depend on init.
        return LogcatProcess.isMonkeyRunning();
    }

    public static String getAllLog() {
        // The three readers pick a LogManager.LogSource and return that source's log as one
        // String.
        return LogManager.getInstance().getLog(LogManager.LogSource.ALL);
    }

    public static String getIqiyiLog() {
        return LogManager.getInstance().getLog(LogManager.LogSource.IQIYI);
    }

    public static String getLogcat() {
        return LogManager.getInstance().getLog(LogManager.LogSource.LOGCAT);
    }

    public static String getSpecifiedSizeAllLog(int maxSize) {
        // The maxSize variants call separate LogManager getters and pass the int limit through
        // unchanged.
        return LogManager.getInstance().getAllLog(maxSize);
    }

    public static String getSpecifiedSizeLogcat(int maxSize) {
        return LogManager.getInstance().getLogcatLog(maxSize);

    }

    public static String getSpecifiedSizeIqiyiLogBuffer(int maxSize) {
        return LogManager.getInstance().getIqiyiLog(maxSize);
    }

    /**
     * If the log recording service have started<br>
     * @return
     */
    public static boolean checkIfServiceIsRunning() {
        // Asks LogcatRecorder, with the stored Context, whether the recording service is up.
        return LogcatRecorder.isServiceRunning(appContext);
    }

    /**
     * Send the Feedback form, then upload the logs selected by uploadOption.<br>
     *
     * @param uploadOption<br> A custom selective upload log type<br>
     * @param listener<br>     Event callback interface, you can implement specific
     */
    public static void sendFeedback(UploadExtraInfo extraInfo,
                                    UploadOption uploadOption, Feedback feedback,
                                    IFeedbackResultListener listener) {
        // Returns at once: LogRecordSender queues the work on its single worker thread, and the
        // listener hears the outcome afterwards.
        LogRecordSender.getInstance().sendFeedback(extraInfo, uploadOption, feedback,
                listener);
    }

    /**
     * 发送统计信息
     *
     * @param uploadOption<br>  A custom selective upload log type<br>
     * @param statistics<br>    Statistics information
     * @param callbackListener<br> Event callback interface, you can implement specific
     */
    public static void sendTracker(UploadExtraInfo extraInfo,
                                   UploadOption uploadOption, Tracker statistics,
                                   IFeedbackResultListener callbackListener) {
        // Queued like sendFeedback. The tracker form goes first, and the selected logs are
        // uploaded only on code A00000 or when no listener is given.
        LogRecordSender.getInstance().sendTracker(extraInfo, uploadOption,
                statistics, callbackListener);
    }

    /**
     * 发送Feedback表单
     *
     * @param feedback<br>        用户可自定义填写的Feedback类 <br>
     * @param callbackListener 事件回调的接口，可自行实现。<br>
     */
    public static void sendFeedback(Feedback feedback,
                                    IFeedbackResultListener callbackListener) {
        // Sends only the form, with no log upload; the listener, if any, gets the report id and
        // detail, or the failure code.
        LogRecordSender.getInstance().sendFeedback(feedback, callbackListener);
    }

    /**
     * 发送统计信息
     *
     * @param statistics       统计信息
     * @param callbackListener 事件回调的接口，可自行实现。
     */
    public static void sendTracker(Tracker statistics,
                                   IFeedbackResultListener callbackListener) {
        // Tracker counterpart of the form-only sendFeedback.
        LogRecordSender.getInstance().sendTracker(statistics, callbackListener);
    }

    /**
     * 发送文件内容统计信息
     *
     * @param statistics       统计信息
     * @param filePath         本地文件地址
     * @param callbackListener 事件回调的接口，可自行实现。
     */
    public static void sendTracker(Tracker statistics, File filePath,
                                   UploadExtraInfo extraInfo, UploadOption uploadOption,
                                   IFeedbackResultListener callbackListener) {
        // Sends the tracker form, then uploads the file's bytes after the extra info; a file that
        // cannot be opened reaches the listener as exception text.
        LogRecordSender.getInstance().sendTrackerWithFile(statistics, filePath,
                extraInfo, uploadOption, callbackListener);
    }

    public static void cancelSendReport() {
        // Marks the feedback as complete before any clearing; LogRecordSender.resetState sets the
        // same flag when an upload ends.
        LogManager.getInstance().setFeedbackComplete(true);
        // The logcat queue is cleared only when the recording service is not running, so a live
        // recording keeps its queue.
        if (!LogcatRecorder.isServiceRunning(LogManager.getInstance().getContext())) {
            // In the second process of a multi-process setup the queue is cleared through
            // LogcatClient; otherwise LogManager clears its own queue directly.
            if (LogManager.getInstance().isSecondProcess() && LogManager.getInstance().isMultiProcess()) {
                LogcatClient.getInstance().clearQueue();
            } else {
                LogManager.getInstance().clearLogcatQueue();
            }
        }
    }

    public static ILogRecordListener getLogRecordListener() {
        return ListenerRegistry.getInstance().getListener();
    }

}
