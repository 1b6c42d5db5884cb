package com.velreren.ads.internal;

import com.velreren.ads.constants.TrackingParty;

import java.util.Map;

/**
 * Told the outcome of each tracking ping: success, httperror, timeout or paramerror, with the
 * request count and duration.
 */
public interface IAdsCallback {
    void addTrackingEventCallback(int adId, TrackingParty party, String status, Map<String, String> params);
}
