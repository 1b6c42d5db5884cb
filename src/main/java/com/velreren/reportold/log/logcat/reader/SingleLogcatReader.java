/*
 * Wraps one logcat process started through RuntimeHelper, reading its output line by line and
 * stopping it on close. The process is fetched from RuntimeHelper right after startLogcat, so it
 * matches this reader's stream only if no other start happens in between.
 */
package com.velreren.reportold.log.logcat.reader;

import android.util.Log;

import com.velreren.reportold.log.logcat.runtime.RuntimeHelper;
import com.velreren.reportold.log.logcat.runtime.SdkVersion;

import java.io.BufferedReader;
import java.io.IOException;

public class SingleLogcatReader {
	//This class is thread unsafe.
	
	private Process process;
	private BufferedReader reader;
	
	public SingleLogcatReader() throws IOException{
		reader = RuntimeHelper.startLogcat();
		process = RuntimeHelper.getProcess();
	}
	
	/**
	 * Stops the held logcat process, through RuntimeHelper when it is still the helper's latest
	 * process.
	 */
	public void close(){
		if(process != null){
			Log.v("LogRecord/SingleLogcatReader", "mLogcatProcess = " + process.toString());
			// If the helper still holds this process, it is stopped through the helper; otherwise
			// a newer run replaced it and only this one is destroyed.
			if(RuntimeHelper.getProcess() == process){
				RuntimeHelper.stopProcess();
			} else {
				process.destroy();
			}
			Log.v("LogRecord/SingleLogcatReader", "killed logcat process");
		}
		
		// The reader is closed only below SDK 16.
		if(SdkVersion.getSdkInt() < 16 && reader != null){
    		try {
    			reader.close();
			} catch (IOException e) {
				Log.v("LogRecord/SingleLogcatReader", "unexpected exception", e);
			}
    	}
	}
	
	public String readLine() throws IOException{
		// Returns null once the process output ends.
		return reader.readLine();
	}

}
