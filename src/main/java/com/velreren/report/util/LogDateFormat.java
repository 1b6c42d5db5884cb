/*
 * Formats dates as month-day and time to milliseconds, keeping one SimpleDateFormat per thread
 * because a shared SimpleDateFormat is not thread-safe.
 */
package com.velreren.report.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogDateFormat {
	
	private static ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal<SimpleDateFormat>() {
		
		@Override
		protected final SimpleDateFormat initialValue() {
			return createFormat();
		}
		
		protected final synchronized SimpleDateFormat createFormat(){
			return new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
		}
	};
	
	public static String format2(final Date date){
		return formatHolder.get().format(date);
	}
}
