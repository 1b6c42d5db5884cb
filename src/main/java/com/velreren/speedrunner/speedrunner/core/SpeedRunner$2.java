/*
 * Adapts network-diagnosis events from NetDocConnector to the SpeedRunner's IRunCheckCallback
 * listener, logging each one. It reads runner.listener at the moment each event arrives, so a
 * later setSpeedListener change takes effect without re-registering. Send-log results and download
 * progress pass straight through, and test state is forwarded as onReportStatus. Test results are
 * parsed from JSON into SpeedRunnerResult and reported as success or failure according to the step
 * reached.
 */
package com.velreren.speedrunner.speedrunner.core;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.netdoc.NetDocListenerInterface;
import com.netdoc.StepType;
import com.velreren.speedrunner.model.SpeedRunnerResult;

final class SpeedRunner$2 implements NetDocListenerInterface {

    private SpeedRunner runner;

    SpeedRunner$2(SpeedRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void onSendlogResult(int resultSendlogResult) {
        Log.d("SpeedRunner", "------onSendlogResult------" + resultSendlogResult);
        if (this.runner.listener != null) {
            this.runner.listener.onSendLogResult(resultSendlogResult);
        }
    }

    @Override
    public final void onDownloadProgress(String strVid, int downloaded, int total) {
        Log.d("SpeedRunner", "------onDownloadProgres------" + strVid + "---" + downloaded + "---" + total);
        if (this.runner.listener != null) {
            this.runner.listener.onDownloadProgress(strVid, downloaded, total);
        }
    }

    @Override
    public final void onTestState(String strVid, int state) {
        Log.d("SpeedRunner", "------onTestState------" + strVid + "---" + state);
        if (this.runner.listener != null) {
            this.runner.listener.onReportStatus(strVid, state);
        }
    }

    @Override
    public final void onTestResult(String strVid, String json) {
        Log.d("SpeedRunner", "------onTestResult------" + strVid + "---" + json);
        // A null or empty payload is reported to the listener as a failure with no JSON. When no
        // listener is set, the event is only logged as an error.
        if ((json == null) || json.equals("") || (this.runner.listener == null)) {
            if (this.runner.listener != null) {
                this.runner.listener.onFailed(null);
            } else {
                Log.e("SpeedRunner", "callback == null!!!");
            }
        } else {
            SpeedRunnerResult result = JSON.parseObject(json, SpeedRunnerResult.class);
            // A parsed result without playResult triggers no listener call.
            if ((result != null) && (result.getPlayResult() != null)) {
                int step = result.getPlayResult().step;
                // Only a step equal to the COMPLETE ordinal counts as success. The listener then
                // gets the cache status's average speed and the raw JSON, while any other step
                // passes the raw JSON to onFailed.
                if (step == StepType.COMPLETE.ordinal()) {
                    this.runner.listener.onSuccess(step, result.getPlayResult().getCache_Status().avg_speed, json);
                } else {
                    this.runner.listener.onFailed(json);
                }
            }
        }
    }

}
