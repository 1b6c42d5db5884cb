package com.velreren.sdk.utils.job;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A named step on data of type T. run does its work (onRun), which ends with notifyJobSuccess,
 * starting the linked next jobs, or notifyJobFail with an error code.
 */
public abstract class Job<T> {
	public static final int STATE_WAITING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILED = 3;

	private final String name;
	private final T data;
	private volatile int state = STATE_WAITING;
	private volatile String error;
	private final List<Job<T>> nextJobs = new ArrayList<Job<T>>();

	public Job(String name, T data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public T getData() {
		return data;
	}

	public int getState() {
		return state;
	}

	public String getError() {
		return error;
	}

	public void run(JobController jc) {
		if (jc == null || !jc.isCancelled()) {
			state = STATE_RUNNING;
			onRun(jc);
		}
	}

	/**
	 * The job's work; a job with none of its own passes straight on to its next jobs.
	 */
	public void onRun(JobController jc) {
		notifyJobSuccess(jc);
	}

	protected void notifyJobSuccess(JobController jc) {
		state = STATE_SUCCESS;
		notifyDone();
		for (Job<T> job : getNextJobs()) {
			job.run(jc);
		}
	}

	protected void notifyJobFail(JobController jc, String error) {
		this.error = error;
		state = STATE_FAILED;
		notifyDone();
	}

	protected void notifyDone() {
	}

	public void link(Job<T>... jobs) {
		nextJobs.addAll(Arrays.asList(jobs));
	}

	public List<Job<T>> getNextJobs() {
		return nextJobs;
	}
}
