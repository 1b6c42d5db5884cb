/*
 * put keeps the queue at most capacity entries long by removing from the head first, so with
 * capacity 7000 the 7001st put drops the oldest entry.
 */
package com.velreren.reportold.log.executor.queue.bounded;

import java.util.concurrent.LinkedBlockingQueue;

public class CircularQueue<E> extends LinkedBlockingQueue<E> {
    private int capacity;
    public CircularQueue(int capacity){
        this.capacity = capacity;
    }

    @Override
    public void put(E e) {
        try {
            while (size() >= this.capacity){
                poll();
            }
            super.put(e);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
