/*
 * Keeps the list of offline albums for one downloader and runs their downloads through one of two
 * back ends, chosen by the static mServer. QsvServer posts commands to a local HTTP service on
 * AsyncTasks. QviServer drives the shared native DownloadEngine and gets its results through
 * listener callbacks. Public calls such as add, pause, delete and the queries look up an
 * OfflineAlbum in mList, by tvQid or by id and order, then switch on mServer to reach a back end.
 * Results come back through abstract hooks such as addTask, pauseTask, resumeTask and
 * performDelete, which subclasses implement. A download starts in autoStart, goes through a size
 * and stream-info fetch, then to the back end; completion, errors and lack of storage all lead
 * back to autoStart to pick the next waiting album.
 */
package com.velreren.video.downloader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.api.Utils;
import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.constants.TaskId;
import com.velreren.video.downloadengine.nativedownload.DownloadEngine;
import com.velreren.video.downloadengine.nativedownload.DownloadInfo;
import com.velreren.video.downloadengine.nativedownload.DownloadListener;
import com.velreren.video.downloadengine.nativedownload.DownloadStatus;
import com.velreren.video.downloadengine.nativedownload.MediaInfoCallback;
import com.velreren.video.downloadengine.nativedownload.NativeDownloadManager;
import com.velreren.video.downloader.callback.AlbumSizeListener;
import com.velreren.video.downloader.callback.DownloaderCallback;
import com.velreren.video.downloader.callback.FetchAlbumSizeCallback;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.AlbumKey;
import com.velreren.video.downloader.model.DownloadTip;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo;
import com.velreren.video.downloader.task.operation.AddTask;
import com.velreren.video.downloader.task.operation.BaseTask;
import com.velreren.video.downloader.task.operation.DeleteTask;
import com.velreren.video.downloader.task.operation.PauseTask;
import com.velreren.video.downloader.task.operation.QueryTask;
import com.velreren.video.downloader.task.operation.ResumeTask;
import com.velreren.video.downloader.utils.AlbumBuilder;
import com.velreren.video.downloader.utils.AlbumTaskManager;
import com.velreren.video.downloader.utils.DownloadErrorNotifier;
import com.velreren.video.downloader.utils.HttpUtils;
import com.velreren.video.downloader.utils.JsonParser2;
import com.velreren.video.downloader.utils.NotifyUtils;
import com.velreren.video.downloader.utils.StorageUtils;
import com.velreren.video.downloader.utils.TaskBuilder;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.NetWorkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 下载客户端抽象类
 * 
 */
public abstract class Downloader extends Observable{
    
    /**
     * 日志标签
     */
    public static final String TAG = "Downloader";
	
	/**
	 * 消息处理
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	protected static boolean sIsInitialized = false;
	/**
	 * 下载服务器类型
	 */
	protected static Constants.DownloadServer mServer = Constants.DownloadServer.QVI;
	private static boolean sProguardMode = false;
	/**
	 * 页面上下文
	 */
	protected Context mContext;
	/**
	 * Both back ends are built in setup whatever mServer holds. Each call then picks one by
	 * switching on mServer at call time, so a later setDownloadServer takes effect on the next
	 * call without rebuilding anything.
	 */
	protected QsvServer qsvServer;
	protected QviServer qviServer;
	
	/**
	 * Nothing in this class assigns this field. A subclass has to set it before any path that
	 * updates status or sizes runs (downloadAlbum, resumeAlbum, closeDB and the QviServer
	 * callbacks); if it is still null, those calls throw NullPointerException.
	 */
	protected AlbumDatabase mAlbumDatabase;
    protected INetWorkManager.OnNetStateChangedListener mConnectStateListener;
	/**
	 * This is the process-wide NetWorkManager instance. setup registers the context with it, and
	 * handleNetCheck uses it to decide which error to report when a fetch fails.
	 */
	protected NetWorkManager mNetworkManager = NetWorkManager.getInstance();
	/**
	 * 保存路径
	 */
    protected String mSavePath = "";
	/**
	 * 用户ID，cookie
	 */
	protected String mUid = "";
	/**
	 * The uid and cookie are passed unchanged to AlbumTaskManager.fetchAlbumInfo for each size or
	 * start fetch, so setUid and setCookie only affect fetches started after the call.
	 */
	protected String mCookies = "";
	/**
	 * 下载服务器端口
	 */
	protected int mPort = Constants.WEEKEND_PORT;
	/**
	 * 任务恢复次数
	 */
	protected int mIndex = 0;
	/**
	 * 当前下载的任务
	 */
	protected int mPlayIndex = -1;
	/**
	 * 是否在下载中
	 */
	protected boolean mIsDownloading = false;
	/**
	 * 任务是否开始
	 */
	protected boolean mIsTaskStarted = true;
	/**
	 * 是否正在查询下载任务
	 */
	protected boolean mIsChecking = false;
	/**
	 * 是否在开始下载任务
	 */
	protected boolean mIsStartingTask = false;
	/**
	 * 网络是否已经连接
	 */
	protected boolean mIsConnected = false;
	/**
	 * 是否全部暂停
	 */
	protected boolean mIsPauseAll = false;
	/**
	 * 删除的类型
	 */
	protected Constants.DeleteType mDeleteType = Constants.DeleteType.DELETE_MANUAL;
	/**
	 * 任务列表
	 */
	protected List<OfflineAlbum> mList = new ArrayList<OfflineAlbum>();
	/**
	 * 正在添加的队列
	 */
	protected List<OfflineAlbum> mAddingAlbumList = new ArrayList<OfflineAlbum>();
	/**
	 * 正在下载的队列
	 */
	protected List<OfflineAlbum> mDownloadingAlbumList = new ArrayList<OfflineAlbum>();
	/**
	 * 正在查询大小的队列
	 */
	protected List<OfflineAlbum> mAlbumSizeList = new ArrayList<OfflineAlbum>();
	/**
	 * 剧集列表
	 */
	protected HashMap<String, List<OfflineAlbum>> mEpisodeList = new HashMap<String, List<OfflineAlbum>>();
	/**
	 * 标识是普通专辑还是影院
	 */
	protected int mType = 1;
	
	
    /**
     * 当前下载速度
     */
    private int mSpeed = 0;
	/**
	 * This is the time of the last speed sample. startQviTask resets it when a download starts,
	 * and onPercentChange uses the time since then to turn byte deltas into a per-second speed.
	 */
	private long mTimeStamp = System.currentTimeMillis();

    /**
     * 获取一个下载客户端的实例
     */
	public Downloader(Context context, String reserved, String savePath) {
	    // The setup shared by both constructors: it stores the context and path, initialises the
	    // network manager and builds both server wrappers.
	    setup(context, reserved, savePath);
	}
	
	/**
	 * The uid and cookie are stored before setup, so they are already set when setup builds the
	 * back ends.
	 */
	public Downloader(Context context, String reserved, String savePath, String uid, String cookie) {
	    mUid = uid;
        mCookies = cookie;
        setup(context, reserved, savePath);
	}
	
	/**
	 * The reserved argument is accepted but not read here.
	 */
	private void setup(Context context, String reserved, String savePath) {
        mContext = context;
        mSavePath = savePath;
        mNetworkManager.initNetWorkManager(context);
        qsvServer = new QsvServer();
        qviServer = new QviServer();
	}
	
	/**
	 * This clears the single download slot and the in-progress flags but keeps mList, so the
	 * albums already loaded stay while a fresh round of autoStart begins. mIsTaskStarted goes back
	 * to true, its initial value.
	 */
	protected void init(Context context, String reserved, String savePath) {
        LogUtils.d(TAG, "init------");
        mContext = context;
        mSavePath = savePath;

        mDownloadingAlbumList.clear();
        mPlayIndex = -1;
        mIsDownloading = false;
        mIsTaskStarted = true;
        
        LogUtils.d(TAG, "album size is " + mList.size());
	}

	
	/**
	 * 查询该专辑或影院的剧集或专辑是否已经下载完成，如果已经下载完成，则返回离线路径；
	 * 否则，返回null；id为空时返回空字符串.
	 * @param id 影院或pg2专辑的id（tvQid）
	 * @param order 专辑的集号（剧集使用）
	 * @return 如果已经下载完成，则返回离线路径；否则，返回null.
	 */
	public String hasLocalVideo(String id, int order) {

        // When Utils.verifyAlbumId returns true for the id, the method gives back an empty string
        // rather than null. Callers can then tell this case apart from "found but not downloaded",
        // which yields null.
        if (Utils.verifyAlbumId(id)) {
            return "";
        }
	    
		// getAlbumById needs an exact match on both qpId and order, so for a movie the caller has
		// to pass the same order that was stored with the album.
		OfflineAlbum album = getAlbumById(id, order);
		if (album != null && album.isCompleted()) {
			// An album that is not yet complete skips this switch and returns null. Under QSV the
			// path is the folder plus the file name; under QVI the stored m3u8 template is used
			// when it passes the check.
			switch (mServer) {
			case QSV:
				LogUtils.d(TAG, "video path=" + album.getPath() + album.getFileName());
				return album.getPath() + album.getFileName();
			case QVI:
				String m3u8 = album.getM3u8();
				LogUtils.d(TAG, "video path=" + m3u8);
				if (!Utils.verifyAlbumId(m3u8)) {
					mPort = -1;//设置成不可用端口
				    // String.format puts the port into the template's first format specifier.
				    // Because mPort was just set to -1, the string the player gets always carries
				    // -1 there.
				    return String.format(m3u8, mPort);
				} else {
					LogUtils.d(TAG, "video path=" + album.getPath() + album.getFileName());
					// This is the fallback when the m3u8 template fails the check: the plain
					// folder-plus-file-name path, used only when a file name is present. Otherwise
					// control breaks out of the switch and returns null.
					if (!Utils.verifyAlbumId(album.getFileName())) {
					    m3u8 = album.getPath() + album.getFileName();
						return m3u8;
					}

				}
				break;
			default:
				break;
			}
		}
		
		
		// Null covers an unknown album, an unfinished download, and a QVI album that has neither a
		// usable template nor a file name.
		return null;
	}
	
	/**
	 * 获取离线媒体的本地路径
	 * @param id 专辑或剧集的id（vrsAlbumId），对于跟播，则为tvQid
	 * @param order 专辑的集号（剧集使用）
	 */
	public String getAlbumPath(String id, int order) {
	    // This lookup goes through AlbumTaskManager.findAlbum, while hasLocalVideo matches qpId
	    // and order itself. The two overloads can therefore differ in which album they find for
	    // the same arguments.
	    LogUtils.d(TAG, "getAlbumPath(),qpId=" + id);
	    OfflineAlbum album = getAlbumFromStore(id, order);
        
	    return resolveAlbumPath(album);
	}

	/**
	 * 
	 * 获取离线媒体的本地路径
	 * 
	 * @param tvQid
	 *            专辑id
	 * @return 离线路径
	 */
    public String getAlbumPath(String tvQid) {
        LogUtils.d(TAG, "getAlbumPath(String tvQid),tvQid=" + tvQid);

        // The album is found by tvQid alone, so each tvQid maps to at most the first matching
        // entry in mList.
        OfflineAlbum album = getAlbumByTvQid(tvQid);

        return resolveAlbumPath(album);
    }
    
