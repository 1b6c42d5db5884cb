package com.velreren.sdk.player;

/**
 * An error of the player: its code and text.
 */
public interface ISdkError {
	int getCode();

	String getMessage();
}
