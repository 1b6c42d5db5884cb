/*
 * Loads recommended theme albums through VrsHelper and hands them to an IAlbumSetCallback as a map
 * from a key to a list of albums. When loadDataAsync gets no theme, it asks for recommended themes
 * and rebuilds tagList from the reply, along with the area, bucket and eventId tracking values.
 * When it gets a theme, it fetches that theme's albums and sorts them by tag, using the tagList
 * and tracking values left by an earlier theme-less call, so that call must come first.
 * setInitCount raises a per-id counter in SetTool, which later theme-less calls read to build
 * their last request argument.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IAlbumSetCallback;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.logic.type.MyMoviePageType;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.VrsHelper;
import com.velreren.tvapi.vrs.model.Entity;
import com.velreren.tvapi.vrs.model.Theme;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.tvapi.vrs.result.ApiResultRecommendListQipu;
import com.velreren.video.api.ApiException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐主题专辑集类。
 */
public class MyMovieSet implements IAlbumSet
{
	/**
	 * Set to the caller's requested count in the themed branch and the to == 2 branch, not to the
	 * number of albums received.
	 */
	private int albumCount;
	/**
	 * Sent as the last request argument only while initCountEnabled is false.
	 */
	private MyMoviePageType myMoviePage = MyMoviePageType.common;
	/**
	 * True after a to == 1 reply (one flat album list), false after a to == 2 reply (albums
	 * grouped by theme).
	 */
	private boolean setPage = false;
	private String setType = "";
	/**
	 * The same list object is cleared and refilled by each to == 2 reply, and the themed branch
	 * reads it.
	 */
	private List<Tag> tagList = new ArrayList<Tag>();
	private String area = "";
	private String bucket = "";
	private String eventId = "";
	private boolean initCountEnabled = false;
	
	public MyMovieSet(String setType)
	{
		this.setType = setType;
	}
	
	/**
	 * Without this constructor initCountEnabled stays false, so SetTool's init counters never
	 * affect requests.
	 */
	public MyMovieSet(String setType, boolean initCountEnabled)
	{
		this.setType = setType;
		this.initCountEnabled = initCountEnabled;
	}

