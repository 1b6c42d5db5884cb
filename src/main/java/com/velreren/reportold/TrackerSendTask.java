/*
 * Runnable that sends one tracker form through the TrackerSender singleton and reports the result
 * to an optional listener on the thread that runs it. LogRecordSender.sendTracker queues it on its
 * worker thread; no log payload is uploaded.
 */
package com.velreren.reportold;

import com.velreren.reportold.listener.IFeedbackResultListener;
import com.velreren.reportold.upload.FeedbackResult;
import com.velreren.reportold.upload.tracker.Tracker;
import com.velreren.reportold.upload.tracker.TrackerForm;
import com.velreren.reportold.upload.tracker.TrackerSender;

class TrackerSendTask implements Runnable {
    private IFeedbackResultListener listener;
    private Tracker tracker;

    TrackerSendTask(Tracker tracker, IFeedbackResultListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void run() {
        TrackerForm form = TrackerSender.getInstance().getForm(tracker);
        FeedbackResult result = TrackerSender.getInstance().sendTrackerForm(form);
        if (listener != null) {
            // Only "A00000" counts as success, which passes the report id and server message; any
            // other code goes to sendReportFailed.
            if (!result.getCode().equals("A00000")) {
                listener.sendReportFailed(result.getCode());
            } else {
                listener.sendReportSuccess(result.getReportId(), result.getMessage());
            }
        }
    }
}
