/*
 * Pages the newest albums of one tag through the TV API and hands each page to an IAlbumCallback.
 * loadDataAsync runs TVApi.newestList on a worker thread with an inner ApiCallback bound to this
 * set. That callback stores the response's total and search counts on the set before passing on
 * the album list, so getAlbumCount and getSearchCount reflect the latest successful response. The
 * getters that read mTag need a non-null tag.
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

public class AlbumNewestSet implements IAlbumSet {

  public String mChannelId = "";
  public String mName = "";
  public Tag mTag = null;
  /**
   * Replaced by the total of each non-null response and stays 0 until the first one arrives.
   */
  public int mItemsCount = 0;
  /**
   * Holds the number parsed from the response's docs string, or the total when docs is null or
   * empty.
   */
  public int mItemsSearchCount = 0;

  public AlbumNewestSet(String channelId, String name, Tag tag) {
    mChannelId = channelId;
    mName = name;
    mTag = tag;
  }

  @Override
  public String getTagId() {
    return mTag.getID();
  }

  @Override
  public String getTagName() {
    return mTag.getName();
  }

  @Override
  public int getAlbumCount() {
    return mItemsCount;
  }

  @Override
  public QLayoutKind getLayoutKind() {
    return mTag.getLayout();
  }

  @Override
  public boolean isAggregation() {
    return false;
  }

  @Override
  public List<Tag> getTagList() {
    return SourceTool.getHotChannelTags();
  }

  @Override
  public void loadDataAsync(final int pageNo, final int pageSize,
      final IAlbumCallback callback) {
    // A null callback fails at once on the caller's thread, before any work is scheduled.
    if (callback == null) {
      throw new NullPointerException(
          "A callback is needed for AlbumProvider");
    }

    final AlbumNewestSet owner = this;
    ThreadUtils.execute(new Runnable() {

      @Override
      public void run() {
        // The owner.new form binds the callback to this set so the response can update its
        // counters, and page number and size are sent as decimal strings.
        TVApi.newestList.call(owner.new ApiCallback(pageNo, callback), owner.mTag.getID(),
            String.valueOf(pageNo), String.valueOf(pageSize));
      }
    });
  }

  @Override
  public boolean isRunPlayList() {
    return false;
  }

  @Override
  public String getBackground() {
    return null;
  }

  @Override
  public void loadDataAsync(int pageNo, int pageSize,
      IVrsCallback<ApiResultChannelPlayList> callback) {
  }



  /**
   * 最新专辑回调封装。
   */
  class ApiCallback implements IApiCallback<ApiResultAlbumList> {
    private AlbumNewestSet owner = AlbumNewestSet.this;
    private IAlbumCallback callback;
    private int pageNo;

    ApiCallback(int pageNo, IAlbumCallback callback) {
      this.pageNo = pageNo;
      this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResultAlbumList data) {
      if (data != null) {
        // The counters are updated even when data.data later turns out null and the page is
        // reported as a failure.
        owner.mItemsCount = data.total;
        if (data.docs != null && !data.docs.equals("")) {
          // For example, docs "37" sets the search count to 37. A docs value that is not numeric
          // makes Integer.valueOf throw, and that exception leaves onSuccess before the callback
          // is called.
          owner.mItemsSearchCount = Integer.valueOf(data.docs);
        } else {
          owner.mItemsSearchCount = data.total;
        }
        if (data.data != null) {
          callback.onSuccess(pageNo, data.getAlbumList());
        } else {
          callback.onFailure(pageNo, new ApiException("data is null!"));
        }
      } else {
        callback.onFailure(pageNo, new ApiException("data is null!"));
      }
    }

    @Override
    public void onException(ApiException e) {
      // An exception with code E000012 is turned into an empty successful page, and every other
      // code is passed through as a failure.
      if ("E000012".equals(e.getCode())) {
        callback.onSuccess(pageNo, new ArrayList<>());
      } else {
        callback.onFailure(pageNo, e);
      }
    }

  }



  @Override
  public void loadDataAsync(IChannelLabelsCallback callback, Tag tag) {
  }

  @Override
  public IAlbumSet getSearchAlbumSet(Tag tag) {
    return null;
  }

  @Override
  public int getSearchCount() {
    return mItemsSearchCount;
  }

}
