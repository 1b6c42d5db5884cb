package com.velreren.speedrunner.model;

/**
 * A speed test's JSON report: the step it reached and the download (cache) status with the
 * average speed in KB/s.
 */
public class SpeedRunnerResult {
    public PlayResult playResult;

    public PlayResult getPlayResult() {
        return playResult;
    }

    public static class PlayResult {
        public int step;
        public CacheStatus cache_Status;

        public CacheStatus getCache_Status() {
            return cache_Status;
        }
    }

    public static class CacheStatus {
        public int avg_speed;
    }
}
