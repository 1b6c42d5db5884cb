/*
 * Describes a tagged album set: its tag, counts, layout and sub-tags. It loads pages
 * asynchronously into album, play-list or label callbacks.
 */
package com.velreren.albumprovider.base;

import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;

import java.util.List;

/**
 * A set of albums loaded page by page.
 */
public interface IAlbumSet {
	String getTagId();

	String getTagName();

	int getAlbumCount();

	int getSearchCount();

	QLayoutKind getLayoutKind();

	String getBackground();

	boolean isAggregation();

	boolean isRunPlayList();

	List<Tag> getTagList();

	IAlbumSet getSearchAlbumSet(Tag tag);

	/**
	 * SetTool's checks fail this callback for a page number or size below 1, or for a page
	 * starting at or past a known count.
	 */
	void loadDataAsync(int pageNo, int pageSize, IAlbumCallback callback);

	void loadDataAsync(int pageNo, int pageSize, IVrsCallback<ApiResultChannelPlayList> callback);

	void loadDataAsync(IChannelLabelsCallback callback, Tag tag);
}
