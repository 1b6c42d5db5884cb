/*
 * Names each new thread "Tracker<n>/1", where n counts up from 1 for each factory, so the first
 * thread is "Tracker1/1".
 */
package com.velreren.reportold;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class TrackerThreadFactory implements ThreadFactory {

    private AtomicInteger counter = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable r) {
        StringBuilder sb = new StringBuilder("Tracker");
        sb.append(counter.incrementAndGet()).append("/");
        sb.append("1");
        return new Thread(r, sb.toString());
    }
}
