package com.velreren.sdk.player;

/**
 * Controls the ads of a player: shows and hides them by type, skips the one playing.
 */
public interface IAdController {

    void showAd(AdItem.AdType type);

    void hideAd(AdItem.AdType type);

    void skipAd();

    boolean isEnableSkipAd();

    boolean isEnableClickThroughAd();
}
