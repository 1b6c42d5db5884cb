package com.velreren.albumprovider;

import com.velreren.albumprovider.model.LibString;

/**
 * Entry of the album provider: its texts and its properties (debug mode answers the play history
 * sets with a failure instead of a request).
 */
public final class AlbumProviderApi {
	private static final AlbumProviderApi sProvider = new AlbumProviderApi();
	private static final LibString sLanguages = new LibString();
	private final Property mProperty = new Property();

	private AlbumProviderApi() {
	}

	public static AlbumProviderApi getAlbumProvider() {
		return sProvider;
	}

	public static LibString getLanguages() {
		return sLanguages;
	}

	public Property getProperty() {
		return mProperty;
	}

	public static final class Property {
		private boolean mDebug = false;

		public boolean isDebug() {
			return mDebug;
		}
	}
}
