/*
 * IntentService that runs a logcat recording job through the shared LogcatController from
 * LogManager. onCreate fetches the controller and clears its unusual-exit state. onStartCommand
 * reads the isAuto extra and starts the controller's timeout. onHandleIntent runs the recording on
 * the worker thread, and onDestroy lets the controller clean up using the same flag.
 */
package com.velreren.report.log.logcat.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.velreren.report.log.LogManager;
import com.velreren.report.log.logcat.LogcatController;

public class LogcatRecordingService extends IntentService {

    private LogcatController recorder;
    private boolean auto = false;

    public LogcatRecordingService() {
        super("LogcatRecordingService");
    }

    @Override
    public void onCreate() {
        recorder = LogManager.getInstance().getLogcatController();
        super.onCreate();
        Log.v("LogRecord/LogcatRecordingService", "OnCreate");
        recorder.clearExitUnusual();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("LogRecord/LogcatRecordingService", "onStartCommand");
        // The auto field holds the flag from the most recent start; onHandleIntent and onDestroy
        // read this field, not their own intent's extras.
        auto = intent.getExtras().getBoolean("isAuto");
        recorder.startTimeout(auto);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.v("LogRecord/LogcatRecordingService", "onStart");
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v("LogRecord/LogcatRecordingService", "onHandleIntent()");
        recorder.handleIntent(auto);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recorder.onDestroy(auto);
    }
}
