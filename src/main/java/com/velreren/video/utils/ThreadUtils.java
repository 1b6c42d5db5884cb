package com.velreren.video.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the video SDK's requests off the calling thread on a shared pool.
 */
public final class ThreadUtils {
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private ThreadUtils() {
	}

	public static void execute(Runnable runnable) {
		sExecutor.execute(runnable);
	}
}
