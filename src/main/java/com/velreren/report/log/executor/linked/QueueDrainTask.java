/*
 * Runs in an endless loop on the executor thread. It takes each queued item as soon as it arrives,
 * decodes it with the default charset and appends it to the LogBuffer under the fixed log type. It
 * stops only when interrupted while waiting.
 */
package com.velreren.report.log.executor.linked;

import com.velreren.report.log.executor.buffer.LogBuffer;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueDrainTask<E> implements Runnable {

	private LinkedBlockingQueue<E> queue;
	private LogBuffer<E> buffer;
	private int logType;

	public QueueDrainTask(LinkedBlockingQueue<E> queue, LogBuffer<E> buffer,
			int logType) {
		this.queue = queue;
		this.buffer = buffer;
		this.logType = logType;
	}

	@Override
	public void run() {
		byte[] placeholder = "LinkedBlockingQueue peek is not byte[]".getBytes();
		try {
			while (true) {
				// 阻塞等待下一条日志
				Object item = queue.take();
				// Items that are not byte arrays are written as the fixed placeholder text rather
				// than being dropped.
				byte[] handled = placeholder;
				if (item instanceof byte[]) {
					handled = (byte[]) item;
				}
				String logStr = new String(handled);
				buffer.append(logStr, logType);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

}
