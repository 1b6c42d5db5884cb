/*
 * An eagerly created singleton that reuses FeedbackSender's sending and only points its form and
 * upload URLs at the tracker paths.
 */
package com.velreren.report.upload.tracker;

import com.velreren.report.upload.FeedbackResult;
import com.velreren.report.upload.config.FeedbackConfig;
import com.velreren.report.upload.feedback.FeedbackSender;

/**
 * Sends tracker forms and uploads as FeedbackSender sends feedback, to the tracker routes of the
 * feedback server.
 */
public class TrackerSender extends FeedbackSender {
    private static TrackerSender instance = new TrackerSender();

    /**
     * The server property is read here, once, when the static instance is built at class load;
     * later changes to it don't move these URLs.
     */
    private TrackerSender() {
        feedbackUrl = FeedbackConfig.getServer() + "/tracker/form";
        uploadUrl = FeedbackConfig.getServer() + "/tracker/upload";
    }

    public static synchronized TrackerSender getInstance() {
        return instance;
    }

    /**
     * A null tracker gives a null form.
     */
    public TrackerForm getForm(Tracker tracker) {
        return tracker == null ? null : new TrackerForm(tracker);
    }

    public FeedbackResult sendTrackerForm(TrackerForm form) {
        return sendFeedbackForm(form);
    }
}
