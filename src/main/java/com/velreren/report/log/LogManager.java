/*
 * Central singleton that sets up log capture and assembles log reports. init stores the
 * process-mode flags and registers a listener. In a single process it builds both a logcat
 * controller and an in-app log controller. In the main process of a multi-process setup it builds
 * only the logcat controller, and in the second process it connects a messenger client instead.
 * The write methods append marked sections to an OutputStream, and getLog and its size-limited
 * wrappers return text from whichever controllers exist. A feedback-complete flag lives in shared
 * preferences, and init must run first because nearly every method relies on the context or
 * controllers it sets.
 */
package com.velreren.report.log;

import android.content.Context;
import android.util.Log;

import com.velreren.report.config.AppInfo2;
import com.velreren.report.listener.ILogRecordListener;
import com.velreren.report.listener.listenerImpl.DefaultLogRecordListener;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.log.controller.IqiyiLogController;
import com.velreren.report.log.controller.util.LogHelper;
import com.velreren.report.log.logcat.LogcatController;
import com.velreren.report.log.logcat.messenger.LogcatClient;
import com.velreren.report.log.logcat.util.LogcatProcess;
import com.velreren.report.log.logcat.util.LogcatRecorder;
import com.velreren.report.trace.util.TraceHelper;
import com.velreren.report.util.FileLogWriter;
import com.velreren.report.util.SharedPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class LogManager {

    private static final String TAG = "LogRecord/LogManager";

    /**
     * Stays null in the second process of a multi-process setup, so callers there fall back to a
     * direct logcat dump.
     */
    private LogcatController logcatController;

    /**
     * Only created in single-process mode; in every other mode IQIYI output reports that the
     * controller is null.
     */
    private IqiyiLogController iqiyiController;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile LogManager instance;
    private Context context;
    private boolean multiProcess;
    private boolean secondProcess;
    private boolean logRegistered;

    public boolean isMultiProcess() {
        return multiProcess;
    }

    public boolean isSecondProcess() {
        return secondProcess;
    }

    /**
     * The first null check avoids locking once the instance exists, and the second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean isLogRegister,
                     boolean isMultiProcess, boolean isSecondProcess, ILogRecordListener logRecordListener) {
        this.context = context;
        this.logRegistered = isLogRegister;
        this.multiProcess = isMultiProcess;
        this.secondProcess = isSecondProcess;
        Log.v(TAG, "isLogRegister = " + this.logRegistered
                + " isMultiProcess = " + this.multiProcess
                + " isSecondProcess = " + this.secondProcess);

        // A null listener is replaced with the toast-based default, so the registry always
        // receives a listener.
        if (logRecordListener == null) {
            logRecordListener = new DefaultLogRecordListener(this.context);
        }

        ListenerRegistry.getInstance().register(logRecordListener);

        if (!this.multiProcess) {
            // Resets the shared feedback flag to complete, so isFeedbackComplete reports true
            // after start-up until something sets it false.
            setFeedbackComplete(true);
            logcatController = new LogcatController(context);
            logcatController.initQueue(BufferMode.CIRCULAR);
            // Must come after the controller is built, because outside the second process
            // updateLogcatState calls stopLogcat() on it.
            updateLogcatState(this.context, true);

            iqiyiController = new IqiyiLogController(true);
            iqiyiController.init3(BufferMode.CIRCULAR);
        } else {
            if (this.secondProcess) {
                // The second process builds no local controller and relies on the messenger client
                // plus on-demand logcat dumps.
                LogcatClient.initialize2(this.context);
                LogcatClient.getInstance().connect2();
            } else {
                // The main process of a multi-process setup gets only a logcat controller, and no
                // in-app log controller.
                logcatController = new LogcatController(context);
                logcatController.initQueue(BufferMode.CIRCULAR);
                LogManager.getInstance().setFeedbackComplete(true);
            }
        }
        // Runs once in every mode, after the controllers are set up.
        FileLogWriter.clearLogFiles(this.context);
    }

    /**
     * The "-d" argument makes logcat print its current buffer and exit, so the copy into os ends.
     * An IOException is printed and swallowed, which lets callers still write their closing
     * marker.
     */
    public void dumpLogcat(OutputStream os) {
        List<String> args = LogcatProcess.getLogcatArgs();
        args.add("-d");
        try {
            LogcatProcess.execToStream(args, os);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes nothing to os when the controller is missing and only logs that fact. Otherwise the
     * controller is flushed before its file is read, and the section body is the file contents, a
     * zero-length note or a missing-file note.
     */
    public void writeIqiyiLog(OutputStream os) {
        if (iqiyiController != null) {
            FileLogWriter
                    .write("*************************LogRecord Iqiyi Log Begin*************************\n",
                            os);

            iqiyiController.flush(false);

            File IqiyiFile = FileLogWriter.getFile(context, 2);

            if (IqiyiFile != null && IqiyiFile.exists()) {
                if (IqiyiFile.length() > 0) {
                    FileLogWriter.writeFile(IqiyiFile,
                            AppInfo2.getIqiyiPath(context),
                            1, os);
                } else {
                    Log.v(TAG, "Iqiyi.length() = "
                            + IqiyiFile.length());
                    String msg = "Iqiyi.length() = 0";
                    FileLogWriter.write(msg, os);
                }
            } else {
                Log.v(TAG, "iqiyi file is not exist");
                String msg = "iqiyi file is not exist";
                FileLogWriter.write(msg, os);
            }
            FileLogWriter
                    .write("*************************Iqiyi Log End*************************\n",
                            os);
        } else {
            Log.v(TAG, "mIqiyiLogController is null ");
        }
    }

    /**
     * Always brackets the output with begin and end markers; only a non-empty saved file is
     * copied, and anything else triggers a live dump.
     */
    public void writeLogcatLog(OutputStream os) {
        FileLogWriter
                .write("*************************LogRecord Logcat Begin*************************\n",
                        os);
        File LogcatFile = FileLogWriter.getFile(context, 0);
        // 系统日志文件不存在或者长度为0时, 直接导出logcat进程的输出
        if (LogcatFile != null && LogcatFile.exists()) {
            if (LogcatFile.length() > 0) {
                Log.v(TAG, "Logcat file.length() = "
                        + LogcatFile.length());
                FileLogWriter.writeFile(LogcatFile,
                        AppInfo2.getLogcatPath(context),
                        1, os);
            } else { // length==0，需要写入
                Log.v(TAG,
                        "writeLogcatProcessToOutputStream , beacuse Logcat file.length() = "
                                + LogcatFile.length());
                dumpLogcat(os);
            }
        } else { // 文件不存在，需要写入
            Log.v(TAG, " Logcat file is not exist");
            dumpLogcat(os);
        }
        FileLogWriter
                .write("*************************Logcat End*************************\n",
                        os);
    }

    /**
     * Wraps the text from TraceHelper in begin and end markers.
     */
    public void writeTraceLog(OutputStream os) {
        FileLogWriter
                .write("*************************LogRecord Trace Begin*************************\n",
                        os);
        if (!" trace file is not exist".equals("")) {
            Log.v(TAG, "trace.length() = " + " trace file is not exist".length() + ", so write TraceHelper.getTraceString()");
            FileLogWriter.write(TraceHelper.getTraceString(), os);
        } else {
            FileLogWriter.write(" trace file is not exist", os);
        }
        FileLogWriter
                .write("\n*************************Trace End*************************",
                        os);
    }

    /**
     * Selects which controller's text getLog returns; ALL gives logcat text followed by in-app log
     * text.
     */
    public enum LogSource {
        LOGCAT, IQIYI, ALL
    }

    /**
     * A missing logcat controller adds a live dump only in the second process; otherwise the
     * logcat part is empty. A missing in-app controller adds placeholder text. For example, ALL in
     * the second process returns the dump followed by "mIqiyiLogController is null".
     */
    public String getLog(LogSource src) {
        StringBuffer sb = new StringBuffer();
        switch (src) {
            case LOGCAT:
                if (logcatController != null) {
                    sb.append(logcatController.readLogs());
                } else {
                    if (secondProcess) {
                        Log.v(TAG,
                                "now is isSecondProcess,mLogcatController is null");
                        sb.append(readLogcatDump());
                    }
                }
                break;

            case IQIYI:
                if (iqiyiController != null) {
                    sb.append(iqiyiController.dump());
                } else {
                    sb.append("mIqiyiLogController is null");
                }
                break;

            case ALL:
            default:
                if (logcatController != null) {
                    sb.append(logcatController.readLogs());
                } else {
                    if (secondProcess) {
                        Log.v(TAG,
                                "now is isSecondProcess,mLogcatController is null");
                        sb.append(readLogcatDump());
                    }
                }

                if (iqiyiController != null) {
                    sb.append(iqiyiController.dump());
                } else {
                    sb.append("mIqiyiLogController is null");
                }
                break;
        }
        return sb.toString();
    }

    /**
     * Dereferences logcatController without a check, so it may only be called where init created
     * one, which excludes the second process.
     */
    public void pauseLogcat() {
        logcatController.drain(false);
    }

    /**
     * The client is initialized and connected by init only in the second process.
     */
    public void stopMessengerService() {
        LogcatClient.getInstance().flush();
    }

    public String getAllLog(int maxlogsize) {
        String log = getLog(LogManager.LogSource.ALL);
        return truncateLog(maxlogsize, log);
    }

    public String getLogcatLog(int maxlogsize) {
        String log = getLog(LogManager.LogSource.LOGCAT);
        return truncateLog(maxlogsize, log);
    }

    public String getIqiyiLog(int maxlogsize) {
        String log = getLog(LogSource.IQIYI);
        return truncateLog(maxlogsize, log);
    }

    /**
     * The limit is counted in characters, not bytes. For example, maxlogsize 64 gives a quota of
     * 65536, so a 100000-character log becomes substring(34464, 100000). Zero empties any log, and
     * null becomes a single space. Values of 2097152 or more overflow the shift and produce a
     * negative quota.
     */
    private static String truncateLog(final int maxlogsize, String log) {
        // 将日志裁剪到限制大小(单位:KB)内, 保留末尾部分
        final int quota = maxlogsize << 10; // * 1kB

        if (log != null) {
            final int logsize = log.length();
            Log.v(TAG, "logsize = " + log.length());
            if (log.length() > quota) { // 需要进行缓冲池截取
                log = log.substring(logsize - quota, logsize);
            }
            Log.v(TAG, "templogcatsize = " + log.length());
        } else {
            log = " ";
        }
        return log;
    }

    /**
     * Passes the process mode so LogcatRecorder can tell which process is asking.
     */
    public boolean isLogcatAllowed(final Context context, final boolean enable) {
        return LogcatRecorder.startService(secondProcess, context, enable);
    }

    /**
     * Does nothing unless the recorder service is running. Outside the second process it stops the
     * local controller, and when logging is registered and auto_start is set, it also clears the
     * buffer and marks feedback complete. In the second process the same decision is passed to
     * LogcatRecorder.
     */
    public void updateLogcatState(final Context context, final boolean auto_start) {
        Log.v(TAG, "isSecondProcess = " + secondProcess);
        if (LogcatRecorder.isServiceRunning(context)) {
            if (!secondProcess) {
                logcatController.stopLogcat();
                if (logRegistered && auto_start) {
                    logcatController.clearBuffer();
                    LogManager.getInstance().setFeedbackComplete(true);
                }
            } else {
                LogcatRecorder.stopRecording(logRegistered, auto_start);
            }
        }
    }

    /**
     * Safe to call in any mode, because it skips the clear when no controller exists.
     */
    public void clearLogcatQueue() {
        if (logcatController != null) {
            Log.v(TAG, "clearLogcatQueue ");
            logcatController.clearBuffer();
        }
    }

    /**
     * Each of these methods passes the tag, message and throwable to LogHelper together with
     * iqiyiController, which is null outside single-process mode.
     */
    public void logVerbose(String tag, String msg, Throwable tr) {
        LogHelper.debug(iqiyiController, tag, msg, tr);
    }

    public void logDebug(String tag, String msg, Throwable tr) {
        LogHelper.error(iqiyiController, tag, msg, tr);
    }

    public void logInfo(String tag, String msg, Throwable tr) {
        LogHelper.info(iqiyiController, tag, msg, tr);
    }

    public void logWarn(String tag, String msg, Throwable tr) {
        LogHelper.verbose(iqiyiController, tag, msg, tr);
    }

    public void logError(String tag, String msg, Throwable tr) {
        LogHelper.warn(iqiyiController, tag, msg, tr);
    }

    /**
     * Unlike getLog, this returns explanatory text instead of an empty string when there is no
     * controller outside the second process.
     */
    public String getLogcatText() {
        String endString;
        if (logcatController != null) {
            endString = logcatController.getLogcatBufferStr();
        } else {
            if (secondProcess) {
                Log.v(TAG,
                        "now is isSecondProcess,mLogcatController is null");
                endString = readLogcatDump();
            } else {
                endString = "mLogcatController is null,and is not SecondProcess";
            }
        }
        return endString;
    }

    public LogcatController getLogcatController() {
        return logcatController;
    }

    /**
     * Logs a missing context but still returns null, so callers before init must handle that.
     */
    public Context getContext() {
        if (context == null) {
            Log.v(TAG, "mContext is " + " null");
        }
        return context;
    }

    /**
     * Written through the multi-process preferences file, so other processes reading the flag see
     * the committed value.
     */
    public void setFeedbackComplete(final boolean isCompleted) {
        Log.v(TAG, "setFeedBackComplete = " + isCompleted);
        SharedPrefs.getInstance(context).putBoolean(
                "FEEDBACK_SEND_COMPLETE",
                isCompleted);
    }

    /**
     * Defaults to true when the flag was never written, so a fresh install counts as having no
     * pending feedback.
     */
    public boolean isFeedbackComplete() {
        boolean isComplete = SharedPrefs.getInstance(context).getBoolean(
                "FEEDBACK_SEND_COMPLETE", true);
        Log.v(TAG, "getFeedBackComplete = " + isComplete);
        return isComplete;
    }

    /**
     * Runs a one-shot logcat dump and collects each line with a trailing newline. On an
     * IOException it returns whatever was read so far. The finally block stops the logcat process
     * and closes the reader even on failure.
     */
    private static String readLogcatDump() {
        BufferedReader bufReader = null;

        final StringBuilder string = new StringBuilder();

        try {
            List<String> args = LogcatProcess.getLogcatArgs();
            args.add("-d");
            bufReader = LogcatProcess.exec2(args);
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                string.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.v(TAG, "unexpected exception", e);
        } finally {
            LogcatProcess.stopCurrent();
            Log.v(TAG, "destroyed dump logcat process");
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    Log.v(TAG, "unexpected exception", e);
                }
            }
        }
        return string.toString();
    }

    /**
     * Only CIRCULAR is passed by init in this class.
     */
    public enum BufferMode {
        CIRCULAR, LINKED;
    }

}
