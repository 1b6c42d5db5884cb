/*
 * Wraps a video job with performance tracking: run stamps the start time and opens a tracker
 * routine before delegating, and notifyDone computes elapsed time and closes that routine with
 * state, error and timings. Subclasses supply request and JSON parse timings through the parse
 * helpers before finishing.
 */
package com.velreren.sdk.player.data.job;

import android.os.SystemClock;

import com.velreren.sdk.performance.GlobalPerformanceTracker;
import com.velreren.sdk.performance.IPerformanceDataProvider;
import com.velreren.sdk.player.data.IVideo;
import com.velreren.sdk.utils.ListUtils;
import com.velreren.sdk.utils.job.JobController;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class PerfVideoJob extends VideoJob implements IPerformanceDataProvider {

    /**
     * Token from recordRoutineStart, handed back to recordRoutineEnd so the tracker can pair both
     * records.
     */
    private long trackerToken;
    private long startTime;
    /**
     * Elapsed uptime milliseconds set in notifyDone; start 1000 and done 1350 gives 350.
     */
    private long timeConsumption;
    /**
     * Stays null until a parse helper sees a non-empty list, so getRequestTimes may return null.
     */
    private List<Long> requestTimes;
    private long jsonParseTime;

    protected boolean mIsMainRoutine = false;

    public PerfVideoJob(String name, IVideo data, VideoJobListener listener) {
        super(name, data, listener);
    }

    // implements IPerformanceDataProvider//

    @Override
    public String getRequestName() {
        return "";
    }

    @Override
    public String getRequestId() {
        return "";
    }

    @Override
    public boolean isMainRoutine() {
        return mIsMainRoutine;
    }

    @Override
    public void setMainRoutine(boolean mainRoutine) {
        mIsMainRoutine = mainRoutine;
    }

    @Override
    protected final void notifyDone() {
        // Relies on run setting startTime first; otherwise startTime is 0 and this yields the
        // whole uptime.
        timeConsumption = SystemClock.uptimeMillis() - startTime;

        // Without data no end is recorded, although run always opened a routine.
        if (getData() != null) {
            GlobalPerformanceTracker.instance().recordRoutineEnd(getName(), trackerToken, getRequestName(), getRequestId(),
                    getState(), getError(), requestTimes, jsonParseTime, mIsMainRoutine);
        }

        super.notifyDone();
    }

    @Override
    public final void run(JobController jc) {
        startTime = SystemClock.uptimeMillis();
        trackerToken = GlobalPerformanceTracker.instance().recordRoutineStart(getName());

        super.run(jc);
    }

    @Override
    public final long getTimeConsumption() {
        return timeConsumption;
    }

    @Override
    public final long getJsonParseTime() {
        return jsonParseTime;
    }

    @Override
    public final List<Long> getRequestTimes() {
        return requestTimes;
    }

    // api相关

    protected final void parseResultTime(ApiResult result) {
        // Null or empty timings keep the earlier values rather than clearing them.
        if (result == null || ListUtils.isEmpty(result.getRequestTimes())) {
            return;
        }

        requestTimes = toLongList(result.getRequestTimes());
        jsonParseTime = result.getParseTime();
    }

    protected final void parseExceptionTime(ApiException e) {
        if (e == null || ListUtils.isEmpty(e.getRequestTimes())) {
            return;
        }

        requestTimes = toLongList(e.getRequestTimes());
        jsonParseTime = e.getParseTime();
    }

    /**
     * Widens each Integer to long in order, so [12, 40] becomes [12L, 40L].
     */
    private static final List<Long> toLongList(List<Integer> list) {
        List<Long> longList = new ArrayList<Long>();
        for (Integer i : list) {
            longList.add((long) i);
        }
        return longList;
    }
}
