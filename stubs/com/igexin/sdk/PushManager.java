/*
 * Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves. There is no push
 * server here, so a feedback receipt is logged and reported as not sent.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d("PushManager", "feedback " + actionId + " for task " + taskId + ", message " + messageId);
        return false;
    }
}
