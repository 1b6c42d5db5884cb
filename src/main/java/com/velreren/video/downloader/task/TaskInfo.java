package com.velreren.video.downloader.task;

/**
 * States, operations, errors and kinds of the downloader's tasks, as its notices carry them.
 */
public final class TaskInfo {
	private TaskInfo() {
	}

	public enum TaskStatus {
		ADDING, WAITING, DOWNLOADING, PAUSED, COMPLETED, ERROR, NOT_TASK, UPDATE_PROGRESS,
		GET_TASK_DONE, GET_EPISODE_DONE, DELETE_TASK_DONE, UPDATE_TASKS, UPDATE_TASKS_DONE
	}

	public enum TaskOperation {
		NONE, ADD, START, PAUSE, DELETE, CLEAR, GET_TASK, UPDATE_PROGRESS, SCAN_OFFLINE_FILE, CHANGE_PATH
	}

	public enum TaskError {
		NONE, UNKOWN, UNINITIALIZED, PLAY_AUTH, NET_DISCONNECT, OUT_OF_STORAGE, DEVICE_NOT_EXIST, WRITE_FILE
	}

	/** the service's task kind: offline albums or weekend cinema films */
	public enum TaskType {
		OFFLINE(1), WEEKEND_CINEMA(2);

		private final int value;

		TaskType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
