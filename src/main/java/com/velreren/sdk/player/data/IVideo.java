package com.velreren.sdk.player.data;

/**
 * The video a chain of video jobs works on.
 */
public interface IVideo {
	String getTvId();
}
