package com.velreren.sdk.player;

/**
 * The player library's settings: the stream type (BitStream value) the user chose and
 * whether 4K streams, and 4K H.265 ones, are on.
 */
public interface IPlayerLibProfile {
	int getDefaultStreamType();

	boolean isOpen4kStream();

	boolean isSupport4kH265Stream();
}
