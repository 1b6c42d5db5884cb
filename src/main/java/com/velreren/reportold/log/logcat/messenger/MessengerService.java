/*
 * A bound service that receives LogcatClient's command codes through a Messenger and dispatches
 * them on IncomingHandler. Start and stop go to ServiceHelper with the application context. Flush
 * stops logcat through LogManager and, when the message carries a reply Messenger, answers with
 * MSG_TAG_CLIENT_SEND. Clear-queue and kill act on LogManager and LogcatController. onCreate
 * builds the handler and Messenger, and onBind hands out that Messenger's binder.
 */
package com.velreren.reportold.log.logcat.messenger;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.logcat.LogcatController;
import com.velreren.reportold.log.logcat.runtime.ServiceHelper;

public class MessengerService extends Service {

    public static final String TAG = "LogRecord/MessengerService";

    /**
     * LogcatClient sends these same constants, so both sides stay in step only while the values
     * here are unique.
     */
    public static final int MSG_TAG_STARD = 0x110;
    public static final int MSG_TAG_STOP = 0x111;
    public static final int MSG_TAG_FLUSH = 0x112;
    public static final int MSG_TAG_CLEAR_QUEUE = 0x113;
    public static final int MSG_TAG_KILL_FLAG = 0x114;

    public static final int MSG_TAG_DISCONNECT = 0x116;
    public static final int MSG_TAG_CLIENT_SEND = 0x117;
    class IncomingHandler extends Handler {
        private MessengerService service;

        private IncomingHandler() {
            service = MessengerService.this;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_TAG_STARD: {
                    Log.v(TAG, "MSG_TAG_STARD");
                    ServiceHelper.startRecordingService(service.getApplicationContext(), false);
                    break;
                }
                case MSG_TAG_STOP: {
                    Log.v(TAG, "MSG_TAG_STOP");
                    ServiceHelper.stopRecordingService(service.getApplicationContext());
                    break;
                }
                case MSG_TAG_FLUSH: {
                    Log.v(TAG, "MSG_TAG_FLUSH");
                    // The reply goes out after logcat is stopped, so the client's upload retry
                    // follows the stop.
                    LogManager.getInstance().stopLogcat();
                    Messenger replayMessenger = msg.replyTo;
                    // Senders without replyTo get no answer; LogcatClient sets it only for flush.
                    if (replayMessenger != null) {
                        try {
                            replayMessenger.send(Message.obtain(null, MSG_TAG_CLIENT_SEND, 0, 0));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case MSG_TAG_CLEAR_QUEUE: {
                    Log.v(TAG, "MSG_TAG_CLEAR_QUEUE");
                    LogManager.getInstance().clearLogcatQueue();
                    break;
                }
                case MSG_TAG_KILL_FLAG: {
                    Log.v(TAG, "MSG_TAG_KILL_FLAG");
                    // Only sets the static flag; nothing is stopped in this handler.
                    LogcatController.isKilled = true;
                    break;
                }
                default:
                    // The base Handler ignores unknown codes.
                    super.handleMessage(msg);
            }
        }
    }

    private IncomingHandler handler;
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, which runs on the main thread, so every command is handled there
        // one at a time.
        handler = new IncomingHandler();
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Before onCreate has built the Messenger, binding yields no binder.
        return messenger == null ? null : messenger.getBinder();
    }
}
