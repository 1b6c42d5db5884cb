/*
 * Keeps one process-wide client that binds to MessengerService and forwards recording commands to
 * it as Messenger messages. The current state moves between idle, connecting and connected, while
 * a separate target state records what the caller last asked for. The ServiceConnection callbacks
 * compare the two, so a connection that arrives after disconnect() is undone and an unexpected
 * drop is rebound. initialize must run before getInstance, and the command methods send only in
 * the connected state; otherwise they log and return. Replies to flush arrive on ClientHandler,
 * which asks LogRecordSender to retry an upload.
 */
package com.velreren.reportold.log.logcat.messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.velreren.reportold.LogRecordSender;

public class LogcatClient {

    /**
     * Exit status values passed by this class: 0 from onServiceDisconnected, 2 when bindService
     * returned false or threw, 3 when the service binder died.
     */
    public static interface ClientListener {
        /** Notify the receiver when the connection is established. */
        public void onConnected();

        /**
         * Notify the receiver when the connection is dropped due to system failure (instead
         * of the caller calling disconnect() explicitly).
         */
        public void onDisconnected(int exitStatus);
    }

    private static final String TAG = "LogRecord/LogcatClient";

    /**
     * state moves through all three values; targetState is only ever set to idle or connected.
     */
    private static final int CURRENT_STATE_IDLE = 0;
    private static final int CURRENT_STATE_CONNECTING = 1;
    private static final int CURRENT_STATE_CONNECTED = 2;

    private final Context context;

    /** The connection to the {@link MessengerService}. */
    private final ServiceConnection serviceConnection;

    /**
     * When still null at connect time, connect installs a LoggingListener.
     */
    private ClientListener listener;

    /**
     *  Handles replies from the service.
     */
    private ClientHandler clientHandler;

    /**
     * A {@link Messenger} encapsulating a {@link Handler} to direct callbacks.
     */
    private Messenger replyMessenger;

    /**
     * Allows to send messages to the {@link MessengerService}.
     */
    private Messenger service;

    /** Current state. */
    private int state = CURRENT_STATE_IDLE;

    /** Target state towards which the current state should transition. */
    private int targetState = CURRENT_STATE_IDLE;

    /** Death recipient of the service binder. */
    private IBinder.DeathRecipient deathRecipient;

    /**
     * Initializes the logcat library for use. The method must be called
     * before using any other methods in this library.
     *
     */
    @Deprecated
    public static synchronized void initialize(Context context) {
        // The target package name is only logged by the two-argument version, so null changes
        // nothing else.
        initialize(context, null);
    }

