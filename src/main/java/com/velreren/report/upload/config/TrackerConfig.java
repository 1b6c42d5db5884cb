package com.velreren.report.upload.config;

/**
 * The business type at the head of every tracker upload.
 */
public class TrackerConfig {
    public static String _BIZTYPE = "tv_tracker";
}
