/*
 * Holds one delivered ad as private fields exposed only through getters, with no setters in this
 * class. The nested enums name where a click leads and how the ad was delivered.
 */
package com.velreren.ads;

import java.util.Map;

/**
 * One ad as the ad engine (Cupid) delivers it: its creative, click-through and how it is placed.
 */
public class CupidAd {

    public enum ClickThroughType {
        DEFAULT, WEBVIEW, BROWSER, VIP, VIDEO, IMAGE
    }

    public enum DeliverType {
        DELIVER_PMP, DELIVER_TRUEVIEW, DELIVER_VIP_AD
    }

    private int adId;
    private int duration;
    private String creativeUrl;
    private String clickThroughUrl;
    /**
     * Starts as DEFAULT, while deliverType and the object fields start null.
     */
    private ClickThroughType clickThroughType = ClickThroughType.DEFAULT;
    private DeliverType deliverType;
    private int skippableTime;
    /**
     * Raw creative values keyed by name; null until set.
     */
    private Map<String, Object> creativeObject;

    public int getAdId() {
        return adId;
    }

    public int getDuration() {
        return duration;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public ClickThroughType getClickThroughType() {
        return clickThroughType;
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    public int getSkippableTime() {
        return skippableTime;
    }

    public Map<String, Object> getCreativeObject() {
        return creativeObject;
    }
}
