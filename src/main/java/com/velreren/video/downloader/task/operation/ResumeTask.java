package com.velreren.video.downloader.task.operation;

/**
 * A start (OP_START) or resume (OP_RESUME) of albums.
 */
public class ResumeTask extends BaseTask {
}
