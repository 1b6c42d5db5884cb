/*
 * OfflineAlbum extends Album with the state of one offline download task: auth ids, local file and
 * path names, byte counts, definition, priority and an int status code. Instances come from
 * factory methods that parse one of two JSON shapes. One uses Album's own key names (parseJson);
 * the other uses album-info key names (parseJsonFromAlbumInfo). The caller's ids, definition,
 * priority and optional status are then applied. Progress is an integer percent derived from
 * mDownloadLen and mTotalLen. setDownloadLen adds each change in that percent to mDeltaProgress
 * until resetDeltaProgress clears it.
 */
package com.velreren.video.downloader.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.Episode;
import com.velreren.video.api.DownloadRetry;
import com.velreren.video.downloader.utils.AlbumBuilder;
import com.velreren.video.downloader.utils.AlbumTaskManager;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * The status is kept as the raw int mStatus, not the enum, so a code outside Status reaches
 * callers as a null from getStatus.
 */
public class OfflineAlbum extends Album implements Serializable {

	public final static String TAG = "OfflineAlbum";

	// database
	public static final String TABLE_NAME = "albums";
	public static final String TABLE_NAME_TEMP = "albums_tmp";

	public final static String ID = "id";
	public final static String TVID = "tvid";
	public final static String TV_QID = "tv_qid";
	public final static String VRSTVID = "vrs_tvid";
	public final static String VRSVID = "vrs_vid";
	public final static String FILE_NAME = "file_name";
	public final static String QVI_FILE_NAME = "qvi_name";
	public final static String QVI_M3U8_PATH = "qvi_video_path";
	public final static String PATH = "path";
	public final static String DOWNLOAD_LEN = "download_len";
	public final static String TOTAL_LEN = "total_len";
	public final static String PRIORITY = "priority";
	public final static String DEFINITE = "definite";
	public final static String TIME_STAMP = "time_stamp";
	public final static String ALBUM_INFO = "album_info";
	public final static String QP_ALBUM = "qp_album";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String QP_ID = "qp_id";
	public static final String ALBUM_ID = "album_mid";
	public static final String PLAY_ORDER = "play_order";
	public static final String PLAY_TIME = "play_time";

	/**
	 * Each constant carries the int code stored in mStatus; toString returns that code, so string
	 * concatenation prints "2", not "DOWNLOADING".
	 */
	public enum Status {
		ERROR(0), ADDING(1), DOWNLOADING(2), WAITING(3), PAUSE(4), COMPLETE(5), DEVICE_NOT_EXIST(6);

		private int status;

		private Status(int status) {
			this.status = status;
		}

		public final int getStatus() {
			return status;
		}

		/**
		 * Linear scan over all seven constants; any code without a match, such as 7 or -1, returns
		 * null.
		 */
		public static Status get(int status) {
			for (Status ele : Status.values()) {
				if (ele.getStatus() == status) {
					return ele;
				}
			}
			return null;
		}

		@Override
		public final String toString() {
			return String.valueOf(status);
		}
	}

	/**
	 * setAuthVrsTvId turns null into "", but the getOfflineAlbum factories assign mAuthVrsTvid
	 * directly, so null can still be stored there.
	 */
	public String mAuthVrsTvid = "";
	public String mAuthVrsVid = "";

	public String mFileName = "";
	public String mQviFileName = "";// qvi的本地文件名
	public String mM3u8 = "";// qvi的远程M3U8文件
	public String mPath = ""; // 下载文件存放路径
	public String realDefinite = ""; // 实际下载到的码流
	public int mComplete = 2;
	public long mTotalLen = 0L; // 总长度
	public long mDownloadLen = 0L; // 已下载长度
	public int mDuration; // 视频总长度
	/**
	 * Starts as ADDING (1); setStatus stores any int unchecked, so getStatus can later yield null.
	 */
	public int mStatus = Status.ADDING.getStatus(); //1:added 2:downloading 3:waiting 4:pause 5:complete

	public int mPriority;
	public int mType = 1;
	public String vrsAlbumId = "";
	public String mDefinite;
	/**
	 * Percentage points gained since the last resetDeltaProgress; it goes negative if
	 * setDownloadLen is given a smaller length.
	 */
	public int mDeltaProgress = 0;

