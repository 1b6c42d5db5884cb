/*
 * Wraps one logcat process started through LogcatProcess, exposing its output line by line and
 * shutting the process down on close.
 */
package com.velreren.report.log.logcat.reader;

import android.util.Log;

import com.velreren.report.log.logcat.util.AndroidVersion;
import com.velreren.report.log.logcat.util.LogcatProcess;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads lines from the logcat process.
 */
public class SingleLogcatReader {

    private Process process;
    private BufferedReader reader;

    /**
     * getProcess is read right after openLogcat, so the reader keeps the process that produced its
     * stream; close uses it to tell that process apart from a newer one.
     */
    public SingleLogcatReader() throws IOException {
        reader = LogcatProcess.openLogcat();
        process = LogcatProcess.getProcess();
    }

    public void close() {
        if (process != null) {
            Log.v("LogRecord/SingleLogcatReader", "mLogcatProcess = " + process.toString());
            // Only this reader's process is stopped, even if another command ran since.
            if (LogcatProcess.getProcess() == process) {
                LogcatProcess.stopCurrent();
            } else {
                process.destroy();
            }
            Log.v("LogRecord/SingleLogcatReader", "killed logcat process");
        }
        // The reader is closed only below API 16; on newer versions only the process is stopped.
        if (AndroidVersion.getSdkInt() < 16 && reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                Log.v("LogRecord/SingleLogcatReader", "unexpected exception", e);
            }
        }

    }

    /**
     * Blocks until logcat emits a line, and returns null at end of stream, for example after close
     * has stopped the process.
     */
    public String readLine() throws IOException {
        return reader.readLine();
    }

}
