/*
 * Builds one log line per call and writes it to an IqiyiLogController. The line holds a timestamp,
 * level letter, process id, thread id, package name, tag and message, plus a stack trace when a
 * throwable is given. The level helpers only set the letter and delegate to log, which does
 * nothing for a null controller. After the first successful lookup, the package name is cached in
 * a static field.
 */
package com.velreren.report.log.controller.util;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.velreren.report.log.LogManager;
import com.velreren.report.log.controller.IqiyiLogController;
import com.velreren.report.util.LogDateFormat;

import java.util.Date;

public class LogHelper {
	private static String packageName = "unkonow package name";
	private static String unknownPackage = "unkonow package name";
	public static void log(IqiyiLogController printer, String level,
			String tag, String message, Throwable e) {
		if (printer != null) {
			printer.write(format(level, tag, message, e));
		}
	}
	public static String format(String level, String tag, String message,
			Throwable e) {
		StringBuffer buffer = new StringBuffer();
		Date date = new Date();
		String timestamp = LogDateFormat.format2(date);
		// Example: "<timestamp> E 1234 1240 <package> Net  : timeout". Any stack trace follows the
		// message directly, with no separator.
		buffer.append(timestamp).append(" ").append(level).append(" ")
				.append(Process.myPid()).append(" ").append(Process.myTid())
				.append(" ").append(resolvePackageName()).append(" ")
				.append(tag).append("  : ").append(message);
		if (e != null) {
			buffer.append(Log.getStackTraceString(e));
		}
		return buffer.toString();
	}

	private static String resolvePackageName() {
		String ret;
		// packageName starts out equal to the placeholder, so the first call looks the name up
		// from the LogManager context and later calls reuse the stored value.
		if (unknownPackage.equals(packageName) || packageName == null) {
			try {
				Context context = LogManager.getInstance().getContext();
				if (context == null) {
					Log.v("LogRecord/IqiyiLogUtils", "context is null");
					// Without a context, the fixed fallback name is returned but not cached, so
					// the lookup runs again on the next call.
					return "com.velreren.video";
				}
				packageName = context.getPackageName();
			} catch (Exception e) {
				Log.v("LogRecord/IqiyiLogUtils",
						"context.getPackageName() Exception");
				e.printStackTrace();
			}
		} else if (packageName == null) {
			Log.v("IqiyiLogHelper", "packagename is null");
		}
		ret = packageName;
		return ret;
	}
	public static void debug(IqiyiLogController printer, String tag,
			String message, Throwable e) {
		log(printer, "D", tag, message, e);
	}
	public static void error(IqiyiLogController printer, String tag,
			String message, Throwable e) {
		log(printer, "E", tag, message, e);
	}
	public static void info(IqiyiLogController printer, String tag,
			String message, Throwable e) {
		log(printer, "I", tag, message, e);
	}
	public static void verbose(IqiyiLogController printer, String tag,
			String message, Throwable e) {
		log(printer, "V", tag, message, e);
	}
	public static void warn(IqiyiLogController printer, String tag,
			String message, Throwable e) {
		log(printer, "W", tag, message, e);
	}
}
