/*
 * An IntentService that drives LogcatController. onCreate fetches the controller and clears its
 * unusual-exit mark, and onStartCommand reads the "isAuto" extra and starts the controller's
 * timer. onHandleIntent then runs the controller's work on the worker thread, and onDestroy passes
 * the same flag back. isAuto is a single field, so the latest start sets the value that later
 * calls see.
 */
package com.velreren.reportold.log.logcat.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.logcat.LogcatController;

public class LogcatRecordingService extends IntentService {
    private LogcatController controller;
    private boolean isAuto = false;

    public LogcatRecordingService() {
        super("LogcatRecordingService");
    }

    @Override
    public void onCreate() {
        // Fetched before super.onCreate so the controller is set before any start call arrives.
        controller = LogManager.getInstance().getLogcatController();

        super.onCreate();

        //onHandleIntent方法运行在子线程中,运行完毕后stopSelf方法会自动结束服务.
        Log.v("LogRecord/LogcatRecordingService","OnCreate");
        controller.clearExitUnusual();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.v("LogRecord/LogcatRecordingService","onStartCommand");

        // The start intent must carry extras, since getExtras returns null without them; a missing
        // "isAuto" key reads as false.
        Bundle bundle = intent.getExtras();
        isAuto = bundle.getBoolean("isAuto");
        controller.startTimer(isAuto);

        // The base class queues the intent for onHandleIntent, so isAuto is already set when the
        // work runs.
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        Log.v("LogRecord/LogcatRecordingService","onStart");
        //继承自IntentService的话，此方法和onStartCommand会被同时调用

        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v("LogRecord/LogcatRecordingService","onHandleIntent()");

        // Runs on the IntentService worker thread; once the queue is empty the service stops
        // itself and onDestroy follows.
        controller.handleIntent(isAuto);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        controller.onDestroy(isAuto);
    }



}
