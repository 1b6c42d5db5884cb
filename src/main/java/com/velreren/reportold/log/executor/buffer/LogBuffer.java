/*
 * Gathers log lines in a StringBuffer, each followed by a newline, and hands the whole buffer to
 * FileHelper with a log type when flush is called or once it holds at least 10240 characters.
 */
package com.velreren.reportold.log.executor.buffer;

import android.content.Context;

import com.velreren.reportold.file.FileHelper;
import com.velreren.reportold.log.LogManager;

import java.util.concurrent.LinkedBlockingQueue;

public class LogBuffer<E> {
    //日志缓冲区，达到上限后写入文件
    protected LinkedBlockingQueue<E> queue;
    protected StringBuffer buffer;
    private Context context;

    public boolean isFull() {
        return this.buffer.length() >= 10240L;
    }

    public LogBuffer(LinkedBlockingQueue<E> blockingQueue) {
        this.queue = blockingQueue;
        this.buffer = new StringBuffer();
        // The context is taken once here and reused by every flush.
        context = LogManager.getInstance().getContext();
    }


    public void append(String str, int type) {
        buffer.append(str).append("\n");
        if (isFull()) {
            flush(type);
        }
    }

    public void flush(int type) {
        FileHelper.flushBuffer(context, buffer, type);
    }
}
