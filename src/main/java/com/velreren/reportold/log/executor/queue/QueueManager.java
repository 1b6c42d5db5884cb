/*
 * Builds the queue for a write mode, an unbounded LinkedBlockingQueue for LINKED or a
 * CircularQueue of the given capacity for CIRCULAR, and wraps adding and clearing with a null
 * check that logs instead of failing.
 */
package com.velreren.reportold.log.executor.queue;

import android.util.Log;

import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.executor.queue.bounded.CircularQueue;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueManager<E> {
    private static final String TAG = "LogRecord/QueueFactory";
    private LinkedBlockingQueue<E> queue;

    public QueueManager(LogManager.WriteMode mode, int capacity) {
        Log.v(TAG, "QueueManage , acmelogqueuetype = " + mode);
        switch (mode) {
            //链式队列
            case LINKED:
                this.queue = new LinkedBlockingQueue();
                break;
            //循环队列
            case CIRCULAR:
                this.queue = new CircularQueue(capacity);
                break;
            // Any other mode leaves queue null, so getQueue returns null and enqueue and clear
            // only log.
            default:
                break;
        }

    }

    public LinkedBlockingQueue<E> getQueue() {
        return this.queue;
    }

    public void enqueue(E entry) {
        if (this.queue == null)
            Log.v(TAG, "mLinkedBlockingQueue is null");
        else {
            try {
                // On a CircularQueue, put drops the oldest entries first rather than waiting for
                // space.
                this.queue.put(entry);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public void clear() {
        if (this.queue == null)
            Log.v(TAG, "mLinkedBlockingQueue is null");
        else
            this.queue.clear();
    }
}
