/*
 * Keeps one process-wide client that binds to MessengerService and forwards control commands to it
 * as Messenger messages. Connection state moves through idle (0), connecting (1) and connected
 * (2), while targetState records what the caller last asked for. The ServiceConnection and death
 * callbacks compare the two and call disconnect2 or connect2 to bring them back into line. State
 * fields are guarded by the instance monitor, and listener callbacks run outside that lock.
 * Callers need initializeWithTarget before getInstance, and connect2 before sending commands,
 * since messages are dropped while no service Messenger is set; flush also gets a reply that
 * triggers sending stored feedback.
 */
package com.velreren.report.log.logcat.messenger;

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

import com.velreren.report.LogRecordSender;

public class LogcatClient {
	private static LogcatClient instance;
	private final ServiceConnection connection;
	private final Context context;
	private ConnectionListener listener;
	private Messenger serviceMessenger;
	private Messenger clientMessenger;
	private ReplyHandler clientHandler;

	private final IBinder.DeathRecipient deathRecipient;
	// 0 = idle, 1 = connecting, 2 = connected
	private int state = 0;
	/**
	 * Uses the same codes as state: 0 initially and after disconnect2, 2 after connect2, so a bind
	 * that completes after disconnect2 can be undone as soon as it arrives.
	 */
	private int targetState = 0;

	@Deprecated
	public static synchronized void initialize2(Context context) {
		initializeWithTarget(context, null);
	}

	/**
	 * Only the first call creates the instance, keeping the application context rather than the
	 * one passed in; later calls just log a warning with a stack trace. targetPackageName is only
	 * logged.
	 */
	public static synchronized void initializeWithTarget(Context context,
			String targetPackageName) {
		Log.d("LogRecord/LogcatClient", "initialize(" + context
				+ ", targetPackageName=" + targetPackageName + ")");
		if (instance == null) {
			instance = new LogcatClient(context.getApplicationContext());
		} else
			Log.w("LogRecord/LogcatClient",
					"Don't need to initlize it again.", new Throwable());
	}

	/**
	 * Throws rather than creating lazily, because creation needs a Context.
	 */
	public static synchronized LogcatClient getInstance() {
		if (instance == null)
			throw new RuntimeException(
					"Please call LogcatClient.initlized(Context) first.", null);
		return instance;
	}

	private LogcatClient(final Context context) {
		final LogcatClient client = this;

		connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d("LogRecord/LogcatClient", "onServiceConnected(" + name
						+ ")" + client.describe());
				boolean requestDisconnect = false;

				// Linking to death, storing the Messenger and setting state happen under the
				// client lock, so connect2 and disconnect2 never observe a half-updated
				// connection.
				synchronized (client) {
					try {
						service.linkToDeath(client.deathRecipient, 0);
					} catch (RemoteException e) {
						Log.w("LogRecord/LogcatClient",
								"onServiceConnected() link death recipient error!",
								e);
					}

					// If disconnect2 ran between bindService and this callback, targetState is 0
					// here; the new binding is then undone after the listener has been told it
					// connected.
					requestDisconnect = client.targetState == 0;
					client.serviceMessenger = new Messenger(service);
					client.state = 2;
				}

				Log.d("LogRecord/LogcatClient",
						"onServiceConnected() mAuthSuccess="
								+ client.describe());
				Log.d("LogRecord/LogcatClient",
						"notifyConnected()" + client.describe());
				if (client.listener != null) {
					client.listener.onConnected();
				}

				if (requestDisconnect)
					client.disconnect2();
			}

