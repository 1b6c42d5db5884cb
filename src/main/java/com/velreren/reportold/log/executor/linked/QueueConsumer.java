package com.velreren.reportold.log.executor.linked;

import com.velreren.reportold.log.executor.buffer.LogBuffer;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueConsumer<E> implements Runnable{

    private int logType;
    private LinkedBlockingQueue<E> queue;
    private LogBuffer<E> buffer;

    public QueueConsumer(LinkedBlockingQueue<E> queue, LogBuffer<E> buffer, int logType) {
        this.queue = queue;
        this.buffer = buffer;
        this.logType = logType;
    }

    /**
     * take waits while the queue is empty. When the taken element is not a byte[], the fallback
     * text is appended in its place.
     */
    public void run() {
        String str = "";
        byte[] fallback = "LinkedBlockingQueue peek is not byte[]".getBytes();
        try {
            while (true) {
                Object element = this.queue.take();
                if (!(element instanceof byte[])) {
                    element = fallback;
                }
                str = new String((byte[])element);
                this.buffer.append(str, this.logType);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
