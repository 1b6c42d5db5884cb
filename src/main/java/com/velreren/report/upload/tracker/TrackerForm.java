package com.velreren.report.upload.tracker;

import com.velreren.report.upload.config.TrackerConfig;
import com.velreren.report.upload.feedback.FeedbackForm;

import java.util.Map;

/**
 * The tracker's values as a form, headed by the business type.
 */
public class TrackerForm extends FeedbackForm {

    public TrackerForm(Tracker tracker) {
        put("biz_type", TrackerConfig._BIZTYPE);
        for (Map.Entry<String, String> value : tracker.getValues().entrySet()) {
            put(value.getKey(), value.getValue());
        }
    }
}
