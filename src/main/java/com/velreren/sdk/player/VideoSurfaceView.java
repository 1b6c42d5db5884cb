package com.velreren.sdk.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface a player draws its video on.
 */
public class VideoSurfaceView extends SurfaceView {

	public VideoSurfaceView(Context context) {
		super(context);
	}
}
