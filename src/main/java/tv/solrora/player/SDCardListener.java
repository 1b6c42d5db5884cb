/*
 * Reports to native code, through setNativeSDCardAvailable, whether external storage is mounted
 * and writable, along with its path and StatFs block figures. The constructor probes once, so the
 * native side has a value before any broadcast arrives. onReceive probes again on a mount action
 * and reports unavailable for each listed removal, unmount, checking or sharing action; other
 * actions are ignored. Writability is proven by creating and deleting a real file in the storage
 * root, not by trusting the mount state alone.
 */
package tv.solrora.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.Date;

public class SDCardListener extends BroadcastReceiver {
	
	/**
	 * Only the MEDIA_MOUNTED state runs the write probe; any other state reports unavailable
	 * without touching the file system.
	 */
	SDCardListener(){
	        boolean flag = false;
	        String state = android.os.Environment.getExternalStorageState();
	        if(state.equals(android.os.Environment.MEDIA_MOUNTED)){
	        	flag = checkFileSystemCanWrite();
	        }
	        setSDCardAvailable(flag);
	} 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)){
			boolean flag = checkFileSystemCanWrite();
			setSDCardAvailable(flag);
		}else if(intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)|| 
				intent.getAction().equals(Intent.ACTION_MEDIA_CHECKING) || 
				intent.getAction().equals(Environment.MEDIA_MOUNTED_READ_ONLY) || 
				intent.getAction().equals(Intent.ACTION_MEDIA_NOFS) || 
				intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) || 
				intent.getAction().equals(Intent.ACTION_MEDIA_SHARED) || 
				intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE) || 
				intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)){
			setSDCardAvailable(false);
		}
	}
	
	/**
	 * Returns true only when createNewFile makes a new file in the storage root, named from the
	 * current time in milliseconds plus ".test". A file that already exists under that name, or
	 * any exception, gives false, and the result of the delete is ignored.
	 */
	private  boolean checkFileSystemCanWrite(){
		  boolean result = false;
		  try{
		      Date now = new Date();
		      long times = now.getTime();
		      String FileName = Environment.getExternalStorageDirectory().toString()+"/" + times+".test";
		      Log.i("SDCardListener","sdcard test file path = "+FileName);
		      File file = new File(FileName);
		      result = file.createNewFile();
		      file.delete();
		  }catch(Exception e){
		      e.printStackTrace();
		      result = false;
		  }
		  return result;
	}

	private void setSDCardAvailable(boolean flag){
		  if(flag){ 
			  File SDPath = Environment.getExternalStorageDirectory();
			  StatFs sf = new StatFs(SDPath.getPath());
			  long blockSize = sf.getBlockSize();
			  long freeBlocks = sf.getAvailableBlocks();
			  long allBlocks = sf.getBlockCount();
			  Log.i("SDCardListener","sdcardpath = "+SDPath.toString()+" blockSize ="+blockSize
					  +" freeBlocks = "+freeBlocks +" allBlocks = "+allBlocks);
			  // Argument order matters here: freeBlocks goes into the native parameter named
			  // blockCount, and allBlocks goes into total.
			  setNativeSDCardAvailable(flag, SDPath.toString(),blockSize,freeBlocks,allBlocks);  
		  }else{
			  Log.i("SDCardListener","sdcard flag = "+flag);
			  // When storage is unavailable, the native side gets a null path and zero for all
			  // three block figures.
			  setNativeSDCardAvailable(flag,null,0L,0L,0L); 
		  }
	}
	private native void setNativeSDCardAvailable(boolean flag,String SdcardPath, 
			                            long blockSize,long blockCount,long total);
}
