package com.velreren.video.downloadengine.constants;

/**
 * Why a video's playlist is fetched: to add it (its file is created) or only to learn its size.
 */
public enum TaskId {
	AddTask, GetVideoInfoTask
}
