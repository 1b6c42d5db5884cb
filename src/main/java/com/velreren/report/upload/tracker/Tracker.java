package com.velreren.report.upload.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Statistics to report: named values, sent as the tracker form.
 */
public class Tracker {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public Tracker put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
