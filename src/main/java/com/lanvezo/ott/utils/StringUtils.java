package com.lanvezo.ott.utils;

public class StringUtils {

    /**
     * True for null and for the empty string.
     */
    public static boolean isNull(String value) {
        return value == null || value.length() == 0;
    }
}
