/*
 * The contract a player feature fulfils after initialize. It makes players and video overlays, and
 * keeps a login state set through either login overload. It also sends feedback, runs or cancels a
 * network diagnosis, and reports the profile it was set up with.
 */
package com.velreren.sdk.player;

import android.content.Context;

import com.velreren.sdk.player.data.AccountParameter;

/**
 * The player feature that PluginManager loads and PlayerFeatureProvider drives. initialize
 * returns 0 on success.
 */
public interface ISdkFeature {
	int initialize(Context context, Parameter parameter);

	IMediaPlayer createMediaPlayer();

	String getPlayerCoreVersion();

	int login(String cookie);

	int login(AccountParameter account);

	void logout();

	void release();

	IVideoOverlayFactory getVideoOverlayFactory();

	IMedia correctMedia(IMedia media);

	void sendFeedback(IMedia media, ISdkError error, OnFeedbackFinishedListener listener);

	void startNetDiagnose(IMedia media, String domain, OnNetDiagnoseFinishedListener listener);

	void cancelNetDiagnose();

	IMediaProfile getMediaProfile();
}
