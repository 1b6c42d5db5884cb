/*
 * Formats dates as month-day and hour-minute-second-millisecond text, giving each thread its own
 * lazily created SimpleDateFormat.
 */
package com.velreren.reportold.file;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DateFormat is not thread safe
 */
public final class LogDateFormat {

    private static ThreadLocal<SimpleDateFormat> formatters = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected final SimpleDateFormat initialValue() {
            return createFormatter();
        }

        protected synchronized final SimpleDateFormat createFormatter() {
            return new SimpleDateFormat("MM-dd HH:mm:ss:SSS");
        }
    };

    public static String format(Date date) {
        // The pattern omits the year and puts a colon, not a dot, before milliseconds.
        return ((DateFormat) formatters.get()).format(date);
    }
}
