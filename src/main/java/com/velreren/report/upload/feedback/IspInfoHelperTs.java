package com.velreren.report.upload.feedback;

import com.velreren.report.upload.config.FeedbackConfig;

/**
 * Echo server of the TS (HLS) streams; its reply reads as the F4V one.
 */
public class IspInfoHelperTs extends IspInfoHelperF4v {

    @Override
    public String getEchoUrl() {
        return FeedbackConfig.getServer() + "/echo/ts";
    }
}
