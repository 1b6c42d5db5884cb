package com.velreren.speedrunner.speedrunner;

/**
 * Told when a speed test could not start.
 */
public interface IRunSpeedCallback {
    void onFailure(Exception e);
}
