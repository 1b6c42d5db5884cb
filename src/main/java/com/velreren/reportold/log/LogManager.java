/*
 * Coordinates log capture as a process-wide singleton: init picks a listener, then, by the
 * multi-process flags, builds a LogcatController and IqiyiLogController, only a LogcatController,
 * or only a LogcatClient connection. Later calls read from whichever of these exist, either
 * writing framed sections of logcat, Iqiyi log and ANR trace text to an output stream or returning
 * strings trimmed to a size in kilobytes. A feedback-complete flag is kept in the
 * LOGRECORD-PRIVATE preference file so it outlasts this object. init must run first, since the
 * other methods depend on the context and controllers it sets.
 */
package com.velreren.reportold.log;

import android.content.Context;
import android.util.Log;

import com.velreren.reportold.file.FileHelper;
import com.velreren.reportold.file.SharedPrefs;
import com.velreren.reportold.listener.ILogRecordListener;
import com.velreren.reportold.listener.hub.ListenerHub;
import com.velreren.reportold.listener.listenerImpl.DefaultLogRecordListener;
import com.velreren.reportold.log.controller.IqiyiLogController;
import com.velreren.reportold.log.controller.util.LogUtils;
import com.velreren.reportold.log.logcat.LogcatController;
import com.velreren.reportold.log.logcat.messenger.LogcatClient;
import com.velreren.reportold.log.logcat.runtime.RuntimeHelper;
import com.velreren.reportold.log.logcat.runtime.ServiceHelper;
import com.velreren.reportold.settings.LogRecordSetting;
import com.velreren.reportold.trace.AnrTraceReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class LogManager {
    public enum SourceType {
        LOGCAT, IQIYI, ALL;

        public static SourceType[] copyValues() {
            return values().clone();
        }
    }

    public enum WriteMode {
        CIRCULAR, LINKED;

        public static WriteMode[] copyValues() {
            return values().clone();
        }
    }

    /**
     * When false, updateLogcatState stops logcat but never clears its buffer or resets the
     * feedback flag.
     */
    private boolean logRegistered;
    /**
     * multiProcess chooses the init path; secondProcess marks a process that reaches logcat
     * through LogcatClient and owns no controllers.
     */
    private boolean multiProcess;
    private boolean secondProcess;

    public boolean isMultiProcess() {
        return multiProcess;
    }

    public boolean isSecondProcess() {
        return secondProcess;
    }

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile LogManager instance;
    private LogcatController logcatController;
    private IqiyiLogController iqiyiController;
    private Context context;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LogManager getInstance() {
        if (null == instance) {
            synchronized (LogManager.class) {
                if (null == instance) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean logRegistered, boolean multiProcess,
                     boolean secondProcess, ILogRecordListener iLogRecordListener) {
        this.context = context;
        this.logRegistered = logRegistered;
        this.multiProcess = multiProcess;
        this.secondProcess = secondProcess;

        Log.v("LogRecord/LogManager", "isLogRegister = " + logRegistered + " isMultiProcess = " + multiProcess +
                " isSecondProcess = " + secondProcess);

        ILogRecordListener listener = iLogRecordListener;
        // A null listener is replaced by a DefaultLogRecordListener bound to the given context.
        if (iLogRecordListener == null) {
            listener = new DefaultLogRecordListener(this.context);
        }

        ListenerHub.getInstance().setListener(listener);

        // Single-process mode owns both sources: the feedback flag is reset to true and both
        // controllers start in circular write mode.
        if (!this.multiProcess) {
            setFeedbackComplete(true);
            logcatController = new LogcatController(context);
            logcatController.initQueue(WriteMode.CIRCULAR);
            // logcatController must exist before this call, because a running service makes
            // updateLogcatState stop it and, with logRegistered set, clear its buffer.
            updateLogcatState(this.context, true);
            iqiyiController = new IqiyiLogController(true);
            iqiyiController.start(WriteMode.CIRCULAR);

        } else {// 多进程模式

            // No controller is created here, so logcat reads in this process fall back to
            // readLogcatDump and Iqiyi reads report a null controller.
            if (this.secondProcess) {// 第二个进程只连接信使
                LogcatClient.initialize(this.context);
                LogcatClient.getInstance().connect();
            } else {
                // The first process of multi-process mode owns logcat capture but gets no Iqiyi
                // controller.
                logcatController = new LogcatController(context);
                logcatController.initQueue(WriteMode.CIRCULAR);
                getInstance().setFeedbackComplete(true);
            }
        }
        FileHelper.clearRecordDir(this.context);
    }

    public void writeLogcatDump(OutputStream os) {
        List<String> cmd = RuntimeHelper.getLogcatArgs();
        // -d makes logcat print its current buffer and exit instead of streaming; an IOException
        // is only printed, leaving whatever was already written in the stream.
        cmd.add("-d");
        try {
            RuntimeHelper.execToStream(cmd, os);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeIqiyiLog(OutputStream os) {
        if (iqiyiController != null) {

            FileHelper.writeString("*************************Iqiyi Log Begin*************************\n", os);
            // The controller is flushed before its record file, type 2, is looked up and read.
            iqiyiController.flush(false);

            File f = FileHelper.getRecordFileByType(context, 2);
            if (f == null || !f.exists()) {
                Log.v("LogRecord/LogManager", "iqiyi file is not exist");
                FileHelper.writeString("iqiyi file is not exist", os);
            } else {
                // A non-empty file is copied through writeFileSegment up to the configured Iqiyi
                // upload maximum; a missing or empty file gets a one-line note instead.
                if (f.length() > 0) {
                    FileHelper.writeFileSegment(f, LogRecordSetting.getUploadRecordIQIYIMaxSize(context),
                            1, os);
                } else {
                    Log.v("LogRecord/LogManager", "Iqiyi.length() = " + f.length());
                    FileHelper.writeString("Iqiyi.length() = 0", os);
                }
            }
            FileHelper.writeString("*************************Iqiyi Log End*************************\n\n", os);
        } else {
            Log.v("LogRecord/LogManager", "mIqiyiLogController is null ");
        }
    }

    public void writeLogcatSection(OutputStream os) {
        FileHelper.writeString("*************************Logcat Begin*************************\n", os);

        // Type 0 is the logcat record file; when it is missing or empty, a live logcat dump is
        // written instead so the section still carries current output.
        File f = FileHelper.getRecordFileByType(context, 0);
        if (f == null || !f.exists()) {
            Log.v("LogRecord/LogManager", " Logcat file is not exist");
            writeLogcatDump(os);
        } else {
            if (f.length() > 0) {
                Log.v("LogRecord/LogManager", "Logcat file.length() = " + f.length());
                FileHelper.writeFileSegment(f, LogRecordSetting.getUploadLogcatRecordMaxSize(context),
                        1, os);
            } else {
                Log.v("LogRecord/LogManager", "writeLogcatProcessToOutputStream , beacuse Logcat file.length() = "
                        + f.length());
                writeLogcatDump(os);
            }
        }
        FileHelper.writeString("*************************Logcat End*************************\n\n", os);
    }

    public void writeTrace(OutputStream os) {
        FileHelper.writeString("*************************Trace Begin*************************\n", os);

        final String traceContent = " trace file is not exist";
        if (traceContent.equals("")) {
            FileHelper.writeString(" trace file is not exist", os);
        } else {
            Log.v("LogRecord/LogManager",
                    "trace.length() = " + traceContent.length() + ", so write TraceHelper.getTraceString()");
            FileHelper.writeString(AnrTraceReader.readAnrTraces(), os);
        }
        FileHelper.writeString("\n*************************Trace End*************************\n", os);
    }

    /**
     * LOGCAT uses the controller, or a one-shot dump only in a second process, and otherwise adds
     * nothing; IQIYI adds a placeholder line when its controller is absent; ALL appends the logcat
     * part and then the Iqiyi part.
     */
    public String getLogText(SourceType logSourceType) {
        StringBuffer logBuffer = new StringBuffer();
        switch (logSourceType) {
            case LOGCAT:
                if (logcatController != null) {
                    logBuffer.append(logcatController.getLogContent());
                } else if (secondProcess) {
                    Log.v("LogRecord/LogManager", "now is isSecondProcess,mLogcatController is null");
                    logBuffer.append(readLogcatDump());
                }
                break;
            case IQIYI:
                if (iqiyiController != null) {
                    logBuffer.append(iqiyiController.getReport());
                } else {
                    logBuffer.append("mIqiyiLogController is null");
                }
                break;
            case ALL:
            // Any value not listed falls to the ALL behaviour; a null argument throws at the
            // switch.
            default:
                if (logcatController != null) {
                    logBuffer.append(logcatController.getLogContent());
                } else if (secondProcess) {
                    Log.v("LogRecord/LogManager", "now is isSecondProcess,mLogcatController is null");
                    logBuffer.append(readLogcatDump());
                }
                if (iqiyiController != null) {
                    logBuffer.append(iqiyiController.getReport());
                } else {
                    logBuffer.append("mIqiyiLogController is null");
                }
                break;
        }
        return logBuffer.toString();
    }

    /**
     * Requires a LogcatController, which init creates only outside a second process.
     */
    public void stopLogcat() {
        logcatController.flush(false);
    }

    public void flushLogcatMessenger() {
        LogcatClient.getInstance().flush();
    }

    /**
     * size is in units of 1024 characters: getAllLogs(64) keeps at most the last 65536 characters.
     */
    public String getAllLogs(int size) {
        return trimLog(size, getLogText(SourceType.ALL));
    }

    public String getLogcatLogs(int size) {
        return trimLog(size, getLogText(SourceType.LOGCAT));
    }

    public String getIqiyiLogs(int size) {
        return trimLog(size, getLogText(SourceType.IQIYI));
    }

    private static String trimLog(int size, String log) {
        // Length is counted in chars, not encoded bytes. Example: size 2 gives 2048, so a
        // 5000-character log keeps characters 2952 to 4999, its last 2048.
        int bytesSize = size * 1024;
        if (log != null) {
            final int logLength = log.length();
            Log.v("LogRecord/LogManager", "logsize = " + log.length());
            if (log.length() > bytesSize) {
                // The end of the text is kept and the start dropped; size 0 turns any non-empty
                // log into an empty string.
                log = log.substring(logLength - bytesSize, logLength);
            }
            Log.v("LogRecord/LogManager", "templogcatsize = " + log.length());
        } else {
            // A null log becomes a single space, so callers never receive null.
            log = " ";
        }
        return log;
    }


    public boolean shouldRecord(Context context, boolean shouldRecord) {
        return ServiceHelper.startService(secondProcess, context, shouldRecord);
    }

    /**
     * Does nothing unless the service is running; called from init with shouldRecord true.
     */
    public void updateLogcatState(Context context, boolean shouldRecord) {
        Log.v("LogRecord/LogManager", "isSecondProcess = " + secondProcess);

        if (ServiceHelper.isServiceRunning(context)) {
            if (!secondProcess) {
                logcatController.stopLogcat();
                // The owning process always stops logcat, but clears the buffer and marks feedback
                // complete only when both logRegistered and shouldRecord are true.
                if (logRegistered && shouldRecord) {
                    logcatController.clearBuffer();
                    getInstance().setFeedbackComplete(true);
                }
            } else {
                // A second process has no controller, so it forwards both flags through
                // ServiceHelper.updateMessenger.
                ServiceHelper.updateMessenger(logRegistered, shouldRecord);
            }
        }
    }

    /**
     * Does nothing in a second process, where init creates no controller.
     */
    public void clearLogcatQueue() {
        if (null != logcatController) {
            Log.v("LogRecord/LogManager", "clearLogcatQueue ");
            logcatController.clearBuffer();
        }
    }

    /**
     * Each level method hands the current iqiyiController, null unless init ran in single-process
     * mode, to the matching LogUtils method with the tag, message and throwable.
     */
    public void logVerbose(final String tag, final String msg, final Throwable title) {
        LogUtils.verbose(iqiyiController, tag, msg, title);
    }

    public void logDebug(final String tag, final String msg, final Throwable title) {
        LogUtils.debug(iqiyiController, tag, msg, title);
    }

    public void logInfo(final String tag, final String msg, final Throwable title) {
        LogUtils.info(iqiyiController, tag, msg, title);
    }

    public void logWarn(final String tag, final String msg, final Throwable title) {
        LogUtils.warn(iqiyiController, tag, msg, title);
    }

    public void logError(final String tag, final String msg, final Throwable title) {
        LogUtils.error(iqiyiController, tag, msg, title);
    }

    public void logFatal(final String tag, final String msg, final Throwable title) {
        LogUtils.fatal(iqiyiController, tag, msg, title);
    }

    /**
     * Unlike getLogText, this reads getLogcatBuffer rather than getLogContent and returns an
     * explanatory string instead of nothing when there is no controller outside a second process.
     */
    public String getLogcatText() {
        String logcat;
        if (logcatController != null) {
            logcat = logcatController.getLogcatBuffer();
        } else {
            if (secondProcess) {
                Log.v("LogRecord/LogManager", "now is isSecondProcess,mLogcatController is null");
                logcat = readLogcatDump();
            } else {
                logcat = "mLogcatController is null,and is not SecondProcess";
            }
        }
        return logcat;
    }

    public LogcatController getLogcatController() {
        return logcatController;
    }

    /**
     * Before init this logs the problem but still returns null.
     */
    public Context getContext() {
        if (context == null) {
            Log.v("LogRecord/LogManager", "mContext is  null");
        }
        return context;
    }

    /**
     * Each call opens a fresh SharedPrefs wrapper and commits synchronously, so isFeedbackComplete
     * reads the new value back from the same file.
     */
    public void setFeedbackComplete(boolean ret) {
        Log.v("LogRecord/LogManager", "setFeedBackComplete = " + ret);
        SharedPrefs.getDefault(context).setBoolean("FEEDBACK_SEND_COMPLETE", ret);
    }

    /**
     * Defaults to true when the key was never written, so nothing counts as pending before the
     * first write.
     */
    public boolean isFeedbackComplete() {
        final boolean feedbackComplete =
                SharedPrefs.getDefault(context).getBoolean("FEEDBACK_SEND_COMPLETE", true);
        Log.v("LogRecord/LogManager", "getFeedBackComplete = " + feedbackComplete);
        return feedbackComplete;
    }

    /**
     * Runs logcat -d and collects its output line by line, each followed by a newline; after an
     * IOException the lines read so far are returned.
     */
    private static String readLogcatDump() {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            List<String> cmd = RuntimeHelper.getLogcatArgs();
            cmd.add("-d");
            reader = RuntimeHelper.execCommand(cmd);

            while (true) {
                String line = reader.readLine();
                // readLine returns null once logcat exits after its dump, ending the loop.
                if (line == null) break;

                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.v("LogRecord/LogManager", "unexpected exception", e);
        } finally {
            // stopProcess runs before the reader is closed, on both the success and the failure
            // path.
            RuntimeHelper.stopProcess();
            Log.v("LogRecord/LogManager", "destroyed dump logcat process");

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.v("LogRecord/LogManager", "unexpected exception", e);
                }
            }
        }
        return builder.toString();
    }
}