    /**
     * 
     * 获取离线专辑的本地路径
     * 
     * @param album
     *            专辑信息
     * @return 实际存储到本地的路径
     */
    private String resolveAlbumPath(OfflineAlbum album) {
        // Only completed albums get a path. Under QSV it is the folder plus the file name; under
        // QVI the stored qvi file name chooses between a plain file path and a formatted m3u8
        // string.
        if (album != null && album.isCompleted()) {
            switch (mServer) {
            case QSV:
                LogUtils.d(TAG, "video path=" + album.getPath() + album.getFileName());
                return album.getPath() + album.getFileName();
            case QVI:
                LogUtils.d(TAG, "video path=" + album.getM3u8());

                // With no qvi file name on record, the album is served as a plain file. Without a
                // file name either, the break falls through to return null.
                if (Utils.verifyAlbumId(album.getQviFileName())) {
                    LogUtils.d(TAG, "video path=" + album.getPath() + album.getFileName());
                    if (!Utils.verifyAlbumId(album.getFileName())) {
                        return album.getPath() + album.getFileName();
                    }
                    break;
                }

                // A missing per-album template is replaced by AlbumTaskManager's default template,
                // so every QVI album that reaches this point has a format string to fill.
                String m3u8 = album.getM3u8();
                if (Utils.verifyAlbumId(m3u8)) {
                    m3u8 = AlbumTaskManager.getDefaultM3u8();
                }
                // The port is forced to -1 here too, the same as in hasLocalVideo, so both paths
                // give the player the same value.
                mPort = -1;//设置成不可用端口

                String filePath = AlbumTaskManager.getQviFilePath(album);
                LogUtils.d(TAG, "getAlbumPath->>>qiv file path is " + filePath);

                // When the qvi path fails the check, nothing is formatted, and the template is
                // returned with its format specifiers unfilled.
                if (Utils.verifyAlbumId(filePath)) {
                    LogUtils.d(TAG, "getAlbumPath->>>file path is empty!");
                } else {
                    File file = new File(filePath);
                    // The template is filled only when the .qvi file is really on disk. For
                    // example, a template with two specifiers and the file path from
                    // getQviFilePath turns into a string carrying -1 and that path. A missing file
                    // returns null, so callers do not try to play a deleted download.
                    if (file.exists()) {
                        m3u8 = String.format(m3u8, mPort, filePath);
                    } else {
                        LogUtils.d(TAG, "file " + filePath
                                + " is not exist.");
                        return null;
                    }
                }
                LogUtils.d(TAG, "getAlbumPath(),offline path is " + m3u8);

                return m3u8;
            default:
                break;
            }
        }

        return null;
    }

	/**
	 * 设置下载服务器
	 */
	public static void setDownloadServer(Constants.DownloadServer server) {
	    // This is static, so it switches the back end for every Downloader instance at once,
	    // including any calls already queued against the old value.
	    mServer = server;
	}
	
	/**
	 * 设置cookie
	 */
	public void setCookie(String cookie) {
	    LogUtils.d(TAG, "setCookie->cookie=" + cookie);
	    mCookies = cookie;
	}
	
	/**
	 * 设置用户id
	 */
	public void setUid(String uid) {
	    LogUtils.d(TAG, "setUid->uid=" + uid);
	    mUid = uid;
	}
	
	public static void setProguardMode(boolean proguardMode) {
	    sProguardMode = proguardMode;
	}
	
	public static boolean getProguardMode() {
	    return sProguardMode;
	}

    /**
     * 获取剧集或专辑的信息
     * @param id 专辑或剧集的id（vrsAlbumId），对于跟播，则为tvQid
     * @param order 专辑的集号（剧集使用）
     */
	public void getAlbumInfo(String id, int order, DownloaderCallback callback) {
        LogUtils.d(TAG, "getAlbumInfo---vrsAlbumId=" + id + ",playOrder"
                + order);

        // Dispatches on mServer. QSV queries the local service asynchronously; QVI answers at once
        // from mList.
        queryAlbumInfo(id, order, callback);
    }
    
	/**
	 * 
	 * @param tvQid
	 */
    public void getAlbumInfo(String tvQid, DownloaderCallback callback) {
        LogUtils.d(TAG, "getAlbumInfo---tvQid=" + tvQid);

        // Under QSV this runs the same single-task query as the id-and-order form, with order 0.
        queryAlbumInfoByQid(tvQid, callback);
    }
	
	/**
	 * 异步获取下载任务
	 */
	public void getTaskAsync(int type) {
	}

    /**
     * 异步获取专辑的大小
     * 
     * @param album
     *            媒体信息
     * @param vrsAlbumId
     *            专辑或剧集的id（albumId），对于影院，则为tvQid
     * @param callback
     *            获取大小的回调
     */
    public void getAlbumSizeAsync(Album album, String vrsAlbumId,
            final FetchAlbumSizeCallback callback) {
        // A null album logs and returns without calling the callback, so a caller waiting on it
        // gets no answer.
        if (album == null) {
            LogUtils.d(TAG, "getAlbumLengthAsync--->>>album info is null!");
            return;
        }

        LogUtils.d(TAG, "getAlbumSizeAsync(),tvQid=" + album.tvQid
                + ",qpId=" + album.qpId);
        // This builds a new OfflineAlbum only for the size query. It is not put into mList, so it
        // never shows up as a download task.
        OfflineAlbum newAlbum = AlbumBuilder.build(album, "",
                vrsAlbumId, 0, 1, null);
        // The album is tracked in mAlbumSizeList, which fetchAlbumInfo also receives. The list is
        // cleared when fetchQviAlbumSize completes either way, or by handleNetCheck when the QUERY
        // action fails.
        synchronized (mAlbumSizeList) {
            mAlbumSizeList.add(newAlbum);
        }

        AlbumSizeListener sizeCallback = createSizeCallback(callback);
        // The QUERY action makes the size listener's onInfoReady fall into its last branch, which
        // asks qviServer for the size whatever mServer is set to.
        AlbumTaskManager.fetchAlbumInfo(newAlbum, Constants.AlbumAction.QUERY, mAlbumDatabase,
                "", mUid, mCookies, sizeCallback, mAlbumSizeList);
        
    }
    
    /**
     * 获取当前的下载速度
     */
    public int getSpeed() {
        // Only QviServer.onPercentChange updates this value, so under QSV it stays at 0.
        return mSpeed;
    }


    /**
     * 添加一个下载任务，不检测是否在线
     * 
     * @param album
     *            媒体信息
     * @param vrsAlbumId
     *            专辑或剧集的id（albumId），对于影院，则为tvQid
     */
    public void add(Album album, String vrsAlbumId) {
        // Passing a null path makes the three-argument add use mSavePath and the abstract
        // two-argument add.
        add(album, vrsAlbumId, null);
    }

