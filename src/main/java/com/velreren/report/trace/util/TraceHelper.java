/*
 * Captures the text output of running cat on the system ANR traces file as a child process. The
 * kept text is capped at the trace upload limit from AppInfo2. getTraceString supplies the fixed
 * command and returns null when runCommand throws.
 */
package com.velreren.report.trace.util;

import com.velreren.report.log.LogManager;
import com.velreren.report.config.AppInfo2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TraceHelper {
	
	public static String getTraceString(){
		String result = null;
		String[] traces={"/system/bin/cat","/data/anr/traces.txt"};
		try {
			result = runCommand(traces,"/system/bin");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	private static String runCommand(String[] command, String directory) throws IOException, Exception {
	// start the command executing
	    String result = "";
	    StringBuilder str = new StringBuilder();
	    InputStream out = null;
	    ProcessBuilder builder = new ProcessBuilder( command );
	    builder.directory(new File(directory));
	    // Stderr is merged into stdout, so any error text from cat ends up in the returned string.
	    builder.redirectErrorStream( true );
	    try {
		    Process process = builder.start();
			out = process.getInputStream();
			
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = out.read(buffer)) != -1) {
				// Reading continues to the end of the stream after the cap is reached, and later
				// chunks are discarded. The check happens before each append, so with the 102400
				// default and 102000 chars already kept, one more chunk of up to 1024 bytes still
				// goes in. The limit is re-read from preferences for every chunk.
				if (str.length() < AppInfo2.getTraceUploadRecordMaxSize(LogManager.getInstance().getContext())) {
					str.append(new String(buffer, 0, bytesRead, "UTF-8"));
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
	    result = str.toString(); 
	    
	    return result;
	}
}
