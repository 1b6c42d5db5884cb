/*
 * Collects log lines in a StringBuffer, each ending with a newline. The whole buffer goes to
 * FileLogWriter once it holds 10240 characters, or whenever flush is called. The context is taken
 * from LogManager at construction.
 */
package com.velreren.report.log.executor.buffer;

import android.content.Context;

import com.velreren.report.log.LogManager;
import com.velreren.report.util.FileLogWriter;

import java.util.concurrent.LinkedBlockingQueue;

public class LogBuffer<E> {
	protected LinkedBlockingQueue<E> queue;
	protected StringBuffer buffer;
	private Context context;

	public boolean isFull() {
		return (buffer.length() >= 10240);
	}
	public LogBuffer(LinkedBlockingQueue<E> queue) {
		this.queue = queue;
		this.buffer = new StringBuffer();
		context = LogManager.getInstance().getContext();
	}

	/**
	 * 追加一行日志，缓冲区满时写入文件
	 *
	 * @param logStr
	 *            日志内容
	 * @param flag
	 *            日志文件类型
	 */
	public void append(String logStr, int flag) {
		buffer.append(logStr);
		buffer.append("\n");
		// The size is checked only after the newline is added, so one long line can push the
		// length well past 10240 before the write.
		if (isFull()) {
			flush(flag);
		}
	}
	/**
	 * 将缓冲区写入文件
	 *
	 * @param flag
	 *            日志文件类型
	 */
	public void flush(int flag) {
		FileLogWriter.writeLog(context, buffer, flag);
	}
}
