/*
 * Sends feedback and tracker forms and uploads compressed log payloads, all on a single background
 * thread. Each upload method first sends a form and checks for the success code "A00000". It then
 * writes a header of report id and extra info, followed by optional log sections, into a
 * GZIPOutputStream backed by the shared outputBuffer, and calls dispatchUpload. The upload
 * callbacks call back into resetState and flushLogs. In the second process of a multi-process
 * setup, uploadFeedback only stores its arguments through setUploadParams and flushes the logcat
 * messenger; retryFeedbackUpload performs the upload from those stored fields.
 */
package com.velreren.reportold;

import android.util.Log;

import com.velreren.reportold.file.FileHelper;
import com.velreren.reportold.listener.IFeedbackResultListener;
import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.logcat.messenger.LogcatClient;
import com.velreren.reportold.log.logcat.runtime.ServiceHelper;
import com.velreren.reportold.upload.FeedbackResult;
import com.velreren.reportold.upload.config.TrackerConfig;
import com.velreren.reportold.upload.config.UploadExtraInfo;
import com.velreren.reportold.upload.config.UploadOption;
import com.velreren.reportold.upload.feedback.Feedback;
import com.velreren.reportold.upload.feedback.FeedbackForm;
import com.velreren.reportold.upload.feedback.FeedbackSender;
import com.velreren.reportold.upload.tracker.Tracker;
import com.velreren.reportold.upload.tracker.TrackerForm;
import com.velreren.reportold.upload.tracker.TrackerSender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class LogRecordSender {
    /**
     * Created when the class loads, so getInstance normally returns this instance without taking
     * its null branch.
     */
    private static LogRecordSender sInstance = new LogRecordSender();
    /**
     * A single worker thread, named by TrackerThreadFactory, so every task queued by these methods
     * runs one at a time in submission order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1,
            new TrackerThreadFactory());
    private UploadExtraInfo extraInfo;
    private UploadOption uploadOption;
    private Feedback feedback;
    /**
     * Replaced with a new buffer at the start of each upload; the GZIP stream writes into it, and
     * both are handed to the sender's update.
     */
    private ByteArrayOutputStream outputBuffer;
    private IFeedbackResultListener feedbackListener;

    public static LogRecordSender getInstance() {
        if (sInstance == null) {
            sInstance = new LogRecordSender();
        }
        return sInstance;
    }

    /**
     * On the main-process path extraInfo is read inside the try, so a null value throws and is
     * reported to the listener as a failure, followed by resetState.
     */
    public void uploadFeedback(UploadExtraInfo extraInfo, final UploadOption option,
                               final Feedback feedback, final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // In the second process of a multi-process setup nothing is sent here; the
                    // parameters are kept for retryFeedbackUpload and LogManager is asked to flush
                    // the logcat messenger.
                    if (LogManager.getInstance().isSecondProcess() &&
                            LogManager.getInstance().isMultiProcess()) {
                        setUploadParams(extraInfo, option, feedback, listener);
                        LogManager.getInstance().flushLogcatMessenger();
                    } else {
                        // Logcat capture is stopped before the form is sent and before the logcat
                        // section is written.
                        LogManager.getInstance().stopLogcat();
                        FeedbackForm form = FeedbackSender.getInstance().getForm(feedback);
                        FeedbackResult result = FeedbackSender.getInstance().sendFeedbackForm(form);
                        // With a failing code and a null listener, the else branch still runs and
                        // the upload goes ahead with that result's report id.
                        if (!result.getCode().equals("A00000") && listener != null) {
                            listener.sendReportFailed(result.getCode());
                        } else {
                            Log.v("LogRecord/LogRecordSender", "updateFeedbackContent");
                            try {
                                // CDN info is taken from FeedbackSender only when the caller left
                                // it null or empty.
                                if (extraInfo.getCDNInfo() == null || extraInfo.getCDNInfo().isEmpty()) {
                                    extraInfo.setCDNInfo(FeedbackSender.getInstance().getCDNInfo());
                                }
                                StringBuilder builder = new StringBuilder();
                                outputBuffer = new ByteArrayOutputStream();
                                GZIPOutputStream os = new GZIPOutputStream(outputBuffer);
                                // For report id 123 the payload starts with
                                // "123&=fb=&speed_test&=fb=&", followed by extraInfo.toString().
                                builder.append(result.getReportId()).append("&=fb=&speed_test&=fb=&");
                                FileHelper.writeString(builder.append(extraInfo.toString()).toString(), os);
                                // Each section is appended only when its option flag is set, and
                                // always in this order: buffered log, logcat, then trace.
                                if (option.isUploadIqiyiBuffer()) {
                                    Log.i("LogRecord/LogRecordSender", "writeIqiyiLogToOutputStream ");
                                    LogManager.getInstance().writeIqiyiLog(os);
                                }
                                if (option.isUploadLogcat()) {
                                    Log.i("LogRecord/LogRecordSender", "writeLogcatToOutputStream ");
                                    LogManager.getInstance().writeLogcatSection(os);
                                }
                                if (option.isUploadTrace()) {
                                    Log.i("LogRecord/LogRecordSender", "writeTraceFileToOutputStream ");
                                    LogManager.getInstance().writeTrace(os);
                                }
                                // Runs after every selected section has been written into the
                                // compressed stream and before dispatchUpload.
                                FileHelper.clearRecordDir(LogManager.getInstance().getContext());

                                // Type 1 routes through FeedbackSender with a
                                // FeedbackUploadCallback; the GZIP stream is passed on without
                                // being finished or closed here.
                                dispatchUpload(result, listener, option, os, outputBuffer, 1);

                            } catch (Exception e) {
                                // Exceptions are printed, the listener is told of the failure,
                                // and resetState is called.
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.sendReportFailed(e.toString());
                                }
                                resetState();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the arguments in fields that retryFeedbackUpload reads; each call overwrites the
     * values from the one before.
     */
    public void setUploadParams(UploadExtraInfo extraInfo, UploadOption uploadOption, Feedback feedback, IFeedbackResultListener listener) {
        this.extraInfo = extraInfo;
        this.uploadOption = uploadOption;
        this.feedback = feedback;
        this.feedbackListener = listener;
    }

    /**
     * Repeats the feedback steps using the stored fields, without stopping logcat. setUploadParams
     * must have run first. Otherwise extraInfo is null and the block below throws; that
     * exception is printed, the listener is told of the failure, and resetState is called.
     */
    public void retryFeedbackUpload() {

        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    FeedbackForm form = FeedbackSender.getInstance().getForm(feedback);
                    FeedbackResult result = FeedbackSender.getInstance().sendFeedbackForm(form);
                    // Uses the stored listener and option; resetState is called here only in the
                    // catch, otherwise by the upload callback.
                    if (!result.getCode().equals("A00000") && feedbackListener != null) {
                        feedbackListener.sendReportFailed(result.getCode());
                    } else {
                        Log.v("LogRecord/LogRecordSender", "updateFeedbackContent");
                        try {
                            // As in uploadFeedback, CDN info is filled in from FeedbackSender only
                            // when the stored value is null or empty.
                            if (extraInfo.getCDNInfo() == null || extraInfo.getCDNInfo().isEmpty()) {
                                extraInfo.setCDNInfo(FeedbackSender.getInstance().getCDNInfo());
                            }

                            StringBuilder builder = new StringBuilder();
                            outputBuffer = new ByteArrayOutputStream();
                            GZIPOutputStream os = new GZIPOutputStream(outputBuffer);
                            builder.append(result.getReportId()).append("&=fb=&speed_test&=fb=&");
                            FileHelper.writeString(builder.append(extraInfo.toString()).toString(), os);
                            if (uploadOption.isUploadIqiyiBuffer()) {
                                Log.i("LogRecord/LogRecordSender", "writeIqiyiLogToOutputStream ");
                                LogManager.getInstance().writeIqiyiLog(os);
                            }
                            if (uploadOption.isUploadLogcat()) {
                                Log.i("LogRecord/LogRecordSender", "writeLogcatToOutputStream ");
                                LogManager.getInstance().writeLogcatSection(os);
                            }
                            if (uploadOption.isUploadTrace()) {
                                Log.i("LogRecord/LogRecordSender", "writeTraceFileToOutputStream ");
                                LogManager.getInstance().writeTrace(os);
                            }
                            FileHelper.clearRecordDir(LogManager.getInstance().getContext());

                            // The stored option also decides which sections were written above and
                            // is passed to the callback for flushLogs.
                            dispatchUpload(result, feedbackListener, uploadOption, os, outputBuffer, 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (feedbackListener != null) {
                                feedbackListener.sendReportFailed(e.toString());
                            }
                            resetState();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends only the form, with no log payload, through FeedbackSendTask on the worker thread, so
     * the listener is called from that thread rather than the main thread.
     */
    public void sendFeedback(Feedback feedback, IFeedbackResultListener listener) {
        if (executor != null) {
            FeedbackSendTask sendTask = new FeedbackSendTask(feedback, listener);
            executor.execute(sendTask);
        }
    }

    /**
     * Unlike the feedback path, this does not stop logcat, fill in CDN info or clear the record
     * directory, and it does not call resetState on failure.
     */
    public void uploadTracker(UploadExtraInfo extraInfo, final UploadOption option,
                              final Tracker tracker, final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackerForm form = TrackerSender.getInstance().getForm(tracker);
                    FeedbackResult result = TrackerSender.getInstance().sendTrackerForm(form);
                    if (!result.getCode().equals("A00000") && listener != null) {
                        listener.sendReportFailed(result.getCode());
                    } else {
                        StringBuilder builder = new StringBuilder();
                        try {
                            outputBuffer = new ByteArrayOutputStream();
                            GZIPOutputStream os = new GZIPOutputStream(outputBuffer);
                            //write biz type
                            builder.append(TrackerConfig._BIZTYPE).append("&=naja=&")
                                    .append(result.getReportId())
                                    .append("&=naja=&log_content&=naja=&")
                                    .append(extraInfo.toString());
                            FileHelper.writeString(builder.toString(), os);
                            //write iqiyi buffer
                            if (option.isUploadIqiyiBuffer()) {
                                LogManager.getInstance().writeIqiyiLog(os);
                            }
                            //write logcat
                            if (option.isUploadLogcat()) {
                                LogManager.getInstance().writeLogcatSection(os);
                            }
                            //write trace
                            if (option.isUploadTrace()) {
                                LogManager.getInstance().writeTrace(os);
                            }
                            // Type 2 routes through TrackerSender with a TrackerUploadCallback.
                            dispatchUpload(result, listener, option, os, outputBuffer, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.sendReportFailed(e.toString());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Tracker counterpart of sendFeedback: only the form is sent, and the result reaches the
     * listener on the worker thread.
     */
    public void sendTracker(Tracker tracker, IFeedbackResultListener listener) {
        if (executor != null) {
            TrackerSendTask sendTask = new TrackerSendTask(tracker, listener);
            executor.execute(sendTask);
        }
    }

    /**
     * Sends the tracker form, then uploads the given log file with the extra info.
     */
    public void uploadTrackerFile(final Tracker tracker, final File crashLogFile,
                                  final UploadExtraInfo extraInfo, final UploadOption option,
                                  final IFeedbackResultListener listener) {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackerForm form = TrackerSender.getInstance().getForm(tracker);

                    FeedbackResult result = TrackerSender.getInstance().sendTrackerForm(form);
                    if (!result.getCode().equals("A00000") && listener != null) {
                        listener.sendReportFailed(result.getCode());
                    } else {
                        // By this point the tracker form has already been sent. A missing or
                        // unreadable crashLogFile throws into the catch below, so no file upload
                        // follows and the listener is told of the failure.
                        try {
                            StringBuilder builder = new StringBuilder();
                            outputBuffer = new ByteArrayOutputStream();
                            GZIPOutputStream os = new GZIPOutputStream(outputBuffer);
                            //write biz type
                            builder.append(TrackerConfig._BIZTYPE).append("&=naja=&")
                                    .append(result.getReportId())
                                    .append("&=naja=&log_content&=naja=&");
                            FileHelper.writeString(builder.toString(), os);
                            FileHelper.writeString(extraInfo.toString(), os);
                            //write crash logcat file
                            FileHelper.copyStream(new FileInputStream(crashLogFile), os);
                            // The option here is used only by the callback, not to select content.
                            dispatchUpload(result, listener, option, os, outputBuffer, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.sendReportFailed(e.toString());
                            }
                        }
                    }
                }
            });
        }
    }

    public void flushLogs(UploadOption uploadOption) {
        // Queued logcat is cleared only when ServiceHelper reports that the service is not
        // running: through LogcatClient in the second process of a multi-process setup, otherwise
        // through LogManager.
        if (!ServiceHelper.isServiceRunning(LogManager.getInstance().getContext())) {
            if (LogManager.getInstance().isSecondProcess() &&
                    LogManager.getInstance().isMultiProcess()) {
                LogcatClient.getInstance().clearQueue();
            } else {
                LogManager.getInstance().clearLogcatQueue();
            }
        }
    }

    // type 2 uploads through the tracker sender, type 1 through the feedback sender
    private void dispatchUpload(FeedbackResult result, IFeedbackResultListener listener,
                                UploadOption option, OutputStream os, OutputStream outputBuffer, int type) {
        Log.v("LogRecord/LogcatRecordingService", "Has go into uploadlog");
        // Any other type value does nothing, so no callback fires and the listener hears nothing.
        if (type == 2) {
            TrackerSender.getInstance().update(os, outputBuffer, new TrackerUploadCallback(this, option, result, listener));
        } else if (type == 1) {
            FeedbackSender.getInstance().update(os, outputBuffer, new FeedbackUploadCallback(this, option, result, listener));
        }
    }

    /**
     * Only marks feedback complete in LogManager; the stored upload fields and outputBuffer keep
     * their values.
     */
    public void resetState() {
        Log.v("LogRecord/LogRecordSender", "resetValue");
        LogManager.getInstance().setFeedbackComplete(true);
    }

}
