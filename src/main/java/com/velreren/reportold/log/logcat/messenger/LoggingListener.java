/*
 * Fallback listener that connect installs when none was set; it only logs connection events under
 * the client's tag.
 */
package com.velreren.reportold.log.logcat.messenger;

import android.util.Log;

class LoggingListener implements LogcatClient.ClientListener {

    @Override
    public void onDisconnected(int exitStatus) {
        Log.v("LogRecord/LogcatClient", "onDisconnected code = " + exitStatus);
    }

    @Override
    public void onConnected() {
        Log.v("LogRecord/LogcatClient", "onConnected");
    }
}
