/*
 * Builds an overlay that ties a video surface view to its container.
 */
package com.velreren.sdk.player;

import android.content.Context;
import android.view.ViewParent;

public interface IVideoOverlayFactory {
	IVideoOverlay createVideoOverlay(Context context, ViewParent container, VideoSurfaceView surfaceView);
}