    /**
     * Initializes the logcat library for use. The method must be called
     * before using any other methods in this library.
     *
     */
    public static synchronized void initialize(Context context,
                                               String targetPackageName) {
        Log.d(TAG, "initialize(" + context + ", targetPackageName=" + targetPackageName + ")");
        // A second call keeps the first instance and ignores the new context; the Throwable makes
        // the warning carry the caller's stack trace.
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to the Context
            // passed in.
            instance = new LogcatClient(context.getApplicationContext());
        } else {
            Log.w(TAG, "Don't need to initlize it again.", new Throwable());
        }
    }

    public static synchronized LogcatClient getInstance() {
        if (instance == null) {
            // getInstance before initialize always throws.
            throw new RuntimeException("Please call LogcatClient.initlized(Context) first.", null);
        }
        return instance;
    }

    private static LogcatClient instance;

    private LogcatClient(Context context) {
        // The anonymous callbacks lock on this alias, which is the same monitor the synchronized
        // methods use.
        final LogcatClient client = this;
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "onServiceConnected(" + name + ")" + describeState());
                boolean disconnectNow = false;
                synchronized (client) {
                    try {
                        // Linking to death before marking the state connected lets binderDied
                        // reset it later; a link failure is only logged and the connection still
                        // proceeds.
                        service.linkToDeath(deathRecipient, 0);
                    } catch (RemoteException e) {
                        Log.w(TAG, "onServiceConnected() link death recipient error!", e);
                    }
                    // If disconnect() ran while the bind was pending, the target is idle: the
                    // client still reports connected once, then tears the connection down right
                    // away.
                    disconnectNow = (targetState == CURRENT_STATE_IDLE);
                    LogcatClient.this.service = new Messenger(service);
                    state = CURRENT_STATE_CONNECTED;
                }

                Log.d(TAG, "onServiceConnected() mAuthSuccess=" + describeState());
                // The listener is called after the lock is released.
                notifyConnected();

                if (disconnectNow) {
                    disconnect();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "onServiceDisconnected(" + name + ")" + describeState());
                boolean reconnect = false;
                synchronized (client) {
                    service = null;
                    state = CURRENT_STATE_IDLE;
                    // Rebinds only if the caller still wants a connection; connect() from idle
                    // starts a new bind.
                    reconnect = (targetState == CURRENT_STATE_CONNECTED);
                }
                notifyDisconnected(0);

                if (reconnect) {
                    connect();
                }
            }
        };
        deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                Log.d(TAG, "binderDied()" + describeState());
                synchronized (client) {
                    // Only the current state is reset; targetState and service stay as they were,
                    // so a later connect() from idle binds again.
                    state = CURRENT_STATE_IDLE;
                }
                notifyDisconnected(3);
            }
        };

        this.context = context;
    }

    private void notifyConnected() {
        Log.d(TAG, "notifyConnected()" + describeState());
        if (listener != null) {
            listener.onConnected();
        }
    }

    private void notifyDisconnected(int exitStatus) {
        Log.d(TAG, "notifyDisconnected()" + describeState());
        if (listener != null) {
            listener.onDisconnected(exitStatus);
        }
    }

    private synchronized boolean isConnecting() {
        Log.d(TAG, "isConnecting()" + describeState());
        return state == CURRENT_STATE_CONNECTING;
    }

    public synchronized boolean isConnected() {
        Log.d(TAG, "isConnected()" + describeState());
        return state == CURRENT_STATE_CONNECTED;
    }

    private synchronized boolean isIdle() {
        Log.d(TAG, "isIdle()" + describeState());
        return state == CURRENT_STATE_IDLE;
    }

    public void setListener(ClientListener listener) {
        Log.d(TAG, "setListener(" + listener + ")" + describeState());
        this.listener = listener;
    }

    /**
     * Installs a LoggingListener only when no listener was set earlier through setListener.
     */
    public synchronized final void connect() {
        if (listener == null) {
            setListener(new LoggingListener());
        }
        Log.d(TAG, "connect() begin." + describeState());
        // Only the idle state starts a bind; while connecting the pending bind is left alone.
        if (isIdle()) {
            state = CURRENT_STATE_CONNECTING;
            Context context = this.context;
            boolean bindSuccess = false;
            try {
                // The no-argument Handler uses the calling thread's Looper; on a thread without
                // one the constructor throws, and the catch turns that into a failed bind.
                clientHandler = new ClientHandler();
                replyMessenger = new Messenger(clientHandler);

                Intent intent = new Intent(context, MessengerService.class);
                bindSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.w(TAG, "connect() bind service error!", e);
            }
            // A failed bind returns to idle and reports status 2 to the listener.
            if (!bindSuccess) {
                state = CURRENT_STATE_IDLE;
                notifyDisconnected(2);
            }
        } else if (!isConnecting()) {
            isConnected();
        }
        // The target is set whatever the bind outcome, which is what onServiceDisconnected checks
        // before rebinding.
        targetState = CURRENT_STATE_CONNECTED;
        Log.d(TAG, "connect() end." + describeState());
    }

    public synchronized final void disconnect() {
        Log.d(TAG, "disconnect() begin." + describeState());
        if (!isIdle()) {
            if (isConnecting() || isConnected()) {
                try {
                    // While still connecting, service is null, so this throws and is only logged;
                    // unbindService below still runs and drops the pending bind.
                    service.getBinder().unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    Log.w(TAG, "disconnect() unlink death error!", e);
                }

                try {
                    context.unbindService(serviceConnection);
                } catch (Exception e) {
                    Log.w(TAG, "disconnect() unbind error!", e);
                }
                // No listener callback here; onDisconnected is reserved for drops the caller did
                // not ask for.
                state = CURRENT_STATE_IDLE;
            }
        }
        // An idle target makes a late onServiceConnected disconnect again and keeps
        // onServiceDisconnected from rebinding.
        targetState = CURRENT_STATE_IDLE;
        Log.d(TAG, "disconnect() end." + describeState());
    }

    private String describeState() {
        return " LogcatClient@" + Integer.toHexString(hashCode()) + "{" +
                "mCurrentState=" + state +
                ", mTargetState=" + targetState +
                ", mListener=" + listener +
                ", mService=" + service + "}";
    }

    //-----------------------------------本地服务进程交互------------------------------------

    public void startRecording(){
        // The message is sent only once connected; service stays null until
        // onServiceConnected has run.
        if (!isConnected()) {
            Log.w(TAG, "is not connected ");
            return;
        }
        Message msg = Message.obtain(null, MessengerService.MSG_TAG_STARD, 0, 0);
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stopRecording(){
        if (!isConnected()) {
            Log.w(TAG, "is not connected ");
            return;
        }
        Message msg = Message.obtain(null, MessengerService.MSG_TAG_STOP, 0, 0);
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void killLogcat(){
        if (!isConnected()) {
            Log.w(TAG, "is not connected ");
            return;
        }
        Message msg = Message.obtain(null, MessengerService.MSG_TAG_KILL_FLAG, 0, 0);
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void flush(){
        if (!isConnected()) {
            Log.w(TAG, "is not connected ");
            return;
        }
        Message msg = Message.obtain(null, MessengerService.MSG_TAG_FLUSH, 0, 0);
        // Only flush attaches the reply Messenger, so only it gets an answer (MSG_TAG_CLIENT_SEND)
        // from the service.
        msg.replyTo = replyMessenger;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地的队列，不会上报到服务器端
     */
    public void clearQueue(){
        if (!isConnected()) {
            Log.w(TAG, "is not connected ");
            return;
        }
        Message msg = Message.obtain(null, MessengerService.MSG_TAG_CLEAR_QUEUE, 0, 0);
        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    class ClientHandler extends Handler {
        private ClientHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            // Runs on the Looper of the thread that called connect().
            switch (msg.what) {
                case MessengerService.MSG_TAG_CLIENT_SEND: {
                    Log.v(TAG, "MSG_TAG_CLIENT_SEND");
                    // Received after the service has handled a flush.
                    LogRecordSender.getInstance().retryFeedbackUpload();
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
