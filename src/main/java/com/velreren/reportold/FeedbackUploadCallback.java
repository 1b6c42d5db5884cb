/*
 * Receives the outcome of a feedback log upload started by LogRecordSender.dispatchUpload with
 * type 1 and relays it to the listener on the main thread. Both outcomes first call resetState on
 * the sender, which marks feedback complete in LogManager. Success also calls flushLogs before
 * posting a ReportSuccessNotifier; failure posts a ReportFailNotifier.
 */
package com.velreren.reportold;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velreren.reportold.listener.IFeedbackResultListener;
import com.velreren.reportold.upload.FeedbackResult;
import com.velreren.reportold.upload.config.UploadOption;
import com.velreren.reportold.upload.feedback.IFeedbackCallback;

class FeedbackUploadCallback implements IFeedbackCallback {

    private UploadOption mOption;
    private FeedbackResult mResult;
    private IFeedbackResultListener mListener;
    private LogRecordSender mSender;

    FeedbackUploadCallback(LogRecordSender sender, UploadOption option, FeedbackResult result,
                           IFeedbackResultListener content) {
        this.mSender = sender;
        this.mOption = option;
        this.mResult = result;
        this.mListener = content;
    }

    @Override
    public void onSuccess(String feedbackId) {
        mSender.resetState();
        Log.v("LogRecord/LogRecordSender", " SUCCESS");
        mSender.flushLogs(mOption);
        // The id reported by the upload is forwarded, not mResult's report id, together with the
        // message from the earlier form send.
        new Handler(Looper.getMainLooper()).post(new ReportSuccessNotifier(mListener, feedbackId, mResult.getMessage()));
    }

    @Override
    public void onFail(String code) {
        mSender.resetState();
        Log.v("LogRecord/LogRecordSender", " Fail and Fail code is " + code);
        // A null failure code reaches the notifier as an empty string.
        if (code == null) {
            code = "";
        }
        new Handler(Looper.getMainLooper()).post(new ReportFailNotifier(mListener, code));
    }

}
