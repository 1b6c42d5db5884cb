/*
 * A LinkedBlockingQueue whose put does not wait for space. When the size reaches capacity, it
 * drops head entries (the oldest) until there is room. Example with capacity 7000: the 7001st put
 * removes the first line.
 */
package com.velreren.report.log.executor.queue.circular;

import java.util.concurrent.LinkedBlockingQueue;

public class CircularBlockingQueue<E> extends LinkedBlockingQueue<E> {

	private int capacity;

	public CircularBlockingQueue(int capacity) {
		this.capacity = capacity;
	}
	@Override
	public void put(E e) {
		try {
			// The superclass is built unbounded, so this loop is what limits the size.
			while( size() >= capacity ) {
				this.poll();
			}
			super.put(e);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

}
