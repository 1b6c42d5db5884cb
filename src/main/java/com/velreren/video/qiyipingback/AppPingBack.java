package com.velreren.video.qiyipingback;

import android.content.Context;
import android.os.Build;

/**
 * App events: authorisation, start-up with its time, the device environment, exit and errors.
 * Each method sends its event with the arguments given, by name (see BasePingBack).
 */
public class AppPingBack extends BasePingBack {

	AppPingBack() {
		super("app");
	}

	public void auth(String key) {
		ping("auth", "key", key);
	}

	public void environment(Context context) {
		ping("environment", "model", Build.MODEL, "os", Build.VERSION.RELEASE, "pkg", context.getPackageName());
	}

	public void error(String fc, String ec, String r) {
		ping("error", "fc", fc, "ec", ec, "r", r);
	}

	public void exit() {
		ping("exit");
	}

	public void startup(long using) {
		ping("startup", "using", using);
	}

	public void startup(long using, boolean keepUsedTime) {
		ping("startup", "using", using, "keepUsedTime", keepUsedTime);
	}
}
