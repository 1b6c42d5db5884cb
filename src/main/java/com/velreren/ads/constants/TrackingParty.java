package com.velreren.ads.constants;

/**
 * Who a tracking url reports to: the ad server itself or a third party.
 */
public enum TrackingParty {
    CUPID, THIRD;

    /**
     * The party of the given name, in any case; another name throws IllegalArgumentException.
     */
    public static TrackingParty build(String name) {
        return valueOf(name.toUpperCase(java.util.Locale.US));
    }
}
