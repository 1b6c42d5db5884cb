/*
 * The add operation's task; it adds nothing to BaseTask.
 */
package com.velreren.video.downloader.task.operation;

public class AddTask extends BaseTask {
}