	public String oneWord = "";
	public String videoPic = "";

	private int speed;

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
		LogUtils.d(TAG, "fileName=" + mFileName);
	}

	public String getPath() {
	    // When mPath is empty and mQviFileName is not, mPath is rebuilt as the
	    // directory part of mQviFileName and stored, so this getter can change the field. For
	    // example, "/sd/v/a.qvi" becomes "/sd/v", which is returned as "/sd/v/".
	    if (DownloadRetry.isEmpty(mPath) && !DownloadRetry.isEmpty(mQviFileName)) {
	        int index = mQviFileName.lastIndexOf("/");
            if (index != -1) {
                mPath = mQviFileName.substring(0, index);
            }
	    }
		// mPath can be null only if setPath stored null. An empty mPath with no "/" in
		// mQviFileName falls through and returns "/".
		if (mPath == null) {
			return "";
		} 
		String result = mPath.endsWith("/") ? mPath : mPath + "/";
		return result;
	}

	public void setPath(String filePath) {
		mPath = filePath;
	}

	public String getAuthVrsTvId() {
		return mAuthVrsTvid;
	}

	public void setAuthVrsTvId(String vrsTvId) {
	    
	    // After this setter the getter never returns null.
	    if(vrsTvId == null){
	        vrsTvId = "";
	    }
	    
		mAuthVrsTvid = vrsTvId;
	}

	public String getAuthVrsVid() {
		return mAuthVrsVid;
	}

	public void setAuthVrsVid(String mAuthVrsVid) {
		this.mAuthVrsVid = mAuthVrsVid;
	}

	public void setComplete(int isCompleted) {
		mComplete = isCompleted;
	}

	public int getMSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public long getDonwloadLen() {
		return mDownloadLen;
	}

	/**
	 * Progress is measured before and after the new length and the difference is added to
	 * mDeltaProgress. For example, with mTotalLen 1000, going from 250 to 600 moves progress from
	 * 25 to 60 and adds 35.
	 */
	public void setDownloadLen(long downloadLen) {
		int priProgress = getProgress();
		LogUtils.d(TAG, name + " priv downloadLen=" + mDownloadLen + ",current downloadLen=" + downloadLen
				+ ",priv progress=" + priProgress + ",mDeltalProgress=" + mDeltaProgress);
		mDownloadLen = downloadLen;
		LogUtils.d(TAG, "current progress " + getProgress());
		mDeltaProgress += getProgress() - priProgress;
	}

	public long getTotalLen() {
		return mTotalLen;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	public void setTotalLen(long totalLen) {
		mTotalLen = totalLen;
	}

	public String getDefinite() {
		return mDefinite;
	}

	/**
	 * Both mDefinite and realDefinite get the same value, so realDefinite differs only if written
	 * directly.
	 */
	public void setDefinite(String Defintite) {
		mDefinite = Defintite;
		realDefinite = mDefinite;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public Status getStatus() {
		return Status.get(mStatus);
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getProgress() {
		// A zero total gives 0, avoiding division by zero. The product is a long and the division
		// truncates: 999 of 1000 gives 99. A length above the total gives more than 100.
		return mTotalLen == 0 ? 0 : (int) (mDownloadLen * 100 / mTotalLen);
	}

	public int getDeltaProgress() {
		return mDeltaProgress;
	}

	public int getOfflineType() {
		return mType;
	}

	public void setOfflineType(int type) {
		mType = type;
	}

	public void resetDeltaProgress() {
		mDeltaProgress = 0;
	}

	public OfflineAlbum() {};

	/**
	 * Inherited Album fields are copied by round-tripping the source through AlbumBuilder.toJson
	 * and parseJson. If that throws, it is only logged and those fields keep their defaults, while
	 * the download fields below are still copied.
	 */
	public OfflineAlbum(OfflineAlbum album) {
		LogUtils.d(TAG, "OfflineAlbum()");
		try {
			parseJson(new JSONObject(AlbumBuilder.toJson(album)));
		} catch (Exception e) {
			LogUtils.d(TAG, e.toString());
		}
		oneWord = album.getOneWord();
		mAuthVrsTvid = album.getAuthVrsTvId();
		mAuthVrsVid = album.getAuthVrsVid();
		mFileName = album.getFileName();
		mQviFileName = album.getQviFileName();
		mM3u8 = album.getM3u8();
		mPath = album.getPath();
		videoPic = album.getVideoPic();
		// realDefinite is taken from the source's mDefinite, not from its realDefinite.
		realDefinite = album.getDefinite();
		speed = album.getMSpeed();
		mDownloadLen = album.getDonwloadLen();
		mTotalLen = album.getTotalLen();
		mDuration = album.getDuration();
		mDefinite = album.getDefinite();
		mPriority = album.getPriority();
		// The source's status code must map to a Status constant; otherwise getStatus returns null
		// and this line throws NullPointerException.
		mStatus = album.getStatus().getStatus();
		mType = album.getOfflineType();
		mDeltaProgress = album.getDeltaProgress();
	}

	public String getQviFileName() {
		return mQviFileName;
	}

	public void setQviFilename(String fileName) {
		mQviFileName = fileName;
	}

	public String getM3u8() {
		return mM3u8;
	}

	public void setM3u8(String m3u8) {
		mM3u8 = m3u8;
	}

	/**
	 * True only at exactly 100 percent; 999 of 1000 bytes (99) or a length above the total (over
	 * 100) both give false.
	 */
	public boolean isCompleted() {
		LogUtils.d(TAG, "isCompleted,mDownloadLen=" + mDownloadLen + ",mTotalLen=" + mTotalLen);
		if (getProgress() == 100) {
			return true;
		}
		return false;
	}

	public boolean isPaused() {
		if (mStatus == Status.PAUSE.getStatus()) {
			return true;
		}
		return false;
	}

	public boolean isWaiting() {
		if (mStatus == Status.WAITING.getStatus()) {
			return true;
		}
		return false;
	}

	public boolean isDownloading() {
		if (mStatus == Status.DOWNLOADING.getStatus()) {
			return true;
		}
		return false;
	}

	public boolean isAdding() {
		if (mStatus == Status.ADDING.getStatus()) {
			return true;
		}
		return false;
	}

	public boolean isError() {
		if (mStatus == Status.ERROR.getStatus()) {
			return true;
		}
		return false;
	}

	/**
	 * Existence is judged only by the file at AlbumTaskManager.getFilePath(this).
	 */
	public boolean isOnDevice(Context context) {
		return new File(AlbumTaskManager.getFilePath(this)).exists();
	}

	public String getOneWord() {
		return oneWord;
	}

	public void setOneWord(String oneWord) {
		this.oneWord = oneWord;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	/**
	 * Reads Album's own key names. optString yields "" and optInt yields 0 for missing keys,
	 * except order, which defaults to 1. oneWord and videoPic are overwritten here, isDownload is
	 * always set to 1, and no download field is touched.
	 */
	public OfflineAlbum parseJson(JSONObject mAlbumInfoObj) {
		qpId = mAlbumInfoObj.optString("qpId");
		tvQid = mAlbumInfoObj.optString("tvQid");
		name = mAlbumInfoObj.optString("name");
		tvName = mAlbumInfoObj.optString("tvName");
		focus = mAlbumInfoObj.optString("focus");
		pic = mAlbumInfoObj.optString("pic");
		tvPic = mAlbumInfoObj.optString("tvPic");
		score = mAlbumInfoObj.optString("score");
		time = mAlbumInfoObj.optString("time");
		len = mAlbumInfoObj.optString("len");
		pCount = mAlbumInfoObj.optString("pCount");
		tvsets = mAlbumInfoObj.optInt("tvsets", 0);
		tvCount = mAlbumInfoObj.optInt("tvCount", 0);
		tag = mAlbumInfoObj.optString("tag");
		vid = mAlbumInfoObj.optString("vid");
		tvCount = mAlbumInfoObj.optInt("tvCount", 0);
		isSeries = mAlbumInfoObj.optInt("isSeries");
		order = mAlbumInfoObj.optInt("order", 1);
		addTime = mAlbumInfoObj.optString("addTime");
		type = mAlbumInfoObj.optInt("type", 0);
		desc = mAlbumInfoObj.optString("desc");
		key = mAlbumInfoObj.optString("key");
		exclusive = mAlbumInfoObj.optInt("exclusive");
		isPurchase = mAlbumInfoObj.optInt("isPurchase");
		sourceCode = mAlbumInfoObj.optString("sourceCode");
		oneWord = mAlbumInfoObj.optString("oneWord");
		videoPic = mAlbumInfoObj.optString("videoPic");
		chnName = mAlbumInfoObj.optString("chnName");
		chnId = mAlbumInfoObj.optInt("chnId");
		stream = mAlbumInfoObj.optString("stream");
		vid = mAlbumInfoObj.optString("vid");
		// optJSONObject returns null when "cast" is absent or not an object, and that null goes to
		// AlbumBuilder.parseCast.
		cast = AlbumBuilder.parseCast(mAlbumInfoObj.optJSONObject("cast"));
		is3D = mAlbumInfoObj.optInt("is3D");
		startTime = mAlbumInfoObj.optInt("startTime");
		endTime = mAlbumInfoObj.optInt("endTime");
		isFlower = mAlbumInfoObj.optInt("isFlower");
		url = mAlbumInfoObj.optString("url");
		pos = mAlbumInfoObj.optInt("pos");
		doc_id = mAlbumInfoObj.optString("doc_id");
		docs = mAlbumInfoObj.optString("docs");
		c1 = mAlbumInfoObj.optInt("c1");
		area = mAlbumInfoObj.optString("area");
		bkt = mAlbumInfoObj.optString("bkt");
		qisost = mAlbumInfoObj.optString("qisost");
		key = mAlbumInfoObj.optString("key");
		searchtime = mAlbumInfoObj.optString("searchtime");
		site = mAlbumInfoObj.optString("site");
		isDownload = 1;

		return this;
	}

	/**
	 * fastjson binds the text onto a new instance through its public fields and setters. Any
	 * exception, including the one json.toString() throws for a null json, yields a fresh default
	 * OfflineAlbum instead.
	 */
	public static OfflineAlbum parseJson(String json) {
		try {
			LogUtils.d(TAG, "parseJson()," + json);
			return JSON.parseObject(json.toString(), OfflineAlbum.class);
		} catch (Exception e) {
		    LogUtils.d(TAG, e.toString());
			return new OfflineAlbum();
		}
	}

	/**
	 * The source is picked by vidJsonStr: albumJson is used when vidJsonStr is empty, and
	 * vidJsonStr is parsed as album info otherwise. The initial instance is always replaced.
	 */
	public static OfflineAlbum getOfflineAlbum(String vidJsonStr, String albumJson, String tvid, String vid, String definite,
			int priority, int status) {
		OfflineAlbum album = new OfflineAlbum();
		if (DownloadRetry.isEmpty(vidJsonStr)) {
			album = OfflineAlbum.parseJson(albumJson);
		} else {
			album = OfflineAlbum.parseJsonFromAlbumInfo(vidJsonStr);
		}
		
		LogUtils.d(TAG, "albumTvPic=" + album.tvPic + ",albumPic=" + album.pic);
		// Assigned directly, so a null tvid is stored as null rather than "".
		album.mAuthVrsTvid = tvid;
		album.setAuthVrsVid(vid);
		// Also copies definite into realDefinite.
		album.setDefinite(definite);
		album.setPriority(priority);
		// The raw code is stored unchecked; passing a value outside 0 to 6 makes getStatus return
		// null.
		album.setStatus(status);
		return album;
	}

	/**
	 * Same as the seven-argument overload without the status step. The status stays whatever
	 * parsing produced, which is ADDING (1) for a freshly built instance.
	 */
	public static OfflineAlbum getOfflineAlbum(String vidJsonStr, String albumJson, String tvid, String vid, String definite,
			int priority) {
		OfflineAlbum album = new OfflineAlbum();
		if (DownloadRetry.isEmpty(vidJsonStr)) {
			album = OfflineAlbum.parseJson(albumJson);
		} else {
			album = OfflineAlbum.parseJsonFromAlbumInfo(vidJsonStr);
		}
		
		LogUtils.d(TAG, "albumTvPic=" + album.tvPic + ",albumPic=" + album.pic);
		album.mAuthVrsTvid = tvid;
		album.setAuthVrsVid(vid);
		album.setPriority(priority);
		album.setDefinite(definite);
		return album;
	}

	/**
	 * info is serialized with AlbumBuilder.toJson and read back through the fastjson path. A
	 * non-null episode then overrides oneWord with its focus and videoPic with its pic; a null
	 * episode leaves the parsed values.
	 */
	public static OfflineAlbum getOfflineAlbum(Album info, Episode episode) {
		LogUtils.d(TAG, "OfflineAlbum(Album info, Episode episode), tvQid=" + info.tvQid);
		OfflineAlbum album = OfflineAlbum.parseJson(AlbumBuilder.toJson(info));
		if (episode != null) {
			LogUtils.d(TAG, "OfflineAlbum(Album info, Episode episode)，mOneWord="
					+ episode.focus + ",mVideoPic=" + episode.pic);
			album.setOneWord(episode.focus);
			album.setVideoPic(episode.pic);
		} else {
			LogUtils.d(TAG, "episode is null!");
		}

		return album;
	}

	/**
	 * The album-info shape uses different key names: for example, "albumName" fills name,
	 * "issueTime" fills time, "playOrder" fills order (default 1) and "ichannelId" fills chnId.
	 * qpId is forced to "", and playTime is filled here from "videoPlayTime", which the other
	 * parseJson does not read.
	 */
	public static OfflineAlbum parseJsonFromAlbumInfo(JSONObject mAlbumInfoObj) {
		OfflineAlbum album = new OfflineAlbum();
		album.isSeries = mAlbumInfoObj.optInt("isSeries");
		album.qpId = "";
		album.name = mAlbumInfoObj.optString("albumName");
		album.tvName = mAlbumInfoObj.optString("tvName");
		album.focus = mAlbumInfoObj.optString("albumFocus");
		album.pic = mAlbumInfoObj.optString("albumPic");
		album.tvPic = mAlbumInfoObj.optString("albumTvPic");
		album.score = mAlbumInfoObj.optString("score");
		album.time = mAlbumInfoObj.optString("issueTime");
		album.len = mAlbumInfoObj.optString("playLength");
		album.pCount = mAlbumInfoObj.optString("playCount");
		album.tvsets = mAlbumInfoObj.optInt("tvsets", 0);
		album.tvCount = mAlbumInfoObj.optInt("tvCount", 0);
		album.tag = mAlbumInfoObj.optString("tag");
		album.vid = mAlbumInfoObj.optString("vid");
		album.tvCount = mAlbumInfoObj.optInt("tvCount", 0);
		album.order = mAlbumInfoObj.optInt("playOrder", 1);
		album.addTime = mAlbumInfoObj.optString("addTime");
		album.type = mAlbumInfoObj.optInt("albumType", 0);
		album.desc = mAlbumInfoObj.optString("albumDesc");
		album.key = mAlbumInfoObj.optString("key");
		album.exclusive = mAlbumInfoObj.optInt("exclusivePlay");
		album.isPurchase = mAlbumInfoObj.optInt("isPurchase");
		album.sourceCode = mAlbumInfoObj.optString("sourceCode");
		album.playTime = mAlbumInfoObj.optInt("videoPlayTime");
		album.oneWord = mAlbumInfoObj.optString("oneWord");
		album.videoPic = mAlbumInfoObj.optString("videoPic");
		album.chnId = mAlbumInfoObj.optInt("ichannelId");
		album.stream = mAlbumInfoObj.optString("stream");
		album.tvQid = mAlbumInfoObj.optString("tvQId");
		album.vid = mAlbumInfoObj.optString("vid");
		album.is3D = mAlbumInfoObj.optInt("is3D");
		album.isDownload = 1;
		return album;
	}

	/**
	 * Malformed or null json is logged and yields a default OfflineAlbum, so the callers above do
	 * not see these parse exceptions.
	 */
	public static OfflineAlbum parseJsonFromAlbumInfo(String json) {
		try {
			return parseJsonFromAlbumInfo(new JSONObject(json));
		} catch (Exception e) {
		    LogUtils.d(TAG, e.toString());
			return new OfflineAlbum();
		}
	}

}