    /**
     * 添加一个下载任务，不检测是否在线
     * 
     * @param album
     *            媒体信息
     * @param vrsAlbumId
     *            专辑或剧集的id（albumId），对于影院，则为tvQid
     * @param savePath
     *            存储路径
     */
    public void add(Album album, String vrsAlbumId, String savePath) {
    	// A null album is still reported to observers as an UNKOWN add failure, so the UI gets a
    	// response for every add call.
    	if (album == null) {
    		LogUtils.d(TAG, "add-------------------the album is null.");
            NotifyUtils.notifyAdd(null, null,
                    TaskInfo.TaskError.UNKOWN, createOperationListener());
    		return;
    	}
    	
        LogUtils.d(TAG, "add-------------------" + album.name);
        OfflineAlbum offlineAlbum = getAlbumByTvQid(album.tvQid);

        // Duplicates are checked by tvQid alone: adding an album whose tvQid is already in mList
        // is reported as a failure and nothing is queued.
        if (offlineAlbum != null) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG,
                    "album(name=" + offlineAlbum.name + ",tvqid="
                    + offlineAlbum.tvQid + ") is already exist.");
            }
            NotifyUtils.notifyAdd(null, null,
                TaskInfo.TaskError.UNKOWN, createOperationListener());
            return;
        } else if (!StorageUtils.isDeviceExist(mContext, savePath == null ? mSavePath : savePath)) {
            NotifyUtils.notifyAdd(offlineAlbum, null,
                TaskInfo.TaskError.DEVICE_NOT_EXIST, createOperationListener());
            DownloadErrorNotifier.showTip(mContext, "",
                Constants.TipType.DEVICE_NOT_EXIST_ADD);
            return;
        }

        ArrayList<Album> list = new ArrayList<Album>();
        list.add(album);
        // Only an explicit path makes sure the download folder exists under it. The null-path
        // branch leaves this to the subclass's add.
        if (savePath == null){
            add(list, vrsAlbumId);
        } else {
            StorageUtils.checkAndCreateDownloaderFolder(savePath + "/iqiyi");
            add(list, vrsAlbumId, savePath);
        }
    }
    
    /**
     * 添加下载专辑（剧集或影院）
     * 
     * @param list
     *            要下载的专辑列表
     * @param vrsAlbumId
     *            专辑或剧集的id（vrsAlbumId），对于影院，则为tvQid
     * @param path
     *            存储路径
     */
    public void add(List<Album> list, String vrsAlbumId,
            String path) {
    }
    
    
	/**
	 * For QVI only the first album of the list is added, together with the stream info from the
	 * fetch. A QVI call therefore needs a non-empty list, since list.get(0) throws on an empty
	 * one.
	 */
	protected void addAlbumsToServer(List<OfflineAlbum> list, M3u8Info m3u8Info) {
		switch (mServer) {
		case QSV:
		    qsvServer.addAlbums(list);
			break;
		case QVI:
		    qviServer.addQviTask(list.get(0), m3u8Info);
			break;
		default:
			break;
		}
	}
	

    /**
     * 自动下载所有专辑或影院
     */
    public synchronized void autoStart() {
        // The method does nothing unless canAutoStart holds, that is, the network is marked
        // connected and pause-all is off. In this class mIsConnected starts false and only
        // handleNetCheck sets it.
        if (mIsChecking || !canAutoStart()) {
            LogUtils.d(TAG, "autoStart->>>network is not connected.mIsConnected=" + mIsConnected);
            return;
        }
        LogUtils.d(TAG, "autoStart--------------");
		
        // AlbumTaskManager picks the next waiting album from mList. Finding none ends the chain
        // and clears the started and downloading flags.
        OfflineAlbum album = AlbumTaskManager.findWaitingAlbum(getAlbumList(), mContext);
        if (album != null) {
            startAlbum(album);
        } else {
            onNoWaitingTask();
        }
    }

    /**
     * This is protected so a subclass can react when the queue runs empty; the base version only
     * resets the two flags.
     */
    protected void onNoWaitingTask() {
        LogUtils.d(TAG, "no waiting task");
        mIsTaskStarted = false;
        mIsDownloading = false;
    }

	
	
	/**
	 * 下载管理界面暂停某一个任务
	 */
	public synchronized void pause(Album album) {
        LogUtils.d(TAG, "pause----------------------");
        // A null album is reported as an UNKOWN pause failure, so every pause request gets a
        // response.
        if (album == null) {
            LogUtils.e(TAG, "paus(),album is null!");
            NotifyUtils.notifyPause(null, null,
                TaskInfo.TaskError.UNKOWN, createOperationListener());
            return;
        }
        
        LogUtils.d(TAG, "the name of album is " + album.name + " pause at " + System.currentTimeMillis());
        OfflineAlbum current = getAlbumByTvQid(album.tvQid);
        if (current == null) {
            return;
        } else if (isEmptyString(current.getAuthVrsVid())) {
            PauseTask task = new PauseTask();
            task.setOperation(Constants.Operation.OP_PAUSE);
            task.setAlbum(current);
            task.setSuccess(true);
            task.setChangeStatus(true);
            task.setPauseType(Constants.PauseType.MANUAL);

            pauseTask(task);
        } else {
            List<Album> list = new ArrayList<Album>();
            list.add(album);
            
            pause(list);
        }
        
	}
	
	/**
	 * 下载管理界面暂停任务
	 */
	public void pause(List<Album> list) {
		// QSV pauses every matching album and changes their status. QVI pauses only the first
		// album of the list, with the MANUAL pause type.
		switch (mServer) {
		case QSV:
		    qsvServer.pauseAlbums(findOfflineAlbums(list),
                true);
			break;
		case QVI:
		    if (list != null && list.size() > 0) {
		        OfflineAlbum album = getAlbumByTvQid(list.get(0).tvQid);
		        qviServer.pauseQviTask(album, Constants.PauseType.MANUAL);
		    }
			break;
		default:
			break;
		}
	}

	/**
	 * A null album is ignored quietly. Otherwise it is wrapped so that single and bulk deletes
	 * share deleteAlbums.
	 */
	private void deleteAlbum(OfflineAlbum album, Constants.DeleteType type) {
	    if (album != null) {
	        List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
	        list.add(album);
	        deleteAlbums(list, type);
	    }
	}
	
	/**
	 * 下载管理界面删除任务（和view info界面删除），以手动删除的方式删除
	 * @param album 被删除的专辑
	 * 
	 */
	public void delete(Album album) {
	    // Albums that are not in mList are ignored, so deleting an unknown album gives observers
	    // no response.
	    if (album != null) {
	        OfflineAlbum offlineAlbum = getAlbumByTvQid(album.tvQid);
	        if (offlineAlbum != null) {
	        	deleteAlbum(offlineAlbum, Constants.DeleteType.DELETE_MANUAL);
	        }
	    }
	}
	
	/**
	 * 下载管理界面一键删除全部
	 */
	public void deleteAll() {
	    // The set of deletable albums is worked out while holding mList's lock, so a concurrent
	    // change to the list cannot tear it.
	    LogUtils.d(TAG, "delete all albums!");
	    List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
	    synchronized (mList) {
	    	list = AlbumTaskManager.getDeletableAlbums(getAlbumList(), mServer);
	    }
	    // When nothing is deletable, a DELETE_ALL task is built locally and handled at once. This
	    // still clears mList and the flags, with no back end call.
	    if (list.size() > 0) {
	    	deleteAlbums(list, Constants.DeleteType.DELETE_ALL);
	    } else {
	    	DeleteTask task = new DeleteTask();
	    	task.setScope(DeleteTask.Scope.DELETE_ALL);
	    	handleDeleteTask(task);
	    }

	}

	/**
	 * 删除任务
	 */
	protected void deleteAlbums(List<OfflineAlbum> list, Constants.DeleteType type) {
		// QSV deletes the whole list. QVI passes only the first album, but deleteQviAlbum ignores
		// it for DELETE_ALL and deletes everything in getAlbumList() instead. The list still must
		// not be empty, because get(0) runs first.
		switch (mServer) {
		case QSV:
		    qsvServer.deleteAlbumsByType(list, type);
			break;
		case QVI:
		    qviServer.deleteQviAlbum(list.get(0), type);
			break;
		default:
			break;
		}
	}

    /**
     * 是否正在下载 
     */
    public boolean isDownloading() {
        // The answer comes from the album statuses in mList, not from the mIsDownloading flag.
        return isAnyAlbumDownloading();
    }

	
	/**
	 * 获取下载客户端所管理的某一任务的状态
	 * @param id
	 * 专辑或剧集的id（vrsAlbumId），对于跟播，则为tvQid
     * @param order 专辑的集号（剧集使用）
	 */
	public OfflineAlbum.Status getAlbumStatus(String id, int order) {
		OfflineAlbum album = getAlbumFromStore(id, order);
		// A missing album is reported as ERROR, the same status a failed download has.
		return album != null ? album.getStatus() : OfflineAlbum.Status.ERROR;
	}
	
    /**
     * 获取下载客户端所管理的某一任务的状态
     * @param tvQid
     */
    public OfflineAlbum.Status getAlbumStatus(String tvQid) {
        OfflineAlbum album = getAlbumByTvQid(tvQid);
        return album != null ? album.getStatus() : OfflineAlbum.Status.ERROR;
    }
	
	/**
	 * 获取下载服务器端口，供播放器使用
	 * @return 下载服务器端口
	 */
	public int getPort() {
		return mPort;
	}
	
	/**
	 * Each album goes through downloadAlbum, which skips it while any album in mList is
	 * downloading.
	 */
	protected void startAlbums(List<Album> list) {
	    List<OfflineAlbum> albumList = findOfflineAlbums(list);
	    for (OfflineAlbum album : albumList) {
	        downloadAlbum(album);
        }
	}

	protected void startAlbum(OfflineAlbum album) {
	    if (album != null) {
	        LogUtils.d(TAG, album.name + " start downloading.");
	        downloadAlbum(album);
	    }
	}

	/**
	 * 恢复下载
	 * @param album 要恢复的专辑
	 */
	protected void resumeAlbum(OfflineAlbum album) {
	    // Each resume bumps mIndex and stores it as the album's index. The album is marked WAITING
	    // in the database, so it starts later through autoStart and not here.
	    if (album != null) {
	        LogUtils.d(TAG, "resum " + album.name + ",vrsAlbumId=" + album.qpId);
	        mIndex++;
	        mAlbumDatabase.updateIndex(album, mIndex);
	        
	        mAlbumDatabase.updateStatus(album, OfflineAlbum.Status.WAITING.getStatus());
	        NotifyUtils.notifyObservers(TaskInfo.TaskStatus.WAITING,
	            TaskInfo.TaskOperation.START, TaskInfo.TaskError.NONE, album, null,
	            createOperationListener());
	    }
	}



    /**
     * 开始下载单个专辑
     * 
     * @param album 要下载的专辑
     */
    protected synchronized void downloadAlbum(OfflineAlbum album) {
        // Only one download runs at a time. A new one is admitted only when no album in mList is
        // downloading and this album is not already marked downloading.
        if (album != null && !isAnyAlbumDownloading()) {
            if (!album.isDownloading()) {
                mAlbumDatabase.updateStatus(album,
                    OfflineAlbum.Status.DOWNLOADING.getStatus());
                // The downloading list is a single slot. Clearing it before the add keeps it to
                // exactly this album, which removeFromDownloadingList and startQviTask rely on.
                mDownloadingAlbumList.clear();
                mDownloadingAlbumList.add(album);
                
                NotifyUtils.notifyStart(album, null,
                        TaskInfo.TaskError.NONE, createOperationListener());
                
                // The START action makes the size listener call startTask once the stream info
                // arrives. Until then the album is marked downloading but no bytes move.
                queryAlbumSize(album, Constants.AlbumAction.START,
                        null);
            } else {
                LogUtils.d(TAG, album.name + " with albumId="
                    + album.qpId + " is downloading");
            }
        }
    }

	/**
	 * An empty or null list is ignored. mIsStartingTask stays true until applyAlbumJson sees the
	 * task loading or updateDownloadingAlbums sees an error.
	 */
	private synchronized void startTask(List<OfflineAlbum> list, M3u8Info m3u8Info) {
	    LogUtils.d(TAG, "start task------------------------");
        if (list == null || list.size() <= 0) {
            return;
        }
        
        mIsStartingTask = true;
		switch (mServer) {
		case QSV:
		    qsvServer.startAlbums(list);
		    break;
        case QVI:
            // QVI starts only the first album and may still refuse it if the slot was cleared
            // while the info fetch ran.
            qviServer.startQviTask(list.get(0), m3u8Info);
			break;
		default:
			break;
		}
	}

	/**
	 * Under QSV the port is left as it is, because the local HTTP commands use it.
	 */
	protected void resetLocalPort() {
		if (mServer == Constants.DownloadServer.QVI) {
			mPort = -1;
			LogUtils.d(TAG, "local port is " + mPort);
		}
	}
	
    /**
     * 获取专辑信息
     * @param id 专辑id或qid
     * @param order 分集
     */
	protected OfflineAlbum getAlbumById(String id, int order) {
		// When Utils.verifyAlbumId accepts the id, the method returns null before reading the
		// list.
		LogUtils.d(TAG, "getAlbumById---qpId=" + id);
		if (Utils.verifyAlbumId(id)) {
			return null;
		}
		
		// The list reference is taken before the lock, which is fine because getAlbumList returns
		// mList itself here. The first entry with the same qpId and order wins.
		List<OfflineAlbum> list = getAlbumList();
		synchronized (mList) {
			if (list != null) {
				for (OfflineAlbum album : list) {
					if (id.equals(album.qpId)) {
						if (order == album.order) {
							return album;
						}
					}
				}
			}
		}
		
		
		return null;
	}
	
    /**
     * 从列表中获取离线专辑
     * 
     * @param id
     *            qid或id
     * @param order
     *            视频的分集
     * @return 离线专辑
     */
    protected OfflineAlbum getAlbumFromStore(String id, int order) {
		// The search runs while holding mList's lock, so concurrent removals cannot disturb it.
		synchronized (mList) {
			return AlbumTaskManager.findAlbum(id, order, getAlbumList());
		}
	}
	
    /**
     * 获取tvqid获取专辑信息
     * @param tvQid 专辑id
     */
	protected OfflineAlbum getAlbumByTvQid(String tvQid) {
		// Unlike the id-and-order lookups, this one does not take mList's lock.
		return AlbumTaskManager.findAlbumByTvQid(tvQid, getAlbumList());
	}
	
    /**
     * 从正在添加的队列中获取专辑信息
     * @param key 专辑Key
     */
	private OfflineAlbum getAlbumByKey(AlbumKey key) {
		// This looks only at albums still being added, matched by the key's tvQid. Engine
		// callbacks for an add can therefore find albums that are not yet in mList.
		synchronized(mAddingAlbumList) {
			return AlbumTaskManager.findAlbumByTvQid(key.getTvQid(), mAddingAlbumList);
		}
		
	}

    /**
     * 获取专辑信息
     * 
     * @param id
     * @param order
     */
    public OfflineAlbum getAlbumWithIdAndOrder(String id, int order) {
        OfflineAlbum album = null;

        synchronized (mList) {
            album = AlbumTaskManager.findAlbum(id, order, getAlbumList());
        }

        // A new OfflineAlbum is built from the stored one, so status changes the caller makes do
        // not reach the instance in mList.
        return album != null ? new OfflineAlbum(album) : null;
    }

	
	/**
	 * 查找专辑列表中的离线专辑，找不到的专辑不加入结果列表.
	 * @param list 专辑列表
	 * @return 离线专辑列表
	 */
	private synchronized List<OfflineAlbum> findOfflineAlbums(List<Album> list) {
		// A null or empty input gives null, not an empty list. Otherwise albums whose tvQid is not
		// in mList are skipped, so the result may be shorter than the input.
		List<OfflineAlbum> offlineList = null;
		
		if (list != null && list.size() > 0) {
			offlineList = new ArrayList<OfflineAlbum>();
			for (Album album : list) {
				OfflineAlbum offlineAlbum = getAlbumByTvQid(album.tvQid);
				if (offlineAlbum != null) {
					offlineList.add(offlineAlbum);
				}
			}
		}
		return offlineList;
	}

	/**
	 * Only the tvQid is used to find the album. When the last album is removed, mIsTaskStarted is
	 * cleared so nothing counts as running.
	 */
	protected void removeAlbum(String id, String tvQid) {
		synchronized (mList) {
			removeAlbumFromList(tvQid, mList);
			if (mList.size() == 0) {
				mIsTaskStarted = false;
			}
		}
	}

	protected void removeAlbumFromList(String tvQid, List<OfflineAlbum> list) {
		if (list == null || Utils.verifyAlbumId(tvQid)) {
			return;
		}
		
		// The loop breaks right after the removal, so the cached count never runs past the
		// shrunken list, and only the first album with that tvQid is removed.
		int count = list.size();
		for (int i = 0; i < count; i++) {
			OfflineAlbum current = list.get(i);
			LogUtils.d(TAG, "deleteAlbumById->>>album tvQid=" + current.tvQid);
			
			if (tvQid.equals(current.tvQid)) {
				list.remove(i);
				break;
			}
		}
	}


	/**
	 * QSV sends a real query to the local service. QVI answers at once with all of mList, ignoring
	 * status and type, and echoes offset and page back.
	 */
	protected void queryTasks(int status, Constants.QueryType type, int offset, int page) {
	    switch (mServer) {
	    case QSV:
	        qsvServer.queryTaskList(status, type, offset, page);
	        break;
	    case QVI:
	        NotifyUtils.notifyGetTaskDone(offset, page, mList,
	            createOperationListener());
	        break;
	    default:
	        break;
	    }
	}

	/**
	 * QSV answers through handleQueryTask once the HTTP call returns. QVI calls the callback
	 * before returning.
	 */
	protected void queryAlbumInfo(String id, int order, DownloaderCallback callback) {
	    switch (mServer) {
	    case QSV:
            qsvServer.querySingleTask(id, order, callback);
	        break;
        case QVI:
            qviServer.getQviAlbumInfo(id, order, callback);
	        break;
        default:
            break;
	    }
	}
	
	protected void queryAlbumInfoByQid(String id, final DownloaderCallback callback) {
	    switch (mServer) {
        case QSV:
            qsvServer.querySingleTask(id, 0, callback);
            break;
        case QVI:
            qviServer.getQviAlbumInfoByQid(id, callback);
            break;
        default:
            break;
        }
	}

    /**
     * This returns true as soon as one album in the given list is marked downloading. A null list
     * counts as none.
     */
    protected boolean hasDownloadingAlbum(List<OfflineAlbum> downlaodingList) {
        if (downlaodingList != null) {
            for (OfflineAlbum album : downlaodingList) {
                if (album.isDownloading()) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Albums are matched by qpId and order. The argument's qpId must not be null, since equals is
     * called on it.
     */
    protected synchronized boolean isInDownloadingList(OfflineAlbum album) {
        if (album != null) {
            for (OfflineAlbum temp : mDownloadingAlbumList) {
                if (album.qpId.equals(temp.qpId) && album.order == temp.order) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * 查询专辑的大小
     * @param album 专辑信息
     */
    protected void queryAlbumSize(OfflineAlbum album, Constants.AlbumAction type,
            FetchAlbumSizeCallback callback) {

        // The action type decides what the listener does once the info arrives: ADD registers,
        // START starts, and anything else fetches the size.
        AlbumSizeListener listener = createSizeCallback(callback);
        AlbumTaskManager.fetchAlbumInfo(album, type, mAlbumDatabase,
                "", mUid, mCookies, listener, getAlbumList());
    }

    protected AlbumSizeListener createSizeCallback(final FetchAlbumSizeCallback sizeCallback) {
        AlbumSizeListener listener = new AlbumSizeListener() {

            @Override
            public void onInfoReady(List<OfflineAlbum> albumList,
                    M3u8Info info, Constants.AlbumAction type) {
                // The branches are tested in a fixed order. ADD and START ignore sizeCallback;
                // only the last branch, which needs a non-empty list, passes it on to
                // fetchQviAlbumSize.
                if (Constants.AlbumAction.ADD == type) {
                    // 添加
                    addAlbumsToServer(albumList, info);
                } else if (Constants.AlbumAction.START == type) {
                    // 开始下载
                    startTask(albumList, info);
                } else if (albumList != null && albumList.size() > 0) {
                    // 获取数据
                    qviServer.fetchQviAlbumSize(albumList.get(0),
                            info, sizeCallback);
                }
            }

            @Override
            public void onFailed(OfflineAlbum offlineAlbum,
                    Constants.AlbumAction type, DownloadTip downloadTip) {
                // onFailed and onError are handled identically: handleNetCheck frees the slot of
                // the failed action (so a refused add leaves the album that is starting alone),
                // then checks the network to choose the error to report.
                handleNetCheck(offlineAlbum, type, sizeCallback, downloadTip);
            }

            @Override
            public void onError(OfflineAlbum offlineAlbum,
                    Constants.AlbumAction type, DownloadTip downloadTip) {
                handleNetCheck(offlineAlbum, type, sizeCallback, downloadTip);
            }
        };

        return listener;
    }

    /**
     * The argument is not consulted. Since downloadAlbum keeps at most one entry in the list,
     * clearing it is how that slot is freed.
     */
    protected synchronized void removeFromDownloadingList(OfflineAlbum offlineAlbum) {
        mDownloadingAlbumList.clear();
    }
    
    /**
     * This runs under the adding list's own lock, the same lock getAbumByKey uses, so lookups from
     * engine callbacks never see a half-updated list.
     */
    protected void removeFromAddingList(OfflineAlbum album) {
        synchronized (mAddingAlbumList) {
            mAddingAlbumList.remove(album);
            LogUtils.d(TAG, "deleteAddingList(),mAddingAlbumList size is "
                    + mAddingAlbumList.size());
        }
    }


    /**
     * 网络检测
     * <p>
     * 
     * @param downloadTip 
     *            下载提示信息
     */
    private void handleNetCheck(final OfflineAlbum offlineAlbum,
            final Constants.AlbumAction type, final FetchAlbumSizeCallback sizeCallback,
            final DownloadTip downloadTip) {
        // 确保异常后，不再被添加/正在获取大小/正在下载
        if (type == Constants.AlbumAction.ADD) {
            // A failed add leaves only the adding list; a failed size query clears the whole size
            // list; any other action frees the download slot. In each case the album is no longer
            // tracked as in progress before the error is reported.
            removeFromAddingList(offlineAlbum);
        } else if (type == Constants.AlbumAction.QUERY) {
            synchronized (mAlbumSizeList) {
                mAlbumSizeList.clear();
            }
        } else {
            removeFromDownloadingList(offlineAlbum);
        }

        // The network check answers on a callback. Result codes 1 and 2 are both handled as
        // connected; any other code counts as disconnected.
        mNetworkManager.checkNetWork(new INetWorkManager.StateCallback() {
            
            @Override
            public void getStateResult(int resultCode) {

                switch (resultCode) {
                case 1:
                case 2:
                    LogUtils.d(TAG, "handleCheckException->>>connect internet."
                            + "isDownloading=" + mIsDownloading + ",mIsChecking=" + mIsChecking);

                    // With the network up, the failure is reported as a play-authorisation error
                    // for an add or a size query, and as UNKOWN for a start.
                    mIsConnected = true;
                    if (Constants.AlbumAction.ADD == type) {
                        NotifyUtils.notifyAdd(offlineAlbum,
                                null, TaskInfo.TaskError.PLAY_AUTH,
                                createOperationListener());
                        DownloadErrorNotifier.showTip(mContext, "", Constants.TipType.AUTH_FAIL_ADD);
                    } else if (Constants.AlbumAction.START == type) {
                        // A failed start shows the tip from the DownloadTip when one was given, or
                        // the default start tip. The album is marked ERROR in the database before
                        // autoStart, so the same album is not picked again right away.
                        NotifyUtils.notifyStart(offlineAlbum, null,
                                TaskInfo.TaskError.UNKOWN,
                                createOperationListener());
                        Constants.TipType noticeType = null;
                        if (downloadTip != null) {
                            noticeType = downloadTip.getTipType();
                        } else {
                            noticeType = Constants.TipType.ALBUM_DOWN_START;
                        }
                        
                        DownloadErrorNotifier.showTip(mContext, "", noticeType);
                        
                        mAlbumDatabase.updateStatus(offlineAlbum,
                                OfflineAlbum.Status.ERROR.getStatus());
                        // 启动自动开始
                        autoStart();
                    } else if (Constants.AlbumAction.QUERY == type) {
                        NotifyUtils.notifyGetAlbumSizeException(offlineAlbum,
                                TaskInfo.TaskError.PLAY_AUTH, sizeCallback);
                    }

                    break;
                default:
                    // With the network down, adds and size queries report NET_DISCONNECT. Any
                    // other action goes to handleNetDisconnect, which pauses and leaves the album
                    // waiting without calling autoStart.
                    mIsConnected = false; 
                    if (Constants.AlbumAction.ADD == type) {
                        NotifyUtils.notifyAdd(offlineAlbum,
                                null, TaskInfo.TaskError.NET_DISCONNECT,
                                createOperationListener());
                        DownloadErrorNotifier.showTip(mContext, "",
                                Constants.TipType.NET_DISCONNECT);
                    } else if (Constants.AlbumAction.QUERY == type) {
                        NotifyUtils.notifyGetAlbumSizeException(offlineAlbum,
                                TaskInfo.TaskError.NET_DISCONNECT, sizeCallback);
                    } else {
                        handleNetDisconnect(offlineAlbum);
                    }
                    LogUtils.d(TAG, "handleCheckException->>>connect internet."
                            + "isDownloading=" + mIsDownloading + ",mIsChecking=" + mIsChecking);
                    break;
                }
            }
        });

    }

    protected boolean isOutOfStorage() {
        return StorageUtils.isOutOfStorage(mSavePath);
    }

    /**
     * 处理查询任务回调响应
     */
    protected void handleQueryTask(QueryTask task) {  
        // The success flag is passed on as updateAlbumList's isEpisodeList argument.
        boolean isManual = task.isSuccess();
    	Constants.QueryType queryType = task.getQueryType();
    	Map<String, JSONObject> map = task.getResultMap();
    	LogUtils.d(TAG, "queryType=" + queryType);
    	
    	switch (queryType) {
        // mList is refreshed only when the query succeeded, but observers always get the done
        // notification with the list as it now stands.
        case MANUAL:
            int offset = task.getOffset();
            int taskCount = task.getCount();
            if (task.isSuccess()) {
                synchronized (mList) {
                    updateAlbumList(map, isManual, getAlbumList());
                }
            }
            NotifyUtils.notifyGetTaskDone(offset, taskCount,
                    getAlbumList(), createOperationListener());
            break;
        // AUTO queries are the periodic progress polls. They update only the album in the download
        // slot.
        case AUTO:
        	updateDownloadingAlbums(map);
        	break;
        case SINGLE:
            // The album id is treated as a tvQid by notifySingleAlbumInfo, and order 0 is passed.
            notifySingleAlbumInfo(map, task.getAlbumId(), 0, task.getCallback());
            break;
        case EPISODE:
            String qpId = task.getAlbumId();
            int index = task.getOffset();
            int totalSize = task.getCount();
            // mEpisodeList is passed as it is; this class does not fill it from the query result.
            NotifyUtils.notifyGetEpisodeTaskDone(qpId, index, totalSize,
                    mEpisodeList, createOperationListener());
            break;
        default:
            break;
        }
    }

    /**
     * 处理删除全部回调响应
     */
	protected void handleDeleteTask(DeleteTask task) {
		// Only the DELETE_ALL scope changes state here: it empties mList and clears both flags.
		// Partial or failed scopes are ignored by this handler.
		switch (task.getScope()) {
			case DELETE_ALL:
				synchronized (mList) {
					mList.clear();
				}
				mIsDownloading = false;
				mIsTaskStarted = false;
				break;
			default:
				break;
		}
	}

    /**
     * The database status is set to COMPLETE first, then the slot is freed, and then the tip and
     * the observer update go out. Last, autoStart starts the next waiting album.
     */
    protected synchronized void onAlbumCompleted(OfflineAlbum album) {
        mAlbumDatabase.updateStatus(album,
            OfflineAlbum.Status.COMPLETE.getStatus());
        String name = "";
        if (album != null) {
            name = album.name;
            // Episodes of a series that are not source-type get a suffix. For example, the album
            // "Show" with order 3 is shown as "Show 第3集".
            if (album.isSeries() && !album.isSourceType()) {
                name += " 第" + album.order + "集";
            }
            
            removeFromDownloadingList(album);
        }
        DownloadErrorNotifier.showTip(mContext, name,
                Constants.TipType.DOWNLOAD_DONE);
        
        NotifyUtils.notifyObservers(TaskInfo.TaskStatus.COMPLETED,
            TaskInfo.TaskOperation.UPDATE_PROGRESS, TaskInfo.TaskError.NONE, album, null,
            createOperationListener());
        
        // 下载下一个任务
        autoStart();
    }

	private synchronized void updateAlbumList(Map<String, JSONObject> map,
			boolean isEpisodeList, List<OfflineAlbum> list) {
	    
		// Albums with an authVrsVid that is missing from the result map are dropped from the list.
		// i is stepped back after a removal so the next album is not skipped. Example: with [A, B,
		// C] and B missing, B is removed at index 1, i goes back to 0 and then to 1, and C is
		// checked next.
		for (int i = 0; i < list.size(); i++) {
			OfflineAlbum album = list.get(i);
			LogUtils.d(TAG, "video play time is " + album.playTime);
			JSONObject json = map.get(album.getAuthVrsVid());
			// Albums with an empty authVrsVid are kept. For them, or for any album with no JSON,
			// applyAlbumJson does nothing.
			if (json == null && !isEmptyString(album.getAuthVrsVid())) {
				LogUtils.d(TAG, "updateAlbums delete " + album.name + ",tvid="
						+ album.getAuthVrsTvId() + ",vid=" + album.getAuthVrsVid());
				list.remove(i);
				i--;
			} else {
				try {
                    applyAlbumJson(album, json);
                    LogUtils.d(TAG, "downloadLen=" + album.getDonwloadLen() + ",totlaLen=" 
                            + album.getTotalLen() + ",progress=" + album.getProgress());
                } catch (Exception e) {
                    // A JSON error on one album is logged and the loop goes on, so one bad entry
                    // does not stop the others from updating.
                    LogUtils.d(TAG,e.toString() + ": albumName=" + album.name);
                }
			}
		}
	}


    
    protected synchronized void updateDownloadingAlbums(Map<String, JSONObject> map) {
        try {
            OfflineAlbum albumLoading = null;
            JSONObject json = null;
            for (OfflineAlbum album: mDownloadingAlbumList) {
                if (album != null) {
                    albumLoading = album;
                    json = map.get(albumLoading.getAuthVrsVid());

                    // The error check covers every album in the slot. When it reports an error,
                    // the starting flag is cleared and autoStart takes over before this album's
                    // progress is applied.
                    if (handleTaskErrors(map)) {
                        mIsStartingTask = false;
                        autoStart();
                        return;
                    }

                    // Completion is captured before the JSON is applied, so a completion is
                    // reported only once, on the transition from incomplete to complete.
                    boolean isDownloaded = albumLoading.isCompleted();

                    // 获取pg2任务状态
                    applyAlbumJson(getAlbumByTvQid(albumLoading.tvQid), json);
                    TaskInfo.TaskStatus taskStatus = TaskInfo.TaskStatus.UPDATE_PROGRESS;
                    LogUtils.d(TAG, "deltaProgress=" + album.getDeltaProgress() 
                              + ",currentDownloadLen=" + album.getDonwloadLen());
                    if (album.isCompleted() && !isDownloaded) {
                        LogUtils.d(TAG, album.name + " is completed.");
                        taskStatus = TaskInfo.TaskStatus.COMPLETED;
                        onAlbumCompleted(album);
                    } else if (album.getDeltaProgress() > 0) {
                        LogUtils.d(TAG, "notity updating progress of " + album.name + ", progress=" + album.getProgress());
                        NotifyUtils.notifyObservers(taskStatus,
                                TaskInfo.TaskOperation.UPDATE_PROGRESS,
                                TaskInfo.TaskError.NONE, album, null,
                                createOperationListener());
                        album.resetDeltaProgress();
                    }
                } else {
                    LogUtils.d(TAG, "the current album is null.");
                }
            }
            
        } catch (Exception e) {
            // Any exception, including a JSON error or a change to the list during iteration, ends
            // this poll with a log line.
            LogUtils.d(TAG, e.toString());
        }
    }

	private synchronized void applyAlbumJson(OfflineAlbum album, JSONObject json) throws JSONException {
		if (json != null && album != null) {
			LogUtils.d(TAG, album.name + ":" + json);
			// optInt gives 0 when the key is missing, so a missing "complete" or "isloading"
			// counts as not set.
			int complete = json.optInt("complete");
			if (complete == 1 && !album.isCompleted()) {
				mAlbumDatabase.updateStatus(album, OfflineAlbum.Status.COMPLETE.getStatus());
			}  else {
				int loading = json.optInt("isloading");
				// The first poll that shows the task loading while a start is pending clears the
				// flag and asks the subclass to refresh once.
				if (loading == 1 && mIsStartingTask) {
					mIsStartingTask = false;
					refreshTasks();
				}
			}
			
			// These fields use opt getters and fall back to 0 when missing. They are written
			// before "filename" is read, so they are updated even if the next line throws.
			album.setDownloadLen(json.optLong("downloadlen"));
			album.setTotalLen(json.optLong("totallen"));
			album.setSpeed(json.optInt("speed"));
			album.setDuration(json.optInt("duration"));

		    // getString throws JSONException when "filename" is missing, and the callers catch it.
		    // The name is stored in the database only the first time, while the album has none.
		    String fileName = json.getString("filename");
		    if (isEmptyString(album.getFileName())) {
		        mAlbumDatabase.updateFileName(album, fileName);
		    }
		    album.setFileName(fileName);
		}
	}


	protected OperationListener createOperationListener() {
	    // Every call builds a new listener. Each response is posted to the main looper, so
	    // observers always run on the UI thread.
	    return new OperationListener() {

            @Override
            public void onOperationDone(final DownloadResponse response) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // setChanged is required, because Observable.notifyObservers does nothing
                        // unless the changed flag is set.
                        Downloader.this.setChanged();
                        Downloader.this.notifyObservers(response);
                    }
                });
                
            }
	        
	    };
	}

	private synchronized void notifySingleAlbumInfo(Map<String, JSONObject> map, final String id, int order,
            DownloaderCallback callback) {
		// The id is looked up as a tvQid. When no callback is given, nothing is done at all.
		OfflineAlbum offlineAlbum = getAlbumByTvQid(id);
		
		if (callback != null) {
		    if (offlineAlbum != null) {
	            JSONObject json = map.get(offlineAlbum.getAuthVrsVid());
	            LogUtils.i(TAG, "notifySingleAlbumInfo---" + json);
	            
	            // A JSON error is logged and the callback still gets the album. An unknown tvQid
	            // gives the callback null.
	            try {
	                applyAlbumJson(offlineAlbum, json);
	            } catch (JSONException e) {
	                LogUtils.d(TAG, e.toString());
	            }
	        }
	        
	        
	        callback.onGetAlbumInfoDone(offlineAlbum);
		}
		
	}

	/**
	 * Albums with no JSON entry, or with error_code 0, are skipped. A JSON entry without
	 * error_code throws JSONException, which is logged before moving on to the next album.
	 */
	protected boolean handleTaskErrors(Map<String, JSONObject> map) {
	    for (OfflineAlbum album : mDownloadingAlbumList) {
	        if (album == null) {
	            continue;
	        }
	        
	        JSONObject json = map.get(album.getAuthVrsVid());
	        if (json == null) {
	            continue;
	        }
	        
	        try {
	            int errorCode = json.getInt("error_code");
	            TaskInfo.TaskError taskError = TaskInfo.TaskError.NONE;
	            if (errorCode == 0) {
	                continue;
	            }
	            
	            LogUtils.d(TAG, album.name + " error code is " + errorCode);
	            int type = 10;

	            // Code 1 marks the album ERROR as WRITE_FILE. Code 2 goes to handleNetDisconnect
	            // and code 3 to handleOutOfStorage, and both return false. Any other non-zero code
	            // marks the album ERROR as UNKOWN.
	            if (errorCode == 1) { // 磁盘写入失败
	                type = 2;
	                taskError = TaskInfo.TaskError.WRITE_FILE;
	            } else if (errorCode == 2) { // 用户离线
	                type = 3;
	                taskError = TaskInfo.TaskError.NET_DISCONNECT;
	                LogUtils.i(TAG, "internet disconnect.");
	            } else if (errorCode == 3) {// 磁盘空间不足
	                taskError = TaskInfo.TaskError.OUT_OF_STORAGE;
	                type = 1;
	                LogUtils.d(TAG, album.name + " is out of storage.");
	            } else {
	                taskError = TaskInfo.TaskError.UNKOWN;
	            }
	            
	            // The storage and network cases do their own recovery (a requeue plus autoStart,
	            // or a pause) and return false, so the caller does not run autoStart a second
	            // time.
	            if (type == 1 || type == 3) {
	                if (type == 1) {
	                    handleOutOfStorage(album);
	                } else {
	                    handleNetDisconnect(album);
	                }
	                
	                return false;
	            }
	            
	            // The ERROR path stops at the first failing album and returns true. Example:
	            // error_code 1 leaves type at 2, so the album is stored as ERROR, a tip is shown
	            // and the caller calls autoStart.
	            mAlbumDatabase.updateStatus(album, OfflineAlbum.Status.ERROR.getStatus());

	            // The tip is always the UNKOWN type, even when the observer gets WRITE_FILE.
	            DownloadErrorNotifier.showTip(mContext, album != null ? album.name : "", Constants.TipType.UNKOWN);
	            
	            NotifyUtils.notifyObservers(TaskInfo.TaskStatus.ERROR,
	                TaskInfo.TaskOperation.UPDATE_PROGRESS, taskError, album, null,
	                createOperationListener());
	            
	            return true;
	        } catch (JSONException e) {
	            LogUtils.d(TAG, e.toString());
	        }
	    }
	    
	    return false;
	}

	protected void handleOutOfStorage(OfflineAlbum album) {
	    removeFromDownloadingList(album);

	    Constants.TipType noticeType = Constants.TipType.OUT_OF_STORAGE;
	    // Any mType other than 1 uses the cinema variant of the out-of-storage tip.
	    if (mType != 1) {
	        noticeType = Constants.TipType.CINEMA_OUT_OF_STORAGE;
	    } 

        if (album != null) {
            // The tip is shown only if the album was downloading. The album is then set back to
            // WAITING in memory only, not in the database, so it can be picked up again later.
            if (album.isDownloading()) {
                DownloadErrorNotifier.showTip(mContext, album != null ? album.name : "", noticeType);
            }
            album.setStatus(OfflineAlbum.Status.WAITING.getStatus());
        } else {
            DownloadErrorNotifier.showTip(mContext, "", noticeType);
        }
        
        NotifyUtils.notifyObservers(TaskInfo.TaskStatus.WAITING,
            TaskInfo.TaskOperation.UPDATE_PROGRESS, TaskInfo.TaskError.OUT_OF_STORAGE, album, null,
            createOperationListener());
        
        // autoStart runs after the notification, so the queue goes on with the next waiting album.
        autoStart();
    }

	protected void handleNetDisconnect(OfflineAlbum album) {
	    // The download flags are cleared and the slot freed. The album is set to WAITING in
	    // memory, and autoStart is not called, so downloading waits until something starts it
	    // again.
	    pauseDowload();
	    removeFromDownloadingList(album);

        if (album != null) {
            album.setStatus(OfflineAlbum.Status.WAITING.getStatus());
        }
        
        NotifyUtils.notifyObservers(TaskInfo.TaskStatus.WAITING,
            TaskInfo.TaskOperation.UPDATE_PROGRESS, TaskInfo.TaskError.NET_DISCONNECT, album, null,
            createOperationListener());
        
        DownloadErrorNotifier.showTip(mContext, "", Constants.TipType.NET_DISCONNECT);
    }
    protected void autoPauseAlbum(OfflineAlbum album) {
    	LogUtils.d(TAG, "autoPause----");
    	if (album != null) {
    	    LogUtils.d(TAG, "current album name is " + album.name + ",authVrsTvid="
                    + album.getAuthVrsTvId() + ",authVrsVid=" + album.getAuthVrsVid());
    	    
            ArrayList<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
            list.add(album);
            
            // QSV pauses without changing the album's status. QVI stops the task with the
            // AUTO_CLOSE pause type, so pauseTask can tell it apart from a user pause.
            switch (mServer) {
            case QSV:
                qsvServer.pauseAlbums(list, false);
                break;
            case QVI:
                qviServer.pauseQviTask(album, Constants.PauseType.AUTO_CLOSE);
                break;

            default:
                break;
            }
    	}
    }

    /**
     * This only sets the flags; no back end is contacted.
     */
    public void start() {
        mIsDownloading = true;
        mIsTaskStarted = true;
    }

    public void pauseDowload() {
        mIsDownloading = false;
        mIsTaskStarted = false;
    }
    
    public void closeDB() {
        LogUtils.d(TAG, "close database.");
        mAlbumDatabase.close();
    }
    
    public double getAvailableStorageSize(StorageUtils.StorageUnit unit, int digits) {
        return StorageUtils.getAvailableStorageSize(mSavePath, unit, digits);
    }
    
    /**
     * The literal string "null" also counts as empty, as can come back from JSON or string
     * concatenation.
     */
    private boolean isEmptyString(String str) {
        return str == null || "".equals(str) || "null".equals(str);
    }

	/**
	 * 判断是否有专辑正在下载
	 */
	protected boolean isAnyAlbumDownloading() {
		// The check uses AlbumTaskManager over mList while holding mList's lock. This is the gate
		// downloadAlbum uses to keep downloads one at a time.
		synchronized (mList) {
			return AlbumTaskManager.hasDownloadingAlbum(getAlbumList());
		}
	}
	
	/**
	 * 自动开始是否满足
	 */
	protected boolean canAutoStart() {
		LogUtils.d(TAG, "necessaryCondition->>>mIsConnected=" + mIsConnected + ",mIsPauseAll=" + mIsPauseAll);
		// Both conditions must hold. mIsPauseAll is only read in this class, so subclasses decide
		// when pause-all is on.
		return mIsConnected && !mIsPauseAll;
	}
	
	/**
	 * This returns the live mList, not a copy. Callers that iterate it should hold mList's lock,
	 * as most methods here do.
	 */
	protected List<OfflineAlbum> getAlbumList() {
		return mList;
	}
	
    /**
     * The base version always returns a new empty list. DELETE_EPISODE relies on subclasses
     * overriding it to supply the episodes.
     */
    public List<OfflineAlbum> getEpisodeList(String qpId) {
        return new ArrayList<OfflineAlbum>();
    }
	
	protected String getAlbumName(OfflineAlbum album) {
		return album == null ? "" : album.name;
	}

    protected void clearAlbumList() {
        synchronized (mList) {
            mList.clear();
        }
    }

	/**
	 * An empty hook for the results of episode deletes, to be overridden by subclasses.
	 */
	protected void onDeleteTask(DeleteTask task) {
	    
	}

    /**
     * 获取任务详细信息
     * @param list 要获取信息的专辑列表
     * @return 参数
     */
    protected abstract String getTaskParams(List<OfflineAlbum> list, Constants.Operation type);

    /**
     * 添加一个任务到下载服务器端回调
     * @param task 任务
     */
    protected abstract void addTask(AddTask task);

    /**
     * 暂停任务回调
     * @param task 任务
     */
    protected abstract void pauseTask(PauseTask task);
    
    /**
     * 开始下载任务回调
     * @param task 开始任务
     */
    protected abstract void startTaskInServer(ResumeTask task);

    /**
     * 添加任务
     */
    public abstract void add(List<Album> list, String vrsAlbumId);
    

    /**
     * 恢复任务回调
     * @param task
     */
    protected abstract void resumeTask(ResumeTask task);

    /**
     * 删除任务回调
     * @param task
     */
    protected abstract void performDelete(DeleteTask task);
    
    /**
     * 刷新当前下载任务
     */
    protected abstract void refreshTasks();
    
	public abstract List<OfflineAlbum> getAllTask();
	
	public abstract void getTaskAsync(int pnIndex, int pagIndex, int pageSize);
	
	/**
     * 下载管理界面开始某一个任务
     */
    public abstract void start(Album album);
	
    
    
    /**
     * Adapts the native DownloadEngine to this downloader. Commands are built into DownloadInfo
     * requests by buildQviRequest, and the engine's callbacks are turned into database updates,
     * observer notifications and autoStart calls.
     */
    public class QviServer {
        private DownloadEngine engine;
        
        public QviServer() {
            engine = NativeDownloadManager.getInstance();
            // The listener is set once, when this wrapper is built. Each callback first checks
            // isOwnTask, because the engine's events carry the video name with this downloader's
            // mType suffix.
            engine.setListener(new DownloadListener() {
                
                @Override
                public void onSateChange(DownloadStatus status) {
                    if (status == null || !isOwnTask(status)) {
                        LogUtils.d("QviServer", "onSateChange->>>status is null!");
                        return;
                    }
                    
                    LogUtils.d("QviServer", "onSateChange->>>state " + status.getState()
                            + ".video_key=" + status.getVideoName());
                    
                    DownLoadState state = status.getState();
                    // The album is found in mList by the tvQid parsed from the video name, so
                    // events for albums already removed come back with a null album.
                    AlbumKey key = AlbumTaskManager.parseAlbumKey(status.getVideoName());
                    OfflineAlbum album = getAlbumByTvQid(key.getTvQid());
                    
                    switch (state) {
                    case STARTED:
                        ResumeTask resumeTask = new ResumeTask();

                        resumeTask.setAlbum(album);
                        resumeTask.setSuccess(true);
                        resumeTask.setOperation(Constants.Operation.OP_START);
                        if (album != null) {
                            long totalSize = status.getTotalSize();
                            LogUtils.d(TAG, "start " + album.name + "(tvqid=" + album.tvQid + 
                                    "), total size is " + totalSize);
                            
                            // The total size is stored only when the engine reports a positive
                            // value. refreshTasks then lets the subclass pick up the new state.
                            if (totalSize > 0) {
                                mAlbumDatabase.updateTotalSize(album, status.getTotalSize());
                            }
                        }
                        
                        refreshTasks();
                        break;
                    case COMPLETED:
                        // Completion goes through the same path as a QSV completion, so the slot
                        // is freed and the next album starts.
                        onAlbumCompleted(album);
                        break;
                    default:
                        break;
                    }
                }
                
                @Override
                public void onPercentChange(DownloadStatus status) {

                    if (status == null || !isOwnTask(status)) {
                        LogUtils.d("QviServer", "download info or is null.");
                        return;
                    }
                    
                    AlbumKey key = AlbumTaskManager.parseAlbumKey(status.getVideoName());
                    OfflineAlbum album = getAlbumByTvQid(key.getTvQid());
                    if (album == null) {
                        LogUtils.e(TAG, "album is null!");
                        return;
                    }
                    
                    long curTime = System.currentTimeMillis();
                    // Speed is the growth in bytes between the engine's size and the album's last
                    // stored length, divided by the elapsed milliseconds and scaled to per second.
                    // Example: 2,000,000 new bytes in 500 ms gives 4,000,000. An elapsed time of
                    // zero gives 0 instead of dividing by zero.
                    long dt = curTime - mTimeStamp;
                    mSpeed = dt == 0 ? 0 : 
                            (int) ((status.getDownloadedSize() - album.getDonwloadLen()) * 1000L / dt) ;
                    mTimeStamp = System.currentTimeMillis();
                    
                    // The album's lengths are updated only after the speed is computed. Doing it
                    // first would make the byte difference zero.
                    album.setTotalLen(status.getTotalSize());
                    album.setDownloadLen(status.getDownloadedSize());

                    LogUtils.d("QviServer", album.name + ":updating progress " + album.getProgress() 
                            + ", downloadLen=" + status.getDownloadedSize() + ",totalLen=" + status.getTotalSize()
                            + ",speed=" + mSpeed);

                    // The database write and the observer update happen only when the progress
                    // moved. Each step of progress is then persisted and reported once.
                    if (album.getDeltaProgress() > 0) {
                        mAlbumDatabase.updateDownloadLen(album, status.getDownloadedSize());
                        NotifyUtils.notifyObservers(TaskInfo.TaskStatus.UPDATE_PROGRESS,
                                TaskInfo.TaskOperation.UPDATE_PROGRESS, TaskInfo.TaskError.NONE,
                                album, null, createOperationListener());
                        
                        album.resetDeltaProgress();
                    }
                }
                
                @Override
                public void onError(DownloadStatus status) {
                    if (status == null || !isOwnTask(status)) {
                        LogUtils.d("QviServer", "download info is null." + "status=" + status);
                        return;
                    }
                    
                    LogUtils.d("QviServer", "onError->>>code is " + status.getErrorCode());
                 
                    AlbumKey key = AlbumTaskManager.parseAlbumKey(status.getVideoName());
                    OfflineAlbum album = getAlbumByTvQid(key.getTvQid());
                    ErrorCodes code = status.getErrorCode();

                    // Lack of storage goes to a requeue, and a network error to a pause. Every
                    // other engine error marks the album ERROR, reports WRITE_FILE, frees the slot
                    // and starts the next album.
                    switch (code) {
                        case ERROR_STORAGELACK:
                            handleOutOfStorage(album);
                            break;
                        case ERROR_NETWORK:
                            handleNetDisconnect(album);
                            break;
                        default:
                            mAlbumDatabase.updateStatus(album,
                                OfflineAlbum.Status.ERROR.getStatus());
                            NotifyUtils.notifyObservers(TaskInfo.TaskStatus.ERROR,
                                TaskInfo.TaskOperation.UPDATE_PROGRESS,
                                TaskInfo.TaskError.WRITE_FILE, album, null,
                                createOperationListener());

                            removeFromDownloadingList(album);
                            autoStart();
                            break;
                    }
                    
                    
                }

                @Override
                public void onDeleteCompleted(List<DownloadStatus> successList, List<DownloadStatus> failList) {
                    // The two lists are joined only so that ownership can be checked on the first
                    // entry. An empty result on both sides is ignored.
                    List<DownloadStatus> all = new ArrayList<DownloadStatus>(successList);
                    all.addAll(failList);
                    if (all.isEmpty() || !isOwnTask(all.get(0))) {
                        return;
                    }
                    LogUtils.d("QviServer", "delete type is" + mDeleteType + ",success size is "
                            + successList.size() + ",fail size is " + failList.size());
                    
                    DeleteTask task = new DeleteTask();
                    List<OfflineAlbum> deleteList = new ArrayList<OfflineAlbum>();
                    
                    synchronized (mList) {
                        // Only the successful deletions are matched back to albums in mList.
                        // Failed ones are not included in the task's list.
                        deleteList = AlbumTaskManager.findDeletedAlbums(getAlbumList(), successList);
                    }
                    
                    OfflineAlbum album = deleteList.size() > 0 ? deleteList.get(0) : null;
                    
                    // No failures gives DELETE_ALL, a mix of successes and failures gives
                    // DELETE_PART, and failures only leave DELETE_NONE.
                    DeleteTask.Scope scope = DeleteTask.Scope.DELETE_NONE;
                    // 删除成功
                    if (failList.size() == 0) {
                        scope = DeleteTask.Scope.DELETE_ALL;
                    } else if (successList.size() > 0) {
                        scope = DeleteTask.Scope.DELETE_PART;
                    }

                    task.setOperation(Constants.Operation.OP_DEL);
                    task.setAlbum(album);
                    task.setAlbumList(deleteList);
                    task.setDeleteType(mDeleteType);
                    task.setScope(scope);
                    // The handler is chosen by mDeleteType, the value deleteQviAlbums stored when
                    // the delete was sent. A later delete of another type therefore changes where
                    // an earlier one's result goes.
                    switch (mDeleteType) {
                    case DELETE_AUTO:
                    case DELETE_MANUAL:
                        Downloader.this.performDelete(task);
                        break;
                    case DELETE_ALL:
                        Downloader.this.handleDeleteTask(task);
                        break;
                    case DELETE_EPISODE:
                        Downloader.this.onDeleteTask(task);
                        break;
                    default:
                        break;
                    }

                    
                }
                
            });
        }
        
        /**
         * The engine serves every downloader; a task is this one's when its name ends in mType.
         */
        private boolean isOwnTask(DownloadStatus status) {
            return status.getVideoName() != null && status.getVideoName().endsWith("_" + mType);
        }

        public void addQviTask(final OfflineAlbum album, final M3u8Info m3u8Info) {
            
            // The path is computed and stored on the album before the engine call, so the success
            // callback can persist the same qvi file name.
            DownloadInfo info = buildQviRequest(album, m3u8Info);
            String fileName = getQviFilePath(album);
            LogUtils.d("QviServer", "file path is " + fileName);
            album.setQviFilename(fileName);
            info.setFilePath(fileName);
            info.setTaskId(TaskId.AddTask);
            
            try {
                engine.fetchMediaInfo(info, new MediaInfoCallback() {

                    @Override
                    public void onGetMediaInfoSuccess(DownloadStatus status) {
                        if (status == null) {
                            LogUtils.d(TAG, "onGetMediaInfoSuccess->>>status is null!");
                            return;
                        }
                        
                        LogUtils.d("QviServer", "onAddState:" + status.getState() + 
                                ",video key is" + status.getVideoName() + ",totalLen=" + status.getTotalSize());
                        
                        AlbumKey key = AlbumTaskManager.parseAlbumKey(status.getVideoName());
                        // The album is looked up in the adding list, since it is not yet a
                        // registered task. It leaves that list on success and on failure.
                        OfflineAlbum album = getAlbumByKey(key);
                        
                        removeFromAddingList(album);
                        
                        // Both the auth tvId and vid are set from the stream info's vid.
                        // updateAlbumList and handleTaskErrors later look up poll results by this
                        // vid.
                        album.setAuthVrsTvId(m3u8Info.vid);
                        album.setAuthVrsVid(m3u8Info.vid);
                        
                        // A successful add goes to the subclass first. The engine's total size and
                        // the qvi file name are then written to the database.
                        AddTask task = TaskBuilder.buildAddTask(status, album, true);
                        addTask(task);

                        mAlbumDatabase.updateTotalSize(album, status.getTotalSize());
                        mAlbumDatabase.updateQviFileName(album, album.getQviFileName());
                    }
                    
                    @Override
                    public void onGetMediaInfoFailed(DownloadStatus status) {
                        if (status == null) {
                            LogUtils.d(TAG, "onGetMediaInfoSuccess->>>status is null!");
                            return;
                        }
                        
                        LogUtils.d("QviServer", "onAddState:" + status.getState() + 
                                ",video key is" + status.getVideoName() + ",totalLen=" + status.getTotalSize());
                        AlbumKey key = AlbumTaskManager.parseAlbumKey(status.getVideoName());
                        OfflineAlbum album = getAlbumByKey(key);
                        
                        removeFromAddingList(album);
                        
                        AddTask task = TaskBuilder.buildAddTask(status, album, false);
                        // When the storage device is gone, the failed add is reported as
                        // DEVICE_NOT_EXIST with a tip, and addTask is not called. Other failures
                        // go to addTask with a failed task.
                        if (!StorageUtils.isDeviceExist(mContext, getQviFilePath(album))) {
                        	NotifyUtils.notifyAdd(album, null,
                                    TaskInfo.TaskError.DEVICE_NOT_EXIST,
                                    createOperationListener());
                            DownloadErrorNotifier.showTip(mContext, "",
                            		Constants.TipType.DEVICE_NOT_EXIST_ADD);
                            
                        } else {
                            addTask(task);
                        }

                    }
                });
            } catch (Exception e) {
                // Exceptions from fetchMediaInfo are only logged, and no add result is reported.
                LogUtils.d("QviServer", e.toString());
            }
        }
        
        public void startQviTask(OfflineAlbum album, M3u8Info m3u8Info) {
            // A start goes ahead only while the album is still in the download slot. A pause or
            // error that cleared the slot during the info fetch cancels it here.
            boolean canStart = AlbumTaskManager.containsAlbum(album,
                    mDownloadingAlbumList);
            if (!canStart) {
                LogUtils.d("QviServer", (album == null ? "" : album.name) + " has been paused!");
                return;
            }
            
            DownloadInfo info = buildQviRequest(album, m3u8Info);
            
            long reservedSpace;
            // Internal storage keeps 1,073,741,824 bytes free and other devices 524,288,000 bytes.
            // The value is passed to the engine as its reserved space.
            if (StorageUtils.isInternalDevice(album.getPath(), mContext)) {
                reservedSpace = 1073741824L;
            } else {
                reservedSpace = 524288000L;
            }
            
            LogUtils.d(TAG, "start->>>path=" + album.getPath() + ",reservered space is " 
                    + reservedSpace + " Bytes");
            info.setReservedSpace(reservedSpace);
            engine.startDownload(info);
            // The speed clock is reset at start, so the first onPercentChange measures from this
            // moment.
            mTimeStamp = System.currentTimeMillis();
        }
        
        public void pauseQviTask(OfflineAlbum album, Constants.PauseType pauseType) {
            if (album == null) {
                LogUtils.d(TAG, "pause->>>album is null.");
                return;
            }
            
            DownloadInfo info = buildQviRequest(album, null);
            
            // The engine is asked to stop only an album that is downloading. Pausing one that is
            // not counts as a success.
            boolean result = album.isDownloading() ? engine.stopDownload(info) : true;
            
            
            PauseTask task = new PauseTask();
            task.setOperation(Constants.Operation.OP_PAUSE);
            task.setAlbum(album);
            task.setSuccess(result);
            task.setPauseType(pauseType);
            
            pauseTask(task);
        }
        
        public void deleteQviAlbum(OfflineAlbum album, Constants.DeleteType deleteType) {
        	
            // DELETE_AUTO and DELETE_MANUAL delete just this album. DELETE_ALL deletes everything
            // in getAlbumList(). DELETE_EPISODE deletes the episodes that getEpisodeList gives for
            // the album's qpId.
            switch (deleteType) {
            case DELETE_AUTO:
            case DELETE_MANUAL:
            	deleteQviAlbumByType(album, deleteType);
                break;
            case DELETE_ALL:
            	deleteQviAlbums(getAlbumList(), Constants.DeleteType.DELETE_ALL);
                break;
            case DELETE_EPISODE:
                deleteQviAlbums(getEpisodeList(album.qpId), Constants.DeleteType.DELETE_EPISODE);
                break;
            default:
                break;
            }
        }
        
        public void getQviAlbumInfo(String id, int order, DownloaderCallback callback) {
            if (callback != null) {
                OfflineAlbum album = getAlbumFromStore(id, order);
                if (album != null) {
                    // An album whose storage is missing is returned as a copy with the
                    // DEVICE_NOT_EXIST status, so the stored album keeps its real status.
                    if (!album.isOnDevice(mContext)) {
                        album = new OfflineAlbum(album);
                        album.setStatus(OfflineAlbum.Status.DEVICE_NOT_EXIST.getStatus());
                    }
                }
                
                callback.onGetAlbumInfoDone(album);
            }
        }
        
        public void getQviAlbumInfoByQid(String tvQid, DownloaderCallback callback) {
            if (callback != null) {
                OfflineAlbum album = getAlbumByTvQid(tvQid);
                if (album != null) {
                    if (!album.isOnDevice(mContext)) {
                        album = new OfflineAlbum(album);
                        album.setStatus(OfflineAlbum.Status.DEVICE_NOT_EXIST.getStatus());
                    }
                }
                
                callback.onGetAlbumInfoDone(album);
                
            }
        }


        /**
         * 剧集列表回调
         * @param vrsAlbumId 剧集唯一id
         * @param index 开始索引
         * @param type 数量
         */
        public void notifyEpisodeTaskDone(String vrsAlbumId, int index, int type) {
            // This forwards mEpisodeList as it is, with the given id, index and count.
            NotifyUtils.notifyGetEpisodeTaskDone(vrsAlbumId, index, type, mEpisodeList,
                    createOperationListener());
        }
        
        public void fetchQviAlbumSize(OfflineAlbum album, M3u8Info m3u8Info, 
                final FetchAlbumSizeCallback callback) {
            DownloadInfo info = buildQviRequest(album, m3u8Info);
            // The GetVideoInfoTask id makes the engine only fetch media info. Nothing is
            // registered or downloaded.
            info.setTaskId(TaskId.GetVideoInfoTask);
            
            try {
                engine.fetchMediaInfo(info, new MediaInfoCallback() {

                    @Override
                    public void onGetMediaInfoSuccess(DownloadStatus status) {
                        // Both outcomes report through NotifyUtils with the pending size list and
                        // then clear it. The size list therefore holds only the album that was
                        // last queried.
                        NotifyUtils.notifyGetAlbumSize(status, callback,
                                mAlbumSizeList);
                        mAlbumSizeList.clear();
                    }
                    
                    @Override
                    public void onGetMediaInfoFailed(DownloadStatus status) {
                        NotifyUtils.notifyGetAlbumSize(status, callback,
                                mAlbumSizeList);
                        mAlbumSizeList.clear();
                    }
                });
            } catch (Exception e) {
                LogUtils.d("QviServer", e.toString());
            }
            
        }
        
        public boolean checkQviTask(OfflineAlbum album) {
            DownloadInfo info = buildQviRequest(album, null);
            
            return engine.canAccessFile(info);
        }
        
        private void deleteQviAlbumByType(OfflineAlbum album, Constants.DeleteType deleteType) {
            List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
            list.add(album);
            
            deleteQviAlbums(list, deleteType);
        }
        
        private void deleteQviAlbums(List<OfflineAlbum> list, Constants.DeleteType deleteType) {
			// The delete type is stored before the engine call, because onDeleteCompleted reads it
			// to choose a handler.
			mDeleteType = deleteType;

			List<DownloadInfo> plist = new ArrayList<DownloadInfo>();
            synchronized (mList) {
                // The DownloadInfo list is built while holding mList's lock. mType is passed so
                // the names carry this downloader's suffix.
                plist = AlbumTaskManager.buildDownloadInfos(list, mType);
            }
			
            engine.deleteFiles(plist);
        }

        /**
         * 获取qvi服务器请求参数的公共接口
         * @param album
         * @return
         */
        private DownloadInfo buildQviRequest(OfflineAlbum album, M3u8Info m3u8Info) {
            DownloadInfo info = new DownloadInfo();
            // A null album gives a null request, which the engine calls receive as it is.
            if (album == null) {
                info = null;
                LogUtils.d("QviServer", "album is null.");
            } else {
                // The video name is the tvQid plus "_" plus mType. For example, tvQid "abc" with
                // mType 1 gives "abc_1", which isOwnTask recognises by its "_1" suffix.
                info.setVideoName(album.tvQid + "_" + mType);
                if (m3u8Info != null) {
                    info.setUrl(m3u8Info.getM3utx());
                }
                
                String path = getQviFilePath(album);

                info.setFilePath(path);
            }
            
            return info;
        }
        
        private String getQviFilePath(OfflineAlbum album) {
            // The path is chosen in order: a known file name (with ".temp" added until the
            // download is complete), then the stored qvi file name, then a default name. Example:
            // folder "/data/dl/", qpId "A", tvQid "B", definition 2 and mType 1 give
            // "/data/dl/A-B-2-1.qvi".
            String path = album.getPath() + album.qpId + "-" + album.tvQid + "-" + album.getDefinite()
                        + "-" + mType + ".qvi";
            if (!isEmptyString(album.getFileName())) {
                path = album.isCompleted() ? album.getPath()
                        + album.getFileName() : album.getPath()
                        + album.getFileName() + ".temp";
            } else if (!isEmptyString(album.getQviFileName())) {
                path = album.getPath()
                    + AlbumTaskManager.getFileName(album.getQviFileName());
            } 
            LogUtils.d(TAG, "getFileName->>> file name is " + path);
            return path;  
        }
    }
    
    /**
     * Sends each command to the local download service as an HTTP POST. Each is packed into a
     * BaseTask and run by OperationTask off the main thread, then the filled task is dispatched to
     * the matching hook on the main thread.
     */
    public class QsvServer {
        private final String tag = "QsvServer";
        
        protected QsvServer() {
        }
        
        /**
         * 批量添加专辑任务
         * @param list 专辑列表
         */
        public void addAlbums(List<OfflineAlbum> list) {
            AddTask task = new AddTask();
            task.setOperation(Constants.Operation.OP_ADD);
            task.setAlbumList(list);
            
            // A new AsyncTask is built for each command, since an AsyncTask instance can run only
            // once.
            new OperationTask().execute(new BaseTask[]{task});
        }
        
        /**
         * 开始下载任务
         * @param list 任务列表
         */
        public void startAlbums(List<OfflineAlbum> list) {
            ResumeTask task = new ResumeTask();
            task.setOperation(Constants.Operation.OP_START);
            task.setAlbumList(list);

            new OperationTask().execute(new BaseTask[]{task});
        }
        
        /**
         * 暂停任务
         * @param list 任务列表
         * @param isChangedStatus 是否改变状态
         */
        public void pauseAlbums(List<OfflineAlbum> list, boolean isChangedStatus) {
            PauseTask task = new PauseTask();
            task.setOperation(Constants.Operation.OP_PAUSE);
            task.setAlbumList(list);
            // The status flag travels with the task, so pauseTask can tell a user pause (true)
            // from an automatic one (false).
            task.setChangeStatus(isChangedStatus);

            new OperationTask().execute(new BaseTask[]{task});
        }
        
        /**
         * 删除任务
         * @param list 任务列表
         * @param deleteType 删除的类型
         */
        public void deleteAlbumsByType(List<OfflineAlbum> list, Constants.DeleteType deleteType) {
            DeleteTask task = new DeleteTask();
            task.setOperation(Constants.Operation.OP_DEL);
            task.setAlbumList(list);
            task.setDeleteType(deleteType);

            new OperationTask().execute(new BaseTask[]{task});
        }
        
        /**
         * 查询任务列表
         * @param status 任务状态
         * @param pnIndex 查询类型
         * @param pagIndex 页数
         * @param pageSize 每页任务数量
         */
        public void queryTaskList(int status, Constants.QueryType pnIndex, int pagIndex, int pageSize) {
            QueryTask task = new QueryTask();
            task.setOperation(Constants.Operation.OP_GET_TASK);
            task.setStatus(status);
            task.setQueryType(pnIndex);
            task.setOffset(pagIndex);
            task.setCount(pageSize);
            
            new OperationTask().execute(new BaseTask[]{task});
        }
        
        /**
         * 查询剧集列表
         * @param vrsAlbumId 专辑id
         */
        public void queryEpisodeTasks(String vrsAlbumId, int index, int type) {
            QueryTask task = new QueryTask();
            task.setOperation(Constants.Operation.OP_GET_TASK);
            // Episode and single queries always request status 1.
            task.setStatus(1);
            task.setQueryType(Constants.QueryType.EPISODE);
            task.setAlbumId(vrsAlbumId);
            task.setOffset(index);
            task.setCount(type);
            new OperationTask().execute(new BaseTask[]{task});
        }
        
        /**
         * 根据剧集id和集号获取任务信息
         * @param id 专辑id
         * @param playIndex 视频playerIndex
         */
        public void querySingleTask(String id, int playIndex, DownloaderCallback callback) {
            QueryTask task = new QueryTask();
            task.setOperation(Constants.Operation.OP_GET_TASK);
            task.setStatus(1);
            task.setQueryType(Constants.QueryType.SINGLE);
            task.setAlbumId(id);
            task.setOrder(playIndex);
            task.setCallback(callback);
            
            LogUtils.d(tag, "getSingleTaskInfo>>>>");
            
            new OperationTask().execute(new BaseTask[]{task});
        }
        
        private BaseTask buildAddRequest(AddTask task) {
        	String param = getTaskParams(task.getAlbumList(), Constants.Operation.OP_ADD);
        	// The service is reached on localhost at getPort(), which keeps the WEEKEND_PORT
        	// default under QSV because only QVI resets it.
        	String url = String.format("http://localhost:%s/download?cmd=addtask", getPort());
        	String result = HttpUtils.post(url, param);
            task.setSuccess(isSuccessResponse(result));
            return task;
        }
        
        private BaseTask buildStartRequest(ResumeTask task) {
            return buildStartRequestWith(task, true);
        }
        
        private BaseTask buildStartRequestWith(ResumeTask task, boolean fromStart) {
        	
        	List<OfflineAlbum> list = task.getAlbumList();
        	String param = getTaskParams(list, Constants.Operation.OP_START);
        	String url = String.format("http://localhost:%s/download?cmd=starttask", getPort());
        	String result = HttpUtils.post(url, param);
            // Start and resume share the request. The operation is rewritten afterwards so that
            // dispatchResult sends the result to startTaskInServer or to resumeTask.
            task.setOperation(fromStart ? Constants.Operation.OP_START : Constants.Operation.OP_RESUME);
            task.setSuccess(isSuccessResponse(result));
            
            // The first album of the list becomes the task's album, or null for an empty list, so
            // the hooks can report which album the command was for.
            if (list != null && list.size() > 0) {
                task.setAlbum(list.get(0));
            } else {
                task.setAlbum((OfflineAlbum) null);
            }
            
            return task;
        }

        private BaseTask buildPauseRequest(PauseTask task) {
        	List<OfflineAlbum> list = task.getAlbumList();
        	String param = getTaskParams(list, Constants.Operation.OP_PAUSE);
        	String url = String.format("http://localhost:%s/download?cmd=pausetask", getPort());
            // The pause response is ignored, and the pause is always reported as successful.
            HttpUtils.post(url, param);
            task.setSuccess(true);
            
            if (list != null && list.size() > 0) {
                task.setAlbum(list.get(0));
            } else {
                task.setAlbum((OfflineAlbum) null);
            }
            
            return task;
        }

        private BaseTask buildResumeRequest(ResumeTask task) {
            return buildStartRequestWith(task, false);
        }
        
        private BaseTask buildDeleteRequest(DeleteTask task) {
           return sendDeleteRequest(task);
        }
        
        private QueryTask getTaskByStatus(QueryTask task) {
            LogUtils.d(tag, "getTaskByType>>>");
        	
        	int status = task.getStatus();
        	boolean isSuccess = true;

        	// The status is put into the query string and the body is empty. The whole task list
        	// comes back in one call.
        	String param = String.format("http://localhost:%s/download?cmd=getalltask&status=%s",
        	        getPort(), status);
                    
        	String result = HttpUtils.post(param, "");

			Map<String, JSONObject> jsonList = new HashMap<String, JSONObject>();
			
			// A null or empty response marks the query as failed and leaves an empty map.
			// Otherwise the map is parsed from the response, and callers look entries up by
			// getAuthVrsVid.
			if (result == null || "".equals(result)) {
				isSuccess = false;
			} else {
				LogUtils.d(tag, result);
				jsonList = JsonParser2.parseTaskMap(result);
			}
        	
			
            task.setSuccess(isSuccess);
            task.setResultMap(jsonList);
            
            return task;
        }

        private BaseTask sendDeleteRequest(DeleteTask task) {
        	List<OfflineAlbum> list = task.getAlbumList();
        	String param = getTaskParams(list, Constants.Operation.OP_DEL);
        	String url = String.format("http://localhost:%s/download?cmd=deletetask", getPort());
        	
        	String result = HttpUtils.post(url, param);
            task.setSuccess(isSuccessResponse(result));

            if (list != null && list.size() > 0) {
                task.setAlbum(list.get(0));
            } else {
                task.setAlbum((OfflineAlbum) null);
            }
            
            return task;
        }

		/**
		 * Only a JSON body with result equal to 1 counts as success. A null, empty or unparseable
		 * response throws inside the try, is caught and gives false.
		 */
		private boolean isSuccessResponse(String result) {
            boolean success = false;
            LogUtils.d(tag, result);
            try {
                JSONObject json = new JSONObject(result);
                if (json.getInt("result") == 1) {
                    success = true;
                }
            } catch (Exception e) {
                LogUtils.d(tag, e.toString());
            }
            
            return success;
        }

		/**
		 * doInBackground runs the blocking HTTP request off the UI thread. onPostExecute then
		 * hands the filled task to the Downloader hooks on the main thread.
		 */
		public class OperationTask extends AsyncTask<Object, Void, Object> {
            
            @Override
            protected Object doInBackground(Object... params) {
                return runOperation((BaseTask[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                dispatchResult((BaseTask) result);
            }
            
            protected BaseTask runOperation(BaseTask... params) {
                // Only the first task of the array is processed.
                BaseTask task = params[0];
                Constants.Operation type = task.getOperation();

                LogUtils.d(tag, "doInBackground>>>" + type);
                
                BaseTask result = null;
                // The operation decides which request builder runs. OP_DEL_ALL and OP_GET_TASK
                // both go through the status query.
                switch (type) {
                case OP_ADD:
                    result = buildAddRequest((AddTask) task);
                    break;
                
                case OP_START:
                    result = buildStartRequest((ResumeTask) task);
                    break;
                
                case OP_PAUSE:
                    result = buildPauseRequest((PauseTask)task);
                    break;
                
                case OP_RESUME:
                    result = buildResumeRequest((ResumeTask) task);
                    break;
                
                case OP_DEL:
                    result = buildDeleteRequest((DeleteTask) task);
                    break;
                case OP_DEL_ALL:
                case OP_GET_TASK:
                    result = getTaskByStatus((QueryTask) task);
                    break;
                default:
                    break;
                }
                
                return result;
            }

            protected void dispatchResult(BaseTask task) {
                Constants.Operation type = task.getOperation();
                
                // The result goes to a hook by operation type, and deletes are sent on again by
                // their delete type.
                switch (type) {
                case OP_ADD:
                    Downloader.this.addTask((AddTask) task);
                    break;
                
                case OP_START:
                    startTaskInServer((ResumeTask) task);
                    break;
                
                case OP_PAUSE:
                    pauseTask((PauseTask)task);
                    break;
                
                case OP_RESUME:
                    resumeTask((ResumeTask) task);
                    break;
                
                case OP_DEL:
                	Constants.DeleteType delType = ((DeleteTask) task).getDeleteType();
                    switch (delType) {
                    case DELETE_AUTO:
                    case DELETE_MANUAL:
                        performDelete((DeleteTask) task);
                        break;
                    case DELETE_ALL:
                        Downloader.this.handleDeleteTask((DeleteTask) task);
                    	break;
                    case DELETE_EPISODE:
                        Downloader.this.onDeleteTask((DeleteTask) task);
                        break;
        			default:
        				break;
        			}
                    
                    break;
                case OP_GET_TASK:
                    // Query results all go to handleQueryTask, which branches on the query type
                    // that was set when the task was built.
                    handleQueryTask((QueryTask) task);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
