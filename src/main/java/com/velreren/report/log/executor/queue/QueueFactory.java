/*
 * Creates the shared queue for a buffer mode: a capacity-bounded CircularBlockingQueue for
 * CIRCULAR, or an unbounded LinkedBlockingQueue for LINKED. It also offers enqueue and clear,
 * which only log a message when no queue was built. The capacity is used only in circular mode.
 */
package com.velreren.report.log.executor.queue;

import android.util.Log;

import com.velreren.report.log.LogManager;
import com.velreren.report.log.executor.queue.circular.CircularBlockingQueue;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueFactory<E> {

	private LinkedBlockingQueue<E> queue;

	public QueueFactory(LogManager.BufferMode queueType, int capacity) {
		Log.v("LogRecord/QueueFactory", "QueueManage , iqiyilogqueuetype = "
				+ queueType);

		switch (queueType) {
		case CIRCULAR:
			queue = new CircularBlockingQueue<E>(capacity);
			break;
		case LINKED:
			queue = new LinkedBlockingQueue<E>();
			break;
		}
	}

	public LinkedBlockingQueue<E> getQueue() {
		return queue;
	}

	public void enqueue(E e) {
		if (queue == null) {
			Log.v("LogRecord/QueueFactory", "mLinkedBlockingQueue is null");
		} else {
			try {
				// On the unbounded linked queue, put never waits. The circular queue evicts its
				// oldest entries instead of waiting.
				queue.put(e);
			} catch (InterruptedException e1) {
				// When interrupted, the item is not queued and only the stack trace is printed.
				e1.printStackTrace();
			}
		}
	}

	public void clear() {
		if (queue == null) {
			Log.v("LogRecord/QueueFactory", "mLinkedBlockingQueue is null");
		} else {
			queue.clear();
		}
	}
}