	@Override
	public void loadDataAsync(int pageSize, int pageNo, IAlbumCallback callback) {
		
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
	public int getAlbumCount() 
	{
		return albumCount;
	}

	@Override
	public QLayoutKind getLayoutKind() 
	{
		// The layout depends only on the setType given to the constructor.
		return SetTool.setLayoutKind(setType);
	}

	@Override
	public boolean isAggregation() 
	{
		return false;
	}

	@Override
	public List<Tag> getTagList() 
	{
		return tagList;
	}

	@Override
	public IAlbumSet getSearchAlbumSet(Tag tag) {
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
	public void loadDataAsync(int pageSize, int pageNo, IVrsCallback<ApiResultChannelPlayList> callback) {
	
	}
	
	@Override
	public void loadDataAsync(IChannelLabelsCallback callback, Tag tagFilter) {
	}
	
	@Override
	public int getSearchCount() {
		// Returns the same value as getAlbumCount.
		return albumCount;
	}
	
	public boolean isSetPage() 
	{
		return setPage;
	}
	
	public void setInitFlagForAnonymous(boolean ini) {
		// Sets a SetTool-wide flag that the anonymous branch of the request argument reads when id
		// is empty.
		SetTool.setInitFlagForAnonymous(ini);
	}
	
	public void setMyMoviePage(MyMoviePageType myMoviePage) {
		this.myMoviePage = myMoviePage;
	}

	public void loadDataAsync(final String id, final String fallbackId, String theme, final int count, final String tagIds, final IAlbumSetCallback callback)
	{
		if (callback == null) {
			throw new NullPointerException("A callback is needed for AlbumProvider");
		}
		
		if(theme == null || theme.equals(""))
		{
			// The last argument works like this: with initCountEnabled false it is
			// myMoviePage.getValue(). With a non-empty id it is "0" once that id's count is at
			// least 2, else "". With an empty id it is "0" if the anonymous flag is set or
			// fallbackId's count is at least 2, else "1".
			VrsHelper.recommendThemes.call(
					new IVrsCallback<ApiResultRecommendListQipu>()
					{
						public void onSuccess(ApiResultRecommendListQipu result)
						{
							if(result != null)
							{
								if(result.attribute != null)
								{
									area = result.attribute.area;
									bucket = result.attribute.bucket;
									eventId = result.attribute.eventId;
								}
								
								// Only to values 1 and 2 reach the callback.
								if(result.to == 1)//第一种数据类型的分支
								{
									setPage = true;
									if(result.videos != null && result.videos.size() > 0)
									{
										Map<String, List<Album>> dataMap = new LinkedHashMap<String, List<Album>>();
										Map<String, Album> albumMap = result.getALbumMap();
										
										List<Album> datas = new ArrayList<Album>();
										// Copies the map's values in its own iteration order into
										// one list under the fixed key "-112".
										for (String id : albumMap.keySet()) {
											datas.add(albumMap.get(id));
										}
										dataMap.put("-112", datas);
										callback.onSuccess(0, dataMap);
									}
									else
									{
										callback.onFailure(0, new ApiException("data is null!"));
									}
								}
								else if(result.to == 2)//第二种数据类型的分支
								{
									setPage = false;
									if(result.themes != null && result.themes.size() > 0)
									{
										tagList.clear();
										// Set only when the reply has at least one theme.
										albumCount = count;
										
										for(Theme theme : result.themes)
										{
											Tag tagInfo = new Tag(theme.id, theme.name, "-113");
											tagInfo.setSource(String.valueOf(theme.source));
											
											if(theme.reason != null && theme.reason.size() > 0)
											{
												// Passes up to three reason names. The default case
												// always has three or more, because the list is
												// non-empty and sizes 1 and 2 are handled above, so
												// any extra names are dropped.
												switch(theme.reason.size())
												{
													case 1:
														tagInfo.setReason(theme.type, theme.reason.get(0).name);
														break;
														
													case 2:
														tagInfo.setReason(theme.type, theme.reason.get(0).name, theme.reason.get(1).name);
														break;
														
													default:
														if(theme.reason.size() >= 3)
														{
															tagInfo.setReason(theme.type, theme.reason.get(0).name, theme.reason.get(1).name, theme.reason.get(2).name);
														}
														break;
												}
											}
											
											// Builds comma-joined lists, so entities "a" and "b"
											// give "a,b," here, which is trimmed to "a,b" below.
											String albumIds = "";
											String esources = "";
											if(theme.entities != null && theme.entities.size() > 0)
											{
												for(Entity entity : theme.entities)
												{
													albumIds += (entity.id + ",");
													esources += (entity.source + ",");
													tagInfo.addAlbumInfo(entity.id, entity);
												}
											}
											
											// The length test is true only when at least one
											// entity was appended, so a theme with no entities
											// gets no album ids.
											if(albumIds != null && albumIds.length() > 0) {
												tagInfo.setAlbumIds(albumIds.substring(0, albumIds.length() - 1));
												tagInfo.setESources(esources.substring(0, esources.length() - 1));
											}
											
											tagList.add(tagInfo);
										}
									}
									
									if(result.videos != null && result.videos.size() > 0)
									{
										Map<String, List<Album>> dataMap = new LinkedHashMap<String, List<Album>>();
										Map<String, Album> albumMap = result.getALbumMap();
										
										// For each theme, collects the albums whose map key
										// matches one of its entity ids, in entity order, and
										// copies each entity's iscore onto the album.
										for(Theme theme : result.themes)
										{
											List<Album> datas = new ArrayList<Album>();
											for(Entity entity : theme.entities)
											{
												for(String id : albumMap.keySet())
												{
													if(entity.id.equals(id))
													{
														Album item = albumMap.get(id);
														item.score = entity.iscore;
														datas.add(item);
													}
												}
											}
											
											// Because the map is a LinkedHashMap, the callback
											// sees the themes in the order the reply listed them.
											dataMap.put(theme.id, datas);
										}
										
										callback.onSuccess(0, dataMap);
									}
									else
									{
										callback.onFailure(0, new ApiException("data is null!"));
									}
								}
							}
						}
	
						public void onException(ApiException e)
						{
							callback.onFailure(0, e);
						}
	
					}, id, fallbackId, String.valueOf(count),
					initCountEnabled == false ? myMoviePage.getValue()
					: id != null && !id.equals("") ? SetTool.getInitCount(id) >= 2 ? "0" : "" 
					: SetTool.isInitForAnonymous() ? "0" : SetTool.getInitCount(fallbackId) >= 2 ? "0" : "1"
			);
		}
		else
		{
			// Reads the tags built by the last to == 2 reply.
			final List<Tag> tags = tagList;
			VrsHelper.multiRecommendThemeInfos.call(
					new IVrsCallback<ApiResultRecommendListQipu>() 
					{
						public void onException(ApiException e) 
						{
							 callback.onFailure(0, e);
						}
	
						public void onSuccess(ApiResultRecommendListQipu result) 
						{
							if(result == null || result.getAlbumList() == null) {
								callback.onFailure(0, new ApiException("data is null!"));
								return;
							}
							
							albumCount = count;
							Map<String, List<Album>> dataMap = new HashMap<String, List<Album>>();
							
							List<Album> albumList = result.getAlbumList();
							// Every id in tagIds gets an entry, with an empty list if no tag
							// matches. For example, tagIds "t1,t2" with tag t1 holding "a,b" maps
							// t1 to the albums whose tvQid is a or b, and t2 to an empty list.
							String[] tIds = tagIds.split(",");
							for (String tId : tIds) {
								List<Album> datas = new ArrayList<Album>();
								for(Tag tag : tags)
								{
									if(tag.getID().equals(tId))
									{
										List<String> albumIds = Arrays.asList(tag.getAlbumIds().split(","));
										for(Album album : albumList)
										{
											if(!albumIds.contains(album.tvQid)) continue;
											
											// Stamps each album with the tracking values saved
											// from the last theme-less reply.
											album.area = area;
											album.bkt = bucket;
											album.eventId = eventId;
											datas.add(album);
										}
									}
								}
								
								dataMap.put(tId, datas);
							}
							
							callback.onSuccess(0, dataMap);
						}
					},
					theme
			);
		}
	}
	
	/**
	 * Does nothing unless initCountEnabled. It raises the counter for id, or for fallbackId when
	 * id is empty. Once that counter reaches 2, the next theme-less request sends "0".
	 */
	public void setInitCount(String id, String fallbackId) {
		if (initCountEnabled) {
			if(id == null || id.equals(""))
			{
				SetTool.setInitCount(fallbackId, SetTool.getInitCount(fallbackId) + 1);
				return;
			}
			else
			{
				SetTool.setInitCount(id, SetTool.getInitCount(id) + 1);
				return;
			}
		}
	}

}
