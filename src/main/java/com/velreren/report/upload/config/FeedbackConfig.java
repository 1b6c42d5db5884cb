package com.velreren.report.upload.config;

/**
 * Addresses of the feedback server. Its base is a setting (system property
 * daisy.feedback.server) that points at this machine unless it is set.
 */
public class FeedbackConfig {
    public static final String SERVER_PROPERTY = "daisy.feedback.server";

    protected String feedbackUrl = getServer() + "/feedback/form";
    protected String ticketUrl = getServer() + "/feedback/ticket";
    protected String uploadUrl = getServer() + "/feedback/upload";

    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8091");
    }
}
