package com.velreren.sdk.player;

/**
 * A video surface placed in its container.
 */
public interface IVideoOverlay {
	VideoSurfaceView getVideoSurfaceView();
}
