package com.velreren.sdk.utils.job;

/**
 * Controls a chain of jobs: once cancelled, no further job of it starts.
 */
public class JobController {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
