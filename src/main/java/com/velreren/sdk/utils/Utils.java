package com.velreren.sdk.utils;

/**
 * Parsing helpers of the player SDK.
 */
public class Utils {

    /**
     * The whole number in the text, or the fallback when it holds none.
     */
    public static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * The numeric id a stream or video id text holds; 0 when it holds none.
     */
    public static int getVidId(String id) {
        return parse(id, 0);
    }
}
