/*
 * Buffers formatted log lines in memory and moves them toward a log file using one of two
 * strategies, chosen by a buffer mode. The constructor only records whether logging is on. init3
 * must run before write, flush or dump. It builds the queue factory, takes its queue, wraps that
 * queue in a LogBuffer and hands both to a circular or linked executor, so all of them share one
 * queue. While disabled, every public method skips its work.
 */
package com.velreren.report.log.controller;

import android.util.Log;

import com.velreren.report.log.LogManager;
import com.velreren.report.log.executor.LogExecutor;
import com.velreren.report.log.executor.buffer.LogBuffer;
import com.velreren.report.log.executor.circular.CircularQueueExecutor;
import com.velreren.report.log.executor.linked.LinkedQueueExecutor;
import com.velreren.report.log.executor.queue.QueueFactory;

import java.util.concurrent.LinkedBlockingQueue;

public class IqiyiLogController {
	private LogManager.BufferMode queueType;
	private LogExecutor executor;
	private LogBuffer<byte[]> buffer;
	private QueueFactory<byte[]> queueFactory;
	private LinkedBlockingQueue<byte[]> queue;
	private boolean enabled = false;

	/** 队列可以接收的最大数据数量(值越高，总内存占用越高),此参数仅在才环形队列模式下生效。 */
	private int queueCapacity = 7000;

	public IqiyiLogController(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Order matters here: the queue must exist before the buffer and the executor, because both
	 * keep a reference to it. A mode other than CIRCULAR or LINKED leaves executor null at the
	 * init2 call below.
	 */
	public void init3(LogManager.BufferMode queueType) {
		if (enabled) {
			Log.v("LogRercord/IqiyiLogController", "iqiyiQueueType is = "
					+ queueType);
			this.queueType = queueType;
			queueFactory = new QueueFactory<byte[]>(this.queueType,
					queueCapacity);
			queue = queueFactory.getQueue();
			buffer = new LogBuffer<byte[]>(queue);
			switch (this.queueType) {
			case CIRCULAR:
				executor = new CircularQueueExecutor<byte[]>(queue, buffer);
				break;
			case LINKED:
				executor = new LinkedQueueExecutor<byte[]>(queue, buffer);
				break;
			}
			Log.v("LogRercord/IqiyiLogController",
					"IqiyiLogController mQueueExcutor init()");
			executor.init2();
		}
	}

	public void write(String logStr) {
		if (enabled) {
			// Encodes with the platform default charset, and the executors decode with new
			// String(byte[]) the same way.
			byte[] data = logStr.getBytes();
			queueFactory.enqueue(data);
		}
	}

	/**
	 * 将内存队列刷到本地文件
	 * 
	 */
	public synchronized void flush(boolean flush) {
		if (enabled) {
			// Passes log type 2 with flush false. In circular mode the queue is then walked
			// without removing entries, so the lines stay available for later dumps.
			executor.flush(2, false);
		}
	}

	/**
	 * 返回内存队列中的日志内容
	 */
	public synchronized String dump() {
		StringBuffer buffer = new StringBuffer();
		String iqiyirecord = "";
		if (enabled) {
			// In linked mode this returns the log file contents. In circular mode it returns the
			// queued lines, or logcat text when the queue is empty.
			iqiyirecord = executor.read(2, false);
		} else {
			iqiyirecord = " iqiyiLogRecordreport is not open";
		}
		buffer.append(
				"*************************LogRecord Iqiyi Log Begin*************************\n")
				.append(iqiyirecord)
				.append("*************************Iqiyi Log End*************************\n");
		return buffer.toString();
	}
}
