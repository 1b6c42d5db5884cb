package com.velreren.video.api;

import java.util.List;

/**
 * A list of "key:value" entries collected for a request.
 */
public interface EntryCollection {
	List<String> getEntries();
}
