package com.velreren.albumprovider.base;

/**
 * The play history of a logged-in user (by user id) or of an anonymous one (by client id).
 */
public interface IPlayHistoryAlbumSet extends IAlbumSet {
	void loadDataNewAsync(String userId, int pageNo, int pageSize, String sortBy, int status,
			IAlbumCallback callback);

	void loadNoLoginDataNewAsync(String clientId, int pageNo, String terminalIds, int limit,
			IAlbumCallback callback);
}
