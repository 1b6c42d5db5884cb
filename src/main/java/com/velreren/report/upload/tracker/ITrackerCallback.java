package com.velreren.report.upload.tracker;

import com.velreren.report.upload.feedback.IFeedbackCallback;

/**
 * Result of a tracker upload, told as a feedback upload's.
 */
public interface ITrackerCallback extends IFeedbackCallback {
}
