/*
 * Loads play-history albums in two ways: for a logged-in user by user id with paging, sort and
 * status, and for an anonymous client by client id, terminal ids and a limit. Each path rejects a
 * null callback. When the debug property is set, it reports a fixed failure at once. Otherwise it
 * calls UserHelper on a worker thread through an inner callback that updates albumCount and
 * forwards the album list. albumCount is shared by both paths and is returned by both
 * getAlbumCount and getSearchCount.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.base.IPlayHistoryAlbumSet;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.UserHelper;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryListForUser;
import com.velreren.video.api.ApiException;
import com.velreren.video.utils.ThreadUtils;

import java.util.List;

public class AlbumPlayHistorySet implements IPlayHistoryAlbumSet {
  
  /**
   * Starts at 0. It is replaced by the server's total after a logged-in response, and by the list
   * size after an anonymous one.
   */
  private int albumCount = 0;
  private QLayoutKind layoutKind = QLayoutKind.PORTRAIT;

  public AlbumPlayHistorySet(boolean flag) {
  }

  @Override
  public String getTagId() {
    return null;
  }

  @Override
  public String getTagName() {
    return null;
  }

  @Override
  public int getAlbumCount() {
    return albumCount;
  }

  @Override
  public QLayoutKind getLayoutKind() {
    return layoutKind;
  }

  @Override
  public boolean isAggregation() {
    return false;
  }

  @Override
  public void loadDataAsync(int pageNo, int pageSize,
      IAlbumCallback callback) {
	  
	  //吞提供的老方法
	  
  }
  //新用户历史播放接口
  @Override
  public void loadDataNewAsync(final String userId, final int pageNo,
	      final int pageSize, final String sortBy, final int status, final IAlbumCallback callback) {
	  if (callback == null) {
	      throw new NullPointerException(
	          "A callback is needed for AlbumProvider");
	    }
	  // When either check stops the call, this method itself reports nothing to the callback.
	  if (!SetTool.isCorrectParams(callback, pageNo, pageSize)) {
		      return;
		    }
		    // albumCount comes from the previous response of either path, so the first request is
		    // checked against 0.
		    if (SetTool.isOutOfRange(callback, albumCount, pageNo, pageSize)) {
		      return;
		    }
	    if (AlbumProviderApi.getAlbumProvider().getProperty().isDebug()) {
	        // Debug mode makes no request. It fails with an ApiException built from fixed strings,
	        // which include a sample request URL.
	        String fakeUrl = "http://history.example/apis/rc/getallrc?terminalId=52"
	            + "&dp=1&auth=xxx&pageNum=0&pageSize=120&vp=1&only_long=0";
	        callback.onFailure(pageNo, new ApiException("", "", "-50", fakeUrl));

	      } else {

	        final AlbumPlayHistorySet owner = this;
	        ThreadUtils.execute(new Runnable() {

	          @Override
	          public void run() {
	        	  // The callback is created on the worker thread and keeps pageNo, so its reports
	        	  // carry the requested page.
	        	  ApiCallbackNew acn = owner.new ApiCallbackNew(pageNo, callback);
	        	  // The numeric arguments are sent as strings by concatenating them with an empty
	        	  // string.
	        	  UserHelper.historyListForUser.call(acn, userId, ""+pageNo, ""+pageSize, sortBy, ""+status);
	          }
	        });
	      }
  }
  
//未登录用户历史播放接口
  @Override
  public void loadNoLoginDataNewAsync(final String clientId, final int pageNo,
	      final String terminalIds, final int limit, final IAlbumCallback callback) {
	  // Unlike the logged-in path, this path does no parameter or range checks after the null
	  // check.
	  if (callback == null) {
	      throw new NullPointerException(
	          "A callback is needed for AlbumProvider");
	    }
	
	    if (AlbumProviderApi.getAlbumProvider().getProperty().isDebug()) {
	        String fakeUrl = "http://nl.history.example/apis/urc/getrc?terminalId=52"
	            + "&dp=1&ckuid=xxx&limit=50&vp=1&only_long=0";
	        // In debug mode this path reports page 1, while its inner callback always reports page
	        // 0.
	        callback.onFailure(1, new ApiException("", "E000054", "200", fakeUrl));

	      } else {

	        final AlbumPlayHistorySet owner = this;
	        ThreadUtils.execute(new Runnable() {

	          @Override
	          public void run() {
	        	  ApiCallbackNoLoginNew acnln = owner.new ApiCallbackNoLoginNew(callback);
	        	  // The client id, page number, terminal ids and limit are passed to the anonymous
	        	  // history call, with the numbers converted to strings.
	        	  UserHelper.historyListForAnonymity.call(acnln,clientId, ""+pageNo, terminalIds, ""+limit);
	          }
	        });
	      }
  }

  @Override
  public List<Tag> getTagList() {
    return null;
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

  @Override
  public void loadDataAsync(IChannelLabelsCallback callback, Tag tag) {
  }
  
  /**
   * 已登录用户回调封装。
   */
  class ApiCallbackNew implements IVrsCallback<ApiResultHistoryListForUser> {
	    private AlbumPlayHistorySet owner = AlbumPlayHistorySet.this;
	    private IAlbumCallback callback;
	    private int pageNo;

	    ApiCallbackNew(int pageNo, IAlbumCallback callback) {
	      this.pageNo = pageNo;
	      this.callback = callback;
	    }
		@Override
		public void onException(ApiException ap) {
			// Every API exception is forwarded unchanged as a failure for the requested page.
			callback.onFailure(pageNo, ap); 
		}
		@Override
		public void onSuccess(ApiResultHistoryListForUser data) {
			 if (data != null) {
			        // data.data must be non-null here, because its total is read before the album
			        // list is built.
			        owner.albumCount = data.data.total;	      
			 if (data != null) {
			          List<Album> lsAlbums = data.getAlbumList();
			          callback.onSuccess(pageNo, lsAlbums);
			        } else {
			          callback.onFailure(pageNo, new ApiException("data is null!"));
			        }
			      } else {
			        callback.onFailure(pageNo, new ApiException("data is null!"));
			      }
		}
  }
  
  /**
   * 未登录回调封装。
   */
  class ApiCallbackNoLoginNew implements IVrsCallback<ApiResultHistoryList> {
	    /**
	     * Unlike the logged-in callback, this one keeps no page number.
	     */
	    private AlbumPlayHistorySet owner = AlbumPlayHistorySet.this;
	    private IAlbumCallback callback;
	    ApiCallbackNoLoginNew( IAlbumCallback callback) {
	      this.callback = callback;
	    }
		@Override
		public void onException(ApiException ap) {	
			// Failures on this path always report page 0, whatever page was requested.
			callback.onFailure(0, ap);
		}
		@Override
		public void onSuccess(ApiResultHistoryList data) {
			 if (data != null) {
			        List<Album> lsAlbums = data.getAlbumList();
			        // The count is the length of the returned list rather than a server total, so
			        // getAlbumCount matches what was delivered.
			        owner.albumCount = lsAlbums.size();	      
			 if (data != null) {			    
			          callback.onSuccess(0, lsAlbums);
			        } else {
			          callback.onFailure(0, new ApiException("data is null!"));
			        }
			      } else {
			        callback.onFailure(0, new ApiException("data is null!"));
			      }
		}
  }

@Override
public IAlbumSet getSearchAlbumSet(Tag tag) {
	return null;
}

@Override
public int getSearchCount() {
	return albumCount;
}

}
