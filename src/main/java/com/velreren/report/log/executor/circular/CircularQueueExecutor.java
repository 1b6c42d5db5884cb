/*
 * Executor for circular mode, where no thread drains the queue in the background. flush and read
 * both go through the shared queue on the caller's thread. Depending on the flush flag, they
 * either remove entries with take or only walk them with an iterator. flush sends each line
 * through LogBuffer and then writes it out, while read builds a string instead.
 */
package com.velreren.report.log.executor.circular;

import android.util.Log;

import com.velreren.report.log.LogManager;
import com.velreren.report.log.executor.LogExecutor;
import com.velreren.report.log.executor.buffer.LogBuffer;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class CircularQueueExecutor<E> implements LogExecutor {
	private LinkedBlockingQueue<E> queue;
	private LogBuffer<E> buffer;

	public CircularQueueExecutor(LinkedBlockingQueue<E> queue,
			LogBuffer<E> buffer) {
		this.queue = queue;
		this.buffer = buffer;
	}

	@Override
	public void init2() {
		Log.v("LogRecord/CircularQueueExcutor", "CircularQueueExcutor init()");
	}

	@Override
	public void flush(int flag, boolean flush) {
		Log.v("LogRecord/CircularQueueExcutor", "flushQueueLogToFile LogType = "
				+ flag);

		try {
			if (queue.size() <= 0) {
				Log.v("LogRecord/CircularQueueExcutor",
						"BlockingQueue size is zero");
			} else {
				Log.v("LogRecord/CircularQueueExcutor",
						"BlockingQueue size is = " + queue.size());

				String line = "";
				if (flush) {
					// The size check before each take keeps take from waiting on an empty queue
					// while no other thread removes entries.
					while (queue.size() > 0) {
						Object item = queue.peek();
						if (item instanceof byte[]) {
							byte[] handled = (byte[]) queue.take();
							line = new String(handled);
						}
						buffer.append(line, flag);
					}
				} else {
					// The LinkedBlockingQueue iterator is weakly consistent, so puts or evictions
					// during the walk do not throw.
					for (Iterator<E> iter = queue.iterator(); iter.hasNext();) {
						Object item = iter.next();
						if (item instanceof byte[]) {
							byte[] handled = (byte[]) item;
							line = new String(handled);
						}
						buffer.append(line, flag);
					}
				}
			}

			Log.v("LogRecord/CircularQueueExcutor",
					"flushQueueLogToFile size = " + queue.size());
			buffer.flush(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String read(int flag, boolean flush) {
		String ret = null;
		try {
			// An empty queue returns the LogManager logcat text instead of queued lines. Any
			// exception returns a fixed message.
			if (queue.size() > 0) {
				StringBuffer ret_buf = new StringBuffer();
				String line = "";
				if (flush) {
					while (queue.size() > 0) {
						Object item = queue.peek();
						if (item instanceof byte[]) {
							byte[] handled = (byte[]) queue.take();
							line = new String(handled);
						}

						// Each entry becomes one newline-terminated line, the same format
						// LogBuffer uses.
						ret_buf.append(line).append("\n");

					}
				} else {
					for (Iterator<E> iter = queue.iterator(); iter.hasNext();) {
						Object item = iter.next();
						if (item instanceof byte[]) {
							byte[] handled = (byte[]) item;
							line = new String(handled);
						}
						ret_buf.append(line).append("\n");
					}
				}
				ret = ret_buf.toString();
			} else {
				ret = LogManager.getInstance().getLogcatText();
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = " Log file is not exist";
		}
		return ret;
	}
}