			public void onServiceDisconnected(ComponentName name) {
				Log.d("LogRecord/LogcatClient", "onServiceDisconnected(" + name
						+ ")" + client.describe());
				boolean requestConnect = false;

				// Error code 0 is reported here, 2 for a failed bind and 3 for a dead binder. If
				// the caller still wants a connection, connect2 rebinds, which works because state
				// has just been reset to 0.
				synchronized (client) {
					client.serviceMessenger = null;
					client.state = 0;

					requestConnect = client.targetState == 2;
				}

				client.notifyDisconnected2(0);

				if (requestConnect)
					client.connect2();
			}
		};
		deathRecipient = new IBinder.DeathRecipient() {
			public void binderDied() {
				Log.d("LogRecord/LogcatClient", "binderDied()"
						+ client.describe());
				synchronized (client) {
					// Only the state is reset here; serviceMessenger keeps its value until
					// onServiceDisconnected clears it.
					client.state = 0;
				}
				client.notifyDisconnected2(3);
			}
		};
		this.context = context;
	}

	private void notifyDisconnected2(int error) {
		Log.d("LogRecord/LogcatClient", "notifyDisconnected()" + describe());
		if (listener != null)
			listener.onDisconnected(error);
	}

	private synchronized boolean isConnecting2() {
		Log.d("LogRecord/LogcatClient", "isConnecting()" + describe());
		return state == 1;
	}

	public synchronized boolean isConnected2() {
		Log.d("LogRecord/LogcatClient", "isConnected()" + describe());
		return state == 2;
	}

	private synchronized boolean isIdle2() {
		Log.d("LogRecord/LogcatClient", "isIdle()" + describe());
		return state == 0;
	}

	public void setListener2(ConnectionListener listener) {
		Log.d("LogRecord/LogcatClient", "setListener(" + listener + ")"
				+ describe());
		this.listener = listener;
	}

	/**
	 * Each call replaces the current listener with one that only logs.
	 */
	public final synchronized void connect2() {
		setListener2(new ConnectionListener() {

			@Override
			public void onDisconnected(int error) {
				Log.v("LogRecord/LogcatClient", "onDisconnected code = "
						+ error);
			}

			@Override
			public void onConnected() {
				Log.v("LogRecord/LogcatClient", "onConnected");
			}
		});

		Log.d("LogRecord/LogcatClient", "connect() begin." + describe());

		// Only an idle client binds; while connecting or connected, the call just records
		// targetState. The ReplyHandler is built on the calling thread, so that thread needs a
		// Looper.
		if (isIdle2()) {
			state = 1;
			boolean bound = false;
			try {

				Intent intent = new Intent(context, MessengerService.class);
				clientHandler = new ReplyHandler();
				clientMessenger = new Messenger(clientHandler);
				bound = context.bindService(intent, connection,
						Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				Log.w("LogRecord/LogcatClient", "connect() bind service error!",
						e);
			}

			// A false return or an exception from bindService resets state to idle and reports
			// error 2 at once, because no connection callback will follow.
			if (!bound) {
				state = 0;
				notifyDisconnected2(2);
			}
		} else if (!isConnecting2())
			isConnected2();
		targetState = 2;

		Log.d("LogRecord/LogcatClient", "connect() end." + describe());
	}

	public final synchronized void disconnect2() {
		Log.d("LogRecord/LogcatClient", "disconnect() begin." + describe());

		// Covers both the connecting and connected states; unlink and unbind failures are only
		// logged, and state returns to idle either way.
		if ((!isIdle2()) && ((isConnecting2()) || (isConnected2()))) {
			try {
				serviceMessenger.getBinder().unlinkToDeath(deathRecipient, 0);
			} catch (Exception e) {
				Log.w("LogRecord/LogcatClient",
						"disconnect() unlink death error!", e);
			}
			try {
				context.unbindService(connection);
			} catch (Exception e) {
				Log.w("LogRecord/LogcatClient", "disconnect() unbind error!", e);
			}
			state = 0;
		}

		// Set even when nothing was bound, so a connection still in progress is undone when
		// onServiceConnected arrives.
		targetState = 0;

		Log.d("LogRecord/LogcatClient", "disconnect() end." + describe());
	}

	private String describe() {
		return " LogcatClient@" + Integer.toHexString(hashCode())
				+ "{mCurrentState=" + state + ", mTargetState=" + targetState
				+ ", mListener=" + listener + ", mService=" + serviceMessenger
				+ "}";
	}

	/**
	 * Sends msg whenever serviceMessenger is set. It is non-null only between onServiceConnected
	 * and the next disconnect callback.
	 */
	private void sendToService(Message msg) throws RemoteException {
		// Reading the field once keeps the null check and the send on the same object, even if a
		// callback clears the field meanwhile.
		Messenger messenger = serviceMessenger;
		if (messenger != null)
			messenger.send(msg);
	}

	/**
	 * The state check only logs; the message goes out through sendToService.
	 */
	public void start() {
		if (!isConnecting2())
			Log.w("LogRecord/LogcatClient", "is not connecting ");
		Message msg = Message.obtain(null,
				MessengerService.MSG_TAG_STARD, 0, 0);
		try {
			sendToService(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (!isConnecting2())
			Log.w("LogRecord/LogcatClient", "is not connecting ");
		Message msg = Message
				.obtain(null, MessengerService.MSG_TAG_STOP, 0, 0);
		try {
			sendToService(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setKillFlag() {
		if (!isConnecting2())
			Log.w("LogRecord/LogcatClient", "is not connecting ");
		Message msg = Message.obtain(null,
				MessengerService.MSG_TAG_KILL_FLAG, 0, 0);
		try {
			sendToService(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void flush() {
		if (!isConnecting2())
			Log.w("LogRecord/LogcatClient", "is not connecting ");
		Message msg = Message.obtain(null,
				MessengerService.MSG_TAG_FLUSH, 0, 0);
		// replyTo lets the service answer with MSG_TAG_CLIENT_SEND after it has paused logcat;
		// ReplyHandler handles that answer.
		msg.replyTo = clientMessenger;
		try {
			sendToService(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void clearQueue() {
		if (!isConnecting2())
			Log.w("LogRecord/LogcatClient", "is not connecting ");
		Message msg = Message.obtain(null,
				MessengerService.MSG_TAG_CLEAR_QUEUE, 0, 0);
		try {
			sendToService(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static interface ConnectionListener {
		public void onConnected();

		public void onDisconnected(int error);
	}
	
	/**
	 * Runs on the Looper of the thread that called connect2. It turns the service's flush reply
	 * into a send of stored feedback through LogRecordSender, and passes other codes to the
	 * default Handler.
	 */
	class ReplyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessengerService.MSG_TAG_CLIENT_SEND:
				Log.v("LogRecord/LogcatClient", "MSG_TAG_CLIENT_SEND");
				LogRecordSender.getInstance().sendStoredFeedback();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
