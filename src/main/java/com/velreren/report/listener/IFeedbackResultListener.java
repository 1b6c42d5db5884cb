package com.velreren.report.listener;

/**
 * Result of a feedback or tracker upload: the report id the server gave, or its failure code.
 */
public interface IFeedbackResultListener {
    void sendReportSuccess(String id, String detail);

    void sendReportFailed(String code);
}
