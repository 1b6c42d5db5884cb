/*
 * Answers storage questions for the downloader: whether external storage is mounted, how many
 * bytes are free under a directory, whether a download path has dropped below a reserve, and which
 * mounted volume has the most free space. Free space comes from StatFs on an existing directory
 * and is 0 otherwise, so missing paths count as full. Volume information comes from
 * LocalStorageManager's volume list, matched to a path by string prefix.
 */
package com.velreren.video.downloader.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.velreren.video.api.DownloadRetry;
import com.velreren.video.downloader.Constants;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.cache.LocalStorageManager;
import com.velreren.video.utils.cache.LocalStorageVolume;

import java.io.File;
import java.math.BigDecimal;

/**
 * @desc
 * @todo to manager the storage used class
 */
public class StorageUtils {

	/**
	 * Reserves used by isOutOfStorage(path, context): 500 MiB (524,288,000 bytes) on non-emulated
	 * volumes, 1 GiB on emulated ones.
	 */
	public static final long EXTERNAL_STORAGE_RESERVED_BYTES = 500 * 1024 * 1024L;
	public static final long INTERNAL_STORAGE_RESERVED_BYTES = 1024 * 1024 * 1024L;

	public static final String QIYI_FOLDER = "/iqiyi";

	public static long MIN_STORAGE = 50;

	public static boolean externalStorageyAvailable() {
		boolean avaliable = false;

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			avaliable = true;
		}

