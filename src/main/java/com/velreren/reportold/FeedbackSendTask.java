/*
 * Runnable that sends one feedback form and reports the outcome to an optional listener, on
 * whichever thread runs it. It asks the FeedbackSender singleton to build a form from the feedback
 * and send it, then calls the listener's success or failure method; no log payload is uploaded.
 */
package com.velreren.reportold;

import com.velreren.reportold.listener.IFeedbackResultListener;
import com.velreren.reportold.upload.FeedbackResult;
import com.velreren.reportold.upload.feedback.Feedback;
import com.velreren.reportold.upload.feedback.FeedbackForm;
import com.velreren.reportold.upload.feedback.FeedbackSender;

class FeedbackSendTask implements Runnable {
    private IFeedbackResultListener listener;
    private Feedback feedback;

    FeedbackSendTask(Feedback feedback, IFeedbackResultListener listener) {
        this.feedback = feedback;
        this.listener = listener;
    }

    @Override
    public void run() {
        FeedbackForm form = FeedbackSender.getInstance().getForm(feedback);
        FeedbackResult result = FeedbackSender.getInstance().sendFeedbackForm(form);
        if (listener != null) {
            // Only the code "A00000" counts as success; any other code goes to sendReportFailed,
            // while success passes the report id and server message.
            if (!result.getCode().equals("A00000")) {
                listener.sendReportFailed(result.getCode());
            } else {
                listener.sendReportSuccess(result.getReportId(), result.getMessage());
            }
        }
    }
}
