/*
 * Declares how controllers prepare, write out and read back queued log lines by log type.
 */
package com.velreren.reportold.log.executor;

public abstract interface LogExecutor {
    public abstract void init();

    public abstract void flush(int type, boolean isDataCleared);

    public abstract String getLogContent(int type, boolean isDataCleared);
}
