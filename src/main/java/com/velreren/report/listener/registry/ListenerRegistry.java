/*
 * One shared instance keeps the latest registered listener until it is cleared.
 */
package com.velreren.report.listener.registry;

import com.velreren.report.listener.ILogRecordListener;

/**
 * Holds the one ILogRecordListener of the process.
 */
public class ListenerRegistry {
    private static final ListenerRegistry instance = new ListenerRegistry();
    /**
     * volatile, so a listener set on one thread is seen by readers on others; each registration
     * replaces the previous one.
     */
    private volatile ILogRecordListener listener;

    public static ListenerRegistry getInstance() {
        return instance;
    }

    public void register(ILogRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Same as register.
     */
    public void registerListener(ILogRecordListener listener) {
        register(listener);
    }

    public void unregisterListener() {
        listener = null;
    }

    /**
     * Returns null before any registration or after unregisterListener, so callers must check.
     */
    public ILogRecordListener getListener() {
        return listener;
    }
}
