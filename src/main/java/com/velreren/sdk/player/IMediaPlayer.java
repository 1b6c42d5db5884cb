package com.velreren.sdk.player;

import android.view.SurfaceHolder;

/**
 * A player made by PlayerSdk.createMediaPlayer: set the surface and the media, prepare, then
 * start; its listener hears when it is prepared, has completed or failed.
 */
public interface IMediaPlayer {
	void setDisplay(SurfaceHolder holder);

	void setDataSource(IMedia media);

	void prepareAsync();

	void start();

	void pause();

	void seekTo(int position);

	boolean isPlaying();

	int getCurrentPosition();

	int getDuration();

	void release();

	void setOnStateChangedListener(OnStateChangedListener listener);

	interface OnStateChangedListener {
		void onPrepared(IMediaPlayer player);

		void onCompletion(IMediaPlayer player);

		void onError(IMediaPlayer player, ISdkError error);
	}
}
