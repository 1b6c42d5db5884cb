package com.velreren.report.listener;

/**
 * Told about the recorder's events: a recording start, stop and timeout, a start refused for want
 * of disk space or an unfinished feedback, and the gathering result.
 */
public interface ILogRecordListener {
    void onStartRecordShow();

    void onStopRecord();

    void gatherRecordSuccess();

    void gatherRecordFail(String e);

    void feedbackIsNotComplete();

    void logServiceTimeout();

    void noMemoryInDisk();

    void logServiceOnCreate();
}
