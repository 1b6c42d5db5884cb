/*
 * Executor for linked mode. init2 starts a QueueDrainTask on a single background thread that moves
 * queued lines into the LogBuffer. As a result, flush only has to write the buffer, and read
 * returns the log file contents. The context is only fetched in init2, so read relies on init2
 * having run.
 */
package com.velreren.report.log.executor.linked;

import android.content.Context;
import android.util.Log;

import com.velreren.report.config.AppInfo2;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.executor.LogExecutor;
import com.velreren.report.log.executor.buffer.LogBuffer;
import com.velreren.report.util.FileLogWriter;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class LinkedQueueExecutor<E> implements LogExecutor {
	private LinkedBlockingQueue<E> queue;
	private ExecutorService executor;
	private Runnable task;
	private LogBuffer<E> buffer;
	private Context context;

	public LinkedQueueExecutor(LinkedBlockingQueue<E> queue,
			LogBuffer<E> buffer) {
		this.queue = queue;
		this.buffer = buffer;
		// A single thread means only one drainer appends to the shared buffer.
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public void init2() {
		task = new QueueDrainTask<E>(queue, buffer, 2);
		context = LogManager.getInstance().getContext();

		Log.v("LogRecord/LinkedQueueExcutor", "LinkedQueueExcutor init()");
		executor.execute(task);
	}

	@Override
	public void flush(int flag, boolean flush) {
		buffer.flush(flag);
	}

	@Override
	public String read(int flag, boolean flush) {
		String ret = null;
		// Writes pending buffered lines first so the file read below includes them. The flush
		// argument has no effect in this mode.
		flush(flag, flush);
		File file = FileLogWriter.getFile(context, 2);
		if (file != null && file.exists()) {
			ret = FileLogWriter.readLogFile(file, AppInfo2.getIqiyiPath(context), 1);
		} else {
			// A missing file yields an empty string rather than null.
			ret = "";
		}
		return ret;
	}

}
