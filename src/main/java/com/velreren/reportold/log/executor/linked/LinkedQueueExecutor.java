/*
 * Runs a QueueConsumer on a single background thread that drains the shared queue into the
 * LogBuffer, and reads log content back from the record file rather than from the queue. init must
 * be called before getLogContent, because it sets the context the file lookup uses and starts the
 * consumer.
 */
package com.velreren.reportold.log.executor.linked;

import android.content.Context;
import android.util.Log;

import com.velreren.reportold.file.FileHelper;
import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.executor.LogExecutor;
import com.velreren.reportold.log.executor.buffer.LogBuffer;
import com.velreren.reportold.settings.LogRecordSetting;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class LinkedQueueExecutor<E> implements LogExecutor {

    private static final String TAG = "LogRecord/LinkedQueueExcutor";
    private Context context;
    private ExecutorService executor;
    private Runnable consumer;
    private LinkedBlockingQueue<E> queue;
    private LogBuffer<E> buffer;

    public LinkedQueueExecutor(LinkedBlockingQueue<E> blockingQueue, LogBuffer<E> logBuffer) {
        this.queue = blockingQueue;
        this.buffer = logBuffer;
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void init() {
        this.consumer = new QueueConsumer<E>(this.queue, this.buffer, 2);
        context = LogManager.getInstance().getContext();
        Log.v(TAG, "LinkedQueueExcutor init()");
        this.executor.execute(consumer);
    }

    @Override
    public void flush(int type, boolean isDataCleared) {
        // Only the buffer is written out; entries still in the queue wait for the consumer.
        this.buffer.flush(type);
    }

    @Override
    public String getLogContent(int type, boolean isDataCleared) {
        String str;
        // Flushing first writes buffered lines so the file read below includes them; the file is
        // looked up as type 2 and read up to the size limit from LogRecordSetting.
        flush(type, isDataCleared);
        File file = FileHelper.getRecordFileByType(this.context, 2);
        if ((file != null) && (file.exists()))
            str = FileHelper.readFileSegment(file, LogRecordSetting.getUploadRecordIQIYIMaxSize(this.context), 1);
        else
            str = "";
        return str;
    }
}
