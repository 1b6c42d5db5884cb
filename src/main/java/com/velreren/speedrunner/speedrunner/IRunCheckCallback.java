package com.velreren.speedrunner.speedrunner;

/**
 * Progress and result of a speed test: each step reached, the bytes downloaded, and at the end
 * the average speed (KB/s) with the test's JSON report, or the report of the step that failed.
 */
public interface IRunCheckCallback {
    void onReportStatus(String vid, int step);

    void onDownloadProgress(String vid, int downloaded, int total);

    void onSuccess(int step, int avgSpeed, String json);

    void onFailed(String json);

    void onSendLogResult(int result);
}
