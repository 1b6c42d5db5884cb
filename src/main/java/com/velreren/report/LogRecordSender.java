/*
 * Builds and uploads feedback and tracker reports on one background thread. Each send method first
 * posts a form through FeedbackSender or TrackerSender. If the reply code is A00000, or no
 * listener was given, the richer variants then write a text header plus the selected logs or a
 * file into a gzip stream over an in-memory buffer, and dispatchUpload passes both to the matching
 * sender's update call. Upload callbacks mark the feedback complete through LogManager and post
 * the listener call to the main thread. In the second process of a multi-process setup,
 * sendFeedback only stores its arguments, and sendStoredFeedback reads them back.
 */
package com.velreren.report;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.logcat.messenger.LogcatClient;
import com.velreren.report.log.logcat.util.LogcatRecorder;
import com.velreren.report.upload.FeedbackResult;
import com.velreren.report.upload.config.TrackerConfig;
import com.velreren.report.upload.config.UploadExtraInfo;
import com.velreren.report.upload.config.UploadOption;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.report.upload.feedback.FeedbackForm;
import com.velreren.report.upload.feedback.FeedbackSender;
import com.velreren.report.upload.feedback.IFeedbackCallback;
import com.velreren.report.upload.tracker.ITrackerCallback;
import com.velreren.report.upload.tracker.Tracker;
import com.velreren.report.upload.tracker.TrackerForm;
import com.velreren.report.upload.tracker.TrackerSender;
import com.velreren.report.util.FileLogWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class LogRecordSender {

    /**
     * Created eagerly at class load; getInstance rebuilds it only if the field is null.
     */
    private static LogRecordSender instance = new LogRecordSender();
    /**
     * These four fields hold the arguments saved by setFeedbackParams and are read only by
     * sendStoredFeedback; the other methods use their own parameters of the same names.
     */
    private UploadOption uploadOption;
    private IFeedbackResultListener resultListener;
    private UploadExtraInfo extraInfo;
    private Feedback feedback;
    /**
     * A single worker thread, so queued sends run one after another in submission order. Threads
     * are named Tracker1/1, Tracker2/1 and so on, each time the factory is asked for one.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
        private AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            String ThreadName = "Tracker" + counter.incrementAndGet() + "/1";
            return new Thread(r, ThreadName);
        }
    });
    /**
     * Replaced by each upload task before it writes. dispatchUpload receives the buffer as an
     * argument, so it uploads the buffer its own task built.
     */
    private ByteArrayOutputStream outputBuffer;

    public static LogRecordSender getInstance() {
        if (instance == null) {
            instance = new LogRecordSender();
        }
        return instance;
    }

    /**
     * 发送反馈内容；若UploadExtraInfo中没有CDN信息，则使用FeedbackSender提供的CDN信息
     */
    public void sendFeedback(final UploadExtraInfo uploadExtraInfo,
                             final UploadOption uploadOption, final Feedback feedback, final IFeedbackResultListener listener) {
        if (executor != null) {
            // The caller returns immediately; the form post, log writing and upload below all run
            // on the worker thread.
            executor.execute(new Runnable() {

                public void run() {
                    // In the second process of a multi-process setup nothing is sent here: the
                    // arguments are kept for sendStoredFeedback and the messenger service is
                    // stopped.
                    if (LogManager.getInstance().isSecondProcess()
                            && LogManager.getInstance().isMultiProcess()) {
                        setFeedbackParams(uploadExtraInfo, uploadOption, feedback,
                                listener);
                        LogManager.getInstance().stopMessengerService();
                    } else {
                        // Logcat is paused before the form is sent. Only this branch pauses it;
                        // the tracker paths and sendStoredFeedback do not.
                        LogManager.getInstance().pauseLogcat();
                        FeedbackForm form = FeedbackSender.getInstance().getForm(
                                feedback);
                        FeedbackResult result = FeedbackSender.getInstance()
                                .sendFeedbackForm(form);
                        // With no listener the upload goes ahead whatever the code. The else
                        // branch is therefore reached only when a listener exists, so its call
                        // there cannot hit null.
                        if (result.getCode().equals("A00000") || listener == null) {
                            Log.v("LogRecord/LogRecordSender",
                                    "updateFeedbackContent");
                            try {
                                // An empty or null CDN entry is filled from FeedbackSender. A null
                                // uploadExtraInfo throws here and ends in the catch block below.
                                if ("".equals(uploadExtraInfo.getCDNInfo())
                                        || uploadExtraInfo.getCDNInfo() == null) {
                                    uploadExtraInfo.setCDNInfo(FeedbackSender
                                            .getInstance().getCDNInfo());
                                }
                                StringBuilder builder = new StringBuilder();
                                // The gzip stream and the raw buffer beneath it are both handed to
                                // dispatchUpload, which passes them to the sender's update call.
                                outputBuffer = new ByteArrayOutputStream();
                                GZIPOutputStream outputStream = new GZIPOutputStream(
                                        outputBuffer);
                                // Header fields are joined by the &=fb=& marker; for report id 42
                                // and extra info text X it reads 42&=fb=&speed_test&=fb=&X.
                                builder.append(result.getReportId())
                                        .append("&=fb=&")
                                        .append("speed_test")
                                        .append("&=fb=&")
                                        .append(uploadExtraInfo.toString());
                                // The header is written first, so any selected sections follow it
                                // in the order writeIqiyiLog, writeLogcatLog, writeTraceLog.
                                FileLogWriter.write(builder.toString(), outputStream);
                                if (uploadOption.isUploadIqiyiBuffer()) {
                                    Log.i("LogRecord/LogRecordSender",
                                            "writeIqiyiLogToOutputStream ");
                                    LogManager.getInstance().writeIqiyiLog(
                                            outputStream);
                                }
                                if (uploadOption.isUploadLogcat()) {
                                    Log.i("LogRecord/LogRecordSender",
                                            "writeLogcatToOutputStream ");
                                    LogManager.getInstance().writeLogcatLog(
                                            outputStream);
                                }
                                if (uploadOption.isUploadTrace()) {
                                    Log.i("LogRecord/LogRecordSender",
                                            "writeTraceFileToOutputStream ");
                                    LogManager.getInstance().writeTraceLog(
                                            outputStream);

                                }
                                // 清除文件
                                FileLogWriter.clearLogFiles(LogManager.getInstance().getContext());
                                // Runs after the log files are cleared, so the files are gone
                                // whatever the upload's outcome; flag 1 routes the stream to
                                // FeedbackSender.update.
                                dispatchUpload(result, listener, uploadOption,
                                        outputStream, outputBuffer, 1);
                            } catch (Exception e) {
                                // Any failure while building the payload is printed and reported
                                // to the listener, if there is one.
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.sendReportFailed(e.toString());
                                }
                            }
                        } else {
                            // Called on the worker thread, unlike the main-thread callbacks that
                            // dispatchUpload posts.
                            listener.sendReportFailed(result.getCode());
                        }
                    }
                }
            });
        }
    }

    /**
     * Must run before sendStoredFeedback, which reads these fields; a null extraInfo there ends in
     * its catch block.
     */
    public void setFeedbackParams(UploadExtraInfo uploadExtraInfo,
                                  UploadOption uploadOption, Feedback feedback,
                                  IFeedbackResultListener listener) {
        this.extraInfo = uploadExtraInfo;
        this.uploadOption = uploadOption;
        this.feedback = feedback;
        this.resultListener = listener;
    }

    /**
     * Same steps as the single-process branch of the four-argument sendFeedback, but it uses the
     * stored fields and does not pause logcat.
     */
    public void sendStoredFeedback() {
        if (executor != null) {
            executor.execute(new Runnable() {

                public void run() {
                    FeedbackForm form = FeedbackSender.getInstance().getForm(
                            feedback);
                    FeedbackResult result = FeedbackSender.getInstance()
                            .sendFeedbackForm(form);
                    // As in sendFeedback, a missing resultListener lets the upload proceed
                    // whatever the code.
                    if (result.getCode().equals("A00000") || resultListener == null) {
                        Log.v("LogRecord/LogRecordSender",
                                "updateFeedbackContent");
                        try {
                            if ("".equals(extraInfo.getCDNInfo())
                                    || extraInfo.getCDNInfo() == null) {
                                extraInfo.setCDNInfo(FeedbackSender
                                        .getInstance().getCDNInfo());
                            }
                            StringBuilder builder = new StringBuilder();
                            outputBuffer = new ByteArrayOutputStream();
                            GZIPOutputStream outputStream = new GZIPOutputStream(
                                    outputBuffer);
                            builder.append(result.getReportId()).append("&=fb=&")
                                    .append("speed_test").append("&=fb=&")
                                    .append(extraInfo.toString());
                            FileLogWriter.write(builder.toString(), outputStream);
                            if (uploadOption.isUploadIqiyiBuffer()) {
                                Log.i("LogRecord/LogRecordSender",
                                        "writeIqiyiLogToOutputStream ");
                                LogManager.getInstance().writeIqiyiLog(
                                        outputStream);
                            }
                            if (uploadOption.isUploadLogcat()) {
                                Log.i("LogRecord/LogRecordSender",
                                        "writeLogcatToOutputStream ");
                                LogManager.getInstance().writeLogcatLog(
                                        outputStream);
                            }
                            if (uploadOption.isUploadTrace()) {
                                Log.i("LogRecord/LogRecordSender",
                                        "writeTraceFileToOutputStream ");
                                LogManager.getInstance().writeTraceLog(
                                        outputStream);

                            }
                            // 清除文件
                            FileLogWriter.clearLogFiles(LogManager.getInstance().getContext());
                            // Flag 1 again routes the stream to FeedbackSender.
                            dispatchUpload(result, resultListener, uploadOption,
                                    outputStream, outputBuffer, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (resultListener != null) {
                                resultListener.sendReportFailed(e.toString());
                            }
                        }

                    } else {
                        // Reached only with a non-null resultListener, and called on the worker
                        // thread.
                        resultListener.sendReportFailed(result.getCode());
                    }
                }
            });
        }
    }

    /**
     * Form only: no logs are written or uploaded, and neither the completion flag nor the logcat
     * queue is touched.
     */
    public void sendFeedback(final Feedback feedback,
                             final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {

                public void run() {
                    FeedbackForm form = FeedbackSender.getInstance().getForm(
                            feedback);
                    FeedbackResult result = FeedbackSender.getInstance()
                            .sendFeedbackForm(form);
                    // Without a listener the result is dropped.
                    if (listener != null) {
                        if (!result.getCode().equals("A00000")) {
                            listener.sendReportFailed(result.getCode());
                        } else {
                            listener.sendReportSuccess(result.getReportId(), result.getReportDetail());
                        }
                    }
                }
            });
        }
    }

    /**
     * Tracker variant of the logged upload. It does not pause logcat, does not clear log files,
     * and its header uses the &=naja=& marker.
     */
    public void sendTracker(final UploadExtraInfo uploadExtraInfo,
                            final UploadOption uploadOption, final Tracker tracker,
                            final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {

                public void run() {
                    TrackerForm form = TrackerSender.getInstance().getForm(
                            tracker);
                    FeedbackResult result = TrackerSender.getInstance()
                            .sendTrackerForm(form);
                    if (result.getCode().equals("A00000") || listener == null) {
                        try {
                            StringBuilder builder = new StringBuilder();
                            outputBuffer = new ByteArrayOutputStream();
                            GZIPOutputStream outputStream = new GZIPOutputStream(
                                    outputBuffer);
                            // For business type B, report id 42 and extra info X, the header reads
                            // B&=naja=&42&=naja=&log_content&=naja=&X.
                            builder.append(TrackerConfig._BIZTYPE)
                                    .append("&=naja=&").append(result.getReportId())
                                    .append("&=naja=&")
                                    .append("log_content").append("&=naja=&")
                                    .append(uploadExtraInfo.toString());
                            FileLogWriter.write(builder.toString(), outputStream);
                            if (uploadOption.isUploadIqiyiBuffer()) {
                                LogManager.getInstance().writeIqiyiLog(
                                        outputStream);
                            }
                            if (uploadOption.isUploadLogcat()) {
                                LogManager.getInstance().writeLogcatLog(
                                        outputStream);
                            }
                            if (uploadOption.isUploadTrace()) {
                                LogManager.getInstance().writeTraceLog(
                                        outputStream);
                            }
                            // Flag 2 routes the stream to TrackerSender.update.
                            dispatchUpload(result, listener, uploadOption,
                                    outputStream, outputBuffer, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.sendReportFailed(e.toString());
                            }
                        }

                    } else {
                        // Reached only with a non-null listener, and called on the worker thread.
                        listener.sendReportFailed(result.getCode());
                    }
                }
            });
        }

    }

    /**
     * Tracker form only, mirroring the two-argument sendFeedback.
     */
    public void sendTracker(final Tracker tracker,
                            final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {

                public void run() {
                    TrackerForm form = TrackerSender.getInstance().getForm(
                            tracker);
                    FeedbackResult result = TrackerSender.getInstance()
                            .sendTrackerForm(form);
                    if (listener != null) {
                        if (!result.getCode().equals("A00000")) {
                            listener.sendReportFailed(result.getCode());
                        } else {
                            listener.sendReportSuccess(result.getReportId(), result.getReportDetail());
                        }
                    }
                }
            });
        }

    }

    /**
     * Uploads a local file's bytes behind the tracker header.
     */
    public void sendTrackerWithFile(final Tracker tracker, final File filePath,
                                    final UploadExtraInfo uploadExtraInfo, final UploadOption uploadOption,
                                    final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {

                @SuppressWarnings("resource")
                public void run() {
                    TrackerForm form = TrackerSender.getInstance().getForm(
                            tracker);
                    FeedbackResult result = TrackerSender.getInstance()
                            .sendTrackerForm(form);
                    if (result.getCode().equals("A00000") || listener == null) {
                        try {
                            StringBuilder builder = new StringBuilder();
                            outputBuffer = new ByteArrayOutputStream();
                            GZIPOutputStream outputStream = new GZIPOutputStream(
                                    outputBuffer);
                            // Unlike sendTracker, the extra info is written as a separate string
                            // after the trailing marker, and the file bytes follow it with nothing
                            // in between.
                            builder.append(TrackerConfig._BIZTYPE)
                                    .append("&=naja=&").append(result.getReportId())
                                    .append("&=naja=&")
                                    .append("log_content").append("&=naja=&");
                            FileLogWriter.write(builder.toString(), outputStream);
                            FileLogWriter.write(uploadExtraInfo.toString(),
                                    outputStream);
                            // A missing or unreadable file makes FileInputStream throw here. The
                            // exception is printed and reported to the listener, if there is one.
                            FileLogWriter.copyStream(new FileInputStream(filePath),
                                    outputStream);
                            // Flag 2, as in sendTracker; the file is left in place here.
                            dispatchUpload(result, listener, uploadOption,
                                    outputStream, outputBuffer, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.sendReportFailed(e.toString());
                            }
                        }

                    } else {
                        listener.sendReportFailed(result.getCode());
                    }
                }
            });
        }
    }

    /**
     * Called after a successful upload. It clears the pending logcat queue unless the recording
     * service is still running, through LogcatClient in the second process of a multi-process
     * setup and through LogManager otherwise.
     */
    public void finishUploadRecording(UploadOption uploadOption) {
        if (!LogcatRecorder.isServiceRunning(LogManager.getInstance().getContext())) {
            if (LogManager.getInstance().isSecondProcess() && LogManager.getInstance().isMultiProcess()) {
                LogcatClient.getInstance().clearQueue();
            } else {
                LogManager.getInstance().clearLogcatQueue();
            }
        }
    }

    /**
     * 发送结束如何处理，发送到Tracker服务器还是feedback上
     *
     * @param result
     * @param listener
     * @param uploadOption
     */
    private void dispatchUpload(FeedbackResult result,
                                IFeedbackResultListener listener, UploadOption uploadOption,
                                OutputStream outputStream, OutputStream outputBuffer, int dispatchFlag) {
        Log.v("LogRecord/LogcatRecordingService", "Has go into uploadlog");
        // Flag 2 goes to TrackerSender and flag 1 to FeedbackSender; any other value uploads
        // nothing and fires no callback.
        if (dispatchFlag == 2) {
            TrackerSender.getInstance().update(outputStream, outputBuffer,
                    new ITrackerCallback() {
                        @Override
                        public void onSuccess(String azLetter) {
                            // Completion is flagged before the queue is cleared and before the
                            // listener is told.
                            resetState();
                            Log.v("LogRecord/LogRecordSender", " SUCCESS");
                            finishUploadRecording(uploadOption);
                            // The listener call is posted to the main looper, so it runs on the
                            // main thread whatever thread the uploader calls back on.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.sendReportSuccess(azLetter,
                                                result.getReportDetail());
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFail(String failcode) {
                            // Failure also marks completion but leaves the logcat queue as it is.
                            resetState();
                            Log.v("LogRecord/LogRecordSender",
                                    " Fail and Fail code is " + failcode);
                            // A null code becomes an empty string, so the listener never receives
                            // null from this path.
                            if (failcode == null) {
                                failcode = "";
                            }
                            // Copied into a final local because failcode is reassigned above and
                            // the posted Runnable must capture an unchanging value.
                            final String code = failcode;

                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.sendReportFailed(code);
                                    }
                                }
                            });

                        }

                    });
        } else if (dispatchFlag == 1) {
            // Same success and failure handling as the tracker callbacks above, against
            // FeedbackSender.
            FeedbackSender.getInstance().update(outputStream, outputBuffer,
                    new IFeedbackCallback() {
                        @Override
                        public void onSuccess(String azLetter) {
                            resetState();
                            Log.v("LogRecord/LogRecordSender", " SUCCESS");
                            finishUploadRecording(uploadOption);
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.sendReportSuccess(azLetter,
                                                result.getReportDetail());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFail(String failcode) {
                            resetState();
                            Log.v("LogRecord/LogRecordSender",
                                    " Fail and Fail code is " + failcode);
                            if (failcode == null) {
                                failcode = "";
                            }
                            final String code = failcode;
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.sendReportFailed(code);
                                    }
                                }
                            });
                        }

                    });
        }
    }

    /**
     * Sets LogManager's feedback-complete flag. Every upload callback here calls it, and
     * LogRecord.cancelSendReport sets the same flag.
     */
    public void resetState() {
        Log.v("LogRecord/LogRecordSender", "resetValue");
        LogManager.getInstance().setFeedbackComplete(true);
    }

}
