package com.velreren.sdk.player.data;

/**
 * The user to log in: id and login cookie.
 */
public class AccountParameter {
	public String mUid = "";
	public String mCookie = "";

	@Override
	public String toString() {
		return "AccountParameter(uid=" + mUid + ")";
	}
}
