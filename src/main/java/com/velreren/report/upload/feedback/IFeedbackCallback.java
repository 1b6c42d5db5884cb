package com.velreren.report.upload.feedback;

/**
 * Result of a log upload: the id the server stored it under, or its failure code.
 */
public interface IFeedbackCallback {
    void onSuccess(String id);

    void onFail(String code);
}
