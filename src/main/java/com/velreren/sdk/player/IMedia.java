package com.velreren.sdk.player;

/**
 * A video to play: its id and the address of its stream.
 */
public interface IMedia {
	String getTvId();

	String getUrl();
}
