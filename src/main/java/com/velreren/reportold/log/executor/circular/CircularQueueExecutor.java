/*
 * Reads log lines from a shared queue of byte arrays, decoding each with the default charset, and
 * either passes them line by line to a LogBuffer to be written to a file or joins them into one
 * string. Both paths take an isDataCleared flag: false walks the queue with an iterator and leaves
 * entries in place, while true takes them from the head until the queue is empty. Exceptions are
 * caught and printed rather than thrown.
 */
package com.velreren.reportold.log.executor.circular;

import android.util.Log;

import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.executor.LogExecutor;
import com.velreren.reportold.log.executor.buffer.LogBuffer;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class CircularQueueExecutor<E> implements LogExecutor {
    private static final String TAG = "LogRecord/CircularQueueExcutor";
    //获取队列的引用，和缓冲区的引用
    private LinkedBlockingQueue<E> queue;
    private LogBuffer<E> buffer;

    public CircularQueueExecutor(LinkedBlockingQueue<E> blockingQueue, LogBuffer<E> logBuffer) {
        this.queue = blockingQueue;
        this.buffer = logBuffer;
    }

    @Override
    public void init() {
        Log.v(TAG, "CircularQueueExcutor init()");
    }


    @Override
    public void flush(int LogType, boolean isDataCleared) {
        Log.v(TAG, "flushQueueLogToFile LogType = " + LogType);
        try {
            // 判断队列是否为空
            if (queue.size() <= 0) {
                Log.v(TAG, "BlockingQueue size is zero");
            } else {
                Log.v(TAG, "BlockingQueue size is = " + queue.size());
                // str is declared outside the loops, so an element that is not a byte[] re-appends
                // the previous line, or an empty string if none came before.
                String str = "";
                Iterator iterator;
                byte[] bytes;
                //如果不清空队列，遍历队列，拼装log，通过缓冲区存储到log文件中
                if (!isDataCleared) {
                    for (iterator = queue.iterator(); iterator.hasNext(); ) {
                        E obj = (E) iterator.next();
                        if (obj instanceof byte[]) {
                            bytes = (byte[]) obj;
                            str = new String(bytes);
                        }
                        buffer.append(str, LogType);
                    }
                }
                //如果清空队列，顺序从队头取出log，拼装字符串，都存储到缓冲区
                else {
                    // Each pass peeks at the head, and when it is a byte[] removes it with take,
                    // appending one decoded line per entry.
                    while (queue.size() > 0) {
                        Object obj = queue.peek();
                        if (obj instanceof byte[]) {
                            bytes = (byte[]) queue.take();
                            str = new String(bytes);
                        }
                        buffer.append(str, LogType);
                    }
                }
            }
            //将缓冲区写入文件
            Log.v(TAG, "flushQueueLogToFile size = " + queue.size());
            // The buffer is flushed even when the queue was empty, so lines already held from
            // earlier appends are still written out.
            buffer.flush(LogType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getLogContent(int type, boolean isDataCleared) {

        String result = "";
        try {
            // An empty queue falls back to the logcat text from LogManager instead of an empty
            // string.
            if (queue.size() > 0) {
                StringBuffer content = new StringBuffer();
                if (!isDataCleared) {
                    String line = "";
                    for (Iterator iterator = queue.iterator();
                         iterator.hasNext(); ) {
                        Object element = iterator.next();
                        if ((element instanceof byte[])) {
                            byte[] bytes = (byte[]) element;
                            line = new String(bytes);
                        }
                        content.append(line).append("\n");
                    }
                } else {
                    while (queue.size() > 0) {
                        Object element = queue.peek();
                        if ((element instanceof byte[])) {
                            byte[] bytes = (byte[]) queue.take();
                            // Here result holds the last decoded line; it is overwritten by the
                            // joined content when the branch ends.
                            result = new String(bytes);
                        }
                        content.append(result).append("\n");
                    }
                }
                result = content.toString();
            } else {
                result = LogManager.getInstance().getLogcatText();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception replaces the partial content with a fixed message.
            result = " Log file is not exist";
        }

        return result;
    }
}
