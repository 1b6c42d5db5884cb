/*
 * Bound service that receives command codes over a Messenger and maps each one to an action on
 * LogcatRecorder, LogManager or LogcatController. onCreate builds the ServiceHandler and its
 * Messenger, and onBind hands that Messenger's binder to clients, so incoming messages are
 * processed one at a time on the main thread. The codes must match what LogcatClient sends. Flush
 * is the only command that answers, by sending MSG_TAG_CLIENT_SEND to the sender's replyTo.
 */
package com.velreren.report.log.logcat.messenger;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.velreren.report.log.LogManager;
import com.velreren.report.log.logcat.LogcatController;
import com.velreren.report.log.logcat.util.LogcatRecorder;

public class MessengerService extends Service {
	public static final String TAG = "LogRecord/MessengerService";

	public static final int MSG_TAG_STARD = 0x110;
	public static final int MSG_TAG_STOP = 0x111;
	public static final int MSG_TAG_FLUSH = 0x112;
	public static final int MSG_TAG_CLEAR_QUEUE = 0x113;
	public static final int MSG_TAG_KILL_FLAG = 0x114;
	
	public static final int MSG_TAG_DISCONNECT = 0x116;
	
	public static final int MSG_TAG_CLIENT_SEND = 0x117;
	
	private ServiceHandler serviceHandler;
	private Messenger replyMessenger;

	class ServiceHandler extends Handler {
		private MessengerService service;

		private ServiceHandler() {
			service = MessengerService.this;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TAG_STARD:
				Log.v(TAG, "MSG_TAG_STARD");
				LogcatRecorder.launchService(service.getApplicationContext(), false);
				break;
			case MSG_TAG_STOP:
				Log.v(TAG, "MSG_TAG_STOP");
				LogcatRecorder.stopService(service.getApplicationContext());
				break;
			// Logcat is paused before the reply goes out, so the client sends its feedback only
			// after the pause; without replyTo, nothing is answered.
			case MSG_TAG_FLUSH:
				Log.v(TAG, "MSG_TAG_FLUSH");
				LogManager.getInstance().pauseLogcat();
				Messenger clientMessenger = msg.replyTo;
				if (null != clientMessenger) {
					// Tell the client the flush is done so it can send the feedback.
					try {
						clientMessenger.send(Message.obtain(null, MSG_TAG_CLIENT_SEND, 0, 0));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			case MSG_TAG_CLEAR_QUEUE:
				Log.v(TAG, "MSG_TAG_CLEAR_QUEUE");
				LogManager.getInstance().clearLogcatQueue();
				break;
			case MSG_TAG_KILL_FLAG:
				Log.v(TAG, "MSG_TAG_KILL_FLAG");
				LogcatController.killed = true;
				break;

			default:
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceHandler = new ServiceHandler();
		replyMessenger = new Messenger(serviceHandler);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return replyMessenger == null ? null : replyMessenger.getBinder();
	}
}
