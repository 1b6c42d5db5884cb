package com.velreren.report.upload.feedback;

import com.velreren.report.upload.config.FeedbackConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Echo server of the F4V streams. Its reply is a JSON object with the keys ip, isp and disp;
 * no reply or another body gives no EchoInfo.
 */
public class IspInfoHelperF4v implements IIspInfoHelper {

    @Override
    public String getEchoUrl() {
        return FeedbackConfig.getServer() + "/echo/f4v";
    }

    @Override
    public EchoInfo parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            return new EchoInfo(json.optString("ip"), json.optString("isp"), json.optString("disp"));
        } catch (JSONException e) {
            return null;
        }
    }
}