		return avaliable;
	}

	/** 
	 * get the available storage size of path in bytes
	 */
	public static long getAvailableStorageSize(String path) {
		// Free bytes are block size times available blocks, e.g. 4096-byte blocks × 1000 free =
		// 4,096,000 bytes; an empty path or a non-directory gives 0.
		long size = 0;
		if (path == null || "".equals(path)) {
			return 0;
		}
		File fl = new File(path);
		if (fl.exists() && fl.isDirectory()) {
			StatFs statFs = new StatFs(path);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			size = blockSize * blocks;
		} else {
			LogUtils.d("Downloader", "path=" + path + " do not exist or is not a isDirectory.");
		}
		return size;
	}

	/** 
	 * get the available storage of path with a specified unit
	 */
	public static double getAvailableStorageSize(String path, StorageUnit unit,
			int scale) {
		long spaceSize = getAvailableStorageSize(path);
		LogUtils.d("Downloader", "storage size is " + spaceSize + " Byte");
		double returnSpaceSize = 0;
		// Bytes are returned unrounded; other units are divided by powers of 1024 and rounded
		// half-up to scale digits, e.g. 1,572,864 bytes in MB with scale 1 gives 1.5.
		switch (unit) {
		case B:
			return spaceSize;
		case KB:
			returnSpaceSize = (double) spaceSize / (double) 1024;

			break;
		case MB:
			returnSpaceSize = (double) spaceSize / (double) (1024 * 1024);

			break;
		case GB:
			returnSpaceSize = (double) spaceSize / (double) (1024 * 1024 * 1024);

			break;
		}
		BigDecimal b = new BigDecimal(returnSpaceSize);
		try {
			returnSpaceSize = b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (ArithmeticException e) {
			returnSpaceSize = Math.round(returnSpaceSize * 10.0) / 10L;
		}
		return returnSpaceSize;
	}

	/**
	 * Compares Constants.MIN_SPACE against the free space in MB rounded to one decimal.
	 */
	public static boolean isOutOfStorage(String downPath) {
		return Constants.MIN_SPACE > StorageUtils.getAvailableStorageSize(downPath,
				StorageUnit.MB, 1);
	}

	
	/**
	 * An existing path returns true without checking that it is a directory; File.mkdir creates
	 * only the last path segment, so a missing parent makes it return false.
	 */
	public static boolean checkAndCreateDownloaderFolder(String path) {
		boolean isSuccess = true;
		if(DownloadRetry.isEmpty(path)) {
			LogUtils.d("Downloader", "checkAndCreateDownloaderFolder->>> path is empty!");
			isSuccess = false;
		} else {
			File file = new File(path);
			if (!file.exists()) {
				LogUtils.d("StorageUtils",
						"checkAndCreateDownloaderFolder,path(" + path + ") do not exist, create it.");
				isSuccess = file.mkdir();
				LogUtils.d("StorageUtils", "checkAndCreateDownloaderFolder, the result of "
						+ "creating iqiyi folder is " + isSuccess);
			}
		}
		return isSuccess;
	}

	/**
	 * The first volume whose path is a prefix of the given path decides, by whether it is
	 * emulated; an empty path, no volume list or no matching volume all give true.
	 */
	public static boolean isInternalDevice(String path, Context context) {
		boolean isInternalDevice = true;
		
		LogUtils.d("StorageUtils", "isInternalDevice->>> path is " + path);
		if(!DownloadRetry.isEmpty(path)) {
			LocalStorageVolume[] volumes = LocalStorageManager.getInstance(context).getVolumeList2();
			LogUtils.d("StorageUtils", "isInternalDevice->>>volume list is " + volumes);
			if (volumes != null) {
				for (LocalStorageVolume currentVolume : volumes) {
					if (path.startsWith(currentVolume.getPath())) {
						LocalStorageManager.getInstance(context);
						return (currentVolume == null) ? false : currentVolume
								.isEmulated();
					}
				}
			}
		}
		return isInternalDevice;
	}
	
	public static boolean isOutOfStorage(String path, Context context) {
		// An empty path counts as out of storage.
		boolean isOutOfStorage = true;
		LogUtils.d("StorageUtils", "isOutOfStorage->>>path is " + path);
		if (!DownloadRetry.isEmpty(path)) {
			long reservedSpace = isInternalDevice(path, context) ? INTERNAL_STORAGE_RESERVED_BYTES
					: EXTERNAL_STORAGE_RESERVED_BYTES;
			
			// One trailing slash is dropped, e.g. "/sdcard/" becomes "/sdcard", while "/" alone is
			// kept.
			if(path.endsWith("/") && path.length() > 1) {//we shold exclude last /
				path = path.substring(0, path.lastIndexOf('/'));
			}
			isOutOfStorage = getAvailableStorageSize(path) < reservedSpace;
			
			LogUtils.d("StorageUtils", "isOutOfStorage->>> reserved space is "+reservedSpace
					+",left space is " +getAvailableStorageSize(path) + ",isOutOfStorage=" + isOutOfStorage); 
		}
		
		return isOutOfStorage;
	}
	
	public static String getMaxSpacePath(Context context) {
		String maxSpacePath = "";
		LocalStorageManager mLocalStorage = LocalStorageManager.getInstance(context);
		LocalStorageVolume[] volumes = mLocalStorage.getVolumeList2();
		if (volumes == null) {
			return maxSpacePath;
		}
		
		
		long maxSpace = 0;
		long nowSpace = 0;
		for (LocalStorageVolume volume : volumes) {
			// Only volumes whose getCachedState() equals MEDIA_MOUNTED are compared. If none has
			// free space, the result is "".
			if(Environment.MEDIA_MOUNTED.equals(volume.getCachedState())) {
				nowSpace = getAvailableStorageSize(volume.getPath());
				if(nowSpace > maxSpace) {
					maxSpace = nowSpace;
					maxSpacePath = volume.getPath();
				}
			}

		}
		
		return maxSpacePath;
		
	}
	
	/**
	 * True only when a volume reported as mounted has a path that prefixes the given path; an
	 * empty path or no volume list gives false.
	 */
	public static boolean isDeviceExist(Context context, String path) {
		boolean isExistDevice = false;
		LogUtils.d("StorageUtils", "isDeviceExist(),path=" + path);
		if(!DownloadRetry.isEmpty(path)) {
			LocalStorageManager mLocalStorage = LocalStorageManager.getInstance(context);
			LocalStorageVolume[] volumes = mLocalStorage.getVolumeList2();
			if(volumes != null) {
				
				for (LocalStorageVolume volume : volumes) {
					LogUtils.d("StorageUtils", "isDeviceExist(),volume path " + volume.getPath() 
							+",state="+volume.getCachedState());
					if(Environment.MEDIA_MOUNTED.equals(volume.getCachedState()) && path.startsWith(volume.getPath())) {//device exsit
						return true;
					}
				}
			}
		}
		
		return isExistDevice;
	}

	public enum StorageUnit {
		B, KB, MB, GB
	}
}
