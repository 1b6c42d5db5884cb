/*
 * Runnable queued by QiyiPingBack.setPassportId. On the worker thread it logs the user id, stores
 * it in PingBackConfig, runs PingBackInitializer.initialize(), then copies it to PingBack2Config.
 */
package com.velreren.video.qiyipingback;

import android.util.Log;

import com.velreren.video.qiyipingback2.PingBack2Config;

final class SetPassportIdTask implements Runnable {
    private String userId = null;

    SetPassportIdTask(String passport) {
        this.userId = passport;
    }

    @Override
    public final void run() {
        Log.d("PingbackLog", "QiyiPingBack.setPassportId is be used, UserId = " + userId);
        PingBackConfig.passportId = userId;

        PingBackInitializer.initialize();
        //2.0设置passport的地方
        PingBack2Config.passportId = userId;
    }

}
