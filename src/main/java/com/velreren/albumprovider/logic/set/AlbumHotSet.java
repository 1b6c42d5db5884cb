/*
 * Represents the hot-list album set for one tag. The tag supplies its id, name and layout.
 * loadDataAsync sends a topList request for the tag's id on a background task. The inner
 * ApiCallback writes the album count and search count back onto this set, then passes the album
 * list or the error to the caller's IAlbumCallback. Both counts stay 0 until a response with a
 * body arrives.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.logic.source.SourceTool;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.TVApi;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;
import com.velreren.video.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点模块数据模型
 *
 */
public class AlbumHotSet implements IAlbumSet
{
    public String mChannelId = "";
    public String mName = "";
    public Tag mTag = null;
    /**
     * Set from the response's total on each successful load.
     */
    public int mItemsCount = 0;
    /**
     * Set from the response's docs string when it is present, otherwise from total.
     */
    public int mItemsSearchCount = 0;

    public AlbumHotSet(String channelId, String name, Tag tag)
    {
        mChannelId = channelId;
        mName = name;
        mTag = tag;
    }

    @Override
    public String getTagId()
    {
        // mTag is dereferenced without a check, so the tag passed to the constructor must be
        // non-null for this and getTagName and getLayoutKind.
        return mTag.getID();
    }

    @Override
    public String getTagName()
    {
        return mTag.getName();
    }

    @Override
    public int getAlbumCount()
    {
        return mItemsCount;
    }

    @Override
    public int getSearchCount() {
        return mItemsSearchCount;
    }

    @Override
    public QLayoutKind getLayoutKind() {
        return mTag.getLayout();
    }

    @Override
    public String getBackground() {
        // This set has no background.
        return null;
    }

    class ApiCallback implements IApiCallback<ApiResultAlbumList>
    {
        /**
         * Every callback created by this set writes to the same owner fields, so whichever
         * response arrives last sets the counts.
         */
        private AlbumHotSet owner = AlbumHotSet.this;
        private int requestId;
        private IAlbumCallback callback;

        ApiCallback(int requestId, IAlbumCallback cb) {
            this.requestId = requestId;
            callback = cb;
        }

        @Override
        public void onSuccess(ApiResultAlbumList apiResultAlbumList) {
            if (apiResultAlbumList != null) {
                owner.mItemsCount = apiResultAlbumList.total;

                // With docs "120" and total 500, the search count is 120 and the album count is
                // 500. With docs null or "", both are 500. A non-numeric docs makes
                // Integer.valueOf throw NumberFormatException.
                if (apiResultAlbumList.docs != null && !apiResultAlbumList.docs.equals("")) {
                    owner.mItemsSearchCount = Integer.valueOf(apiResultAlbumList.docs);
                } else {
                    owner.mItemsSearchCount = apiResultAlbumList.total;
                }

                // The counts are already updated before a null data list is reported as a failure.
                if (apiResultAlbumList.data != null) {
                    callback.onSuccess(requestId, apiResultAlbumList.getAlbumList());
                } else {
                    callback.onFailure(requestId, new ApiException("data is null!"));
                }

            } else {
                callback.onFailure(requestId, new ApiException("data is null!"));
            }
        }

        @Override
        public void onException(ApiException e) {
            // This error code means an empty result
            if ("E000012".equals(e.getCode())) {
                // The caller gets an empty list here, not a failure.
                callback.onSuccess(requestId, new ArrayList<>());
            } else {
                callback.onFailure(requestId, e);
            }
        }
    }

    @Override
    public boolean isAggregation() {
        return false;
    }

    @Override
    public void loadDataAsync(final int requestId, final int count, final IAlbumCallback cb) {
        // The check runs on the calling thread, so a missing callback fails before any work is
        // queued.
        if (cb == null)
            throw new NullPointerException("A callback is needed for AlbumProvider");

        final AlbumHotSet owner = this;
        // loadDataAsync returns once the task is queued. The requested count goes to the API as
        // its decimal string, and requestId is carried through so the caller can match the reply.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // "wee" is the list type.
                TVApi.topList.call(owner.new ApiCallback(requestId, cb), owner.mTag.getID(), "wee", String.valueOf(count));
            }
        });
    }

    @Override
    public void loadDataAsync(int requestId, int offset, IVrsCallback<ApiResultChannelPlayList> cb) {
        // do nothing in this type.
    }

    @Override
    public void loadDataAsync(IChannelLabelsCallback cb, Tag channel) {
        // do nothing in this type.
    }

    @Override
    public boolean isRunPlayList() {
        return false;
    }

    @Override
    public List<Tag> getTagList() {
        // The tag list comes from SourceTool's hot channel tags, not from mTag.
        return SourceTool.getHotChannelTags();
    }

    @Override
    public IAlbumSet getSearchAlbumSet(Tag tag) {
        // This set offers no separate search set.
        return null;
    }
}
