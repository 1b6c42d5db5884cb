/*
 * Starts and stops the external processes behind log capture and monkey detection. exec2 tries a
 * command three ways in turn: as an argument array, as one shell string, and finally fed to su,
 * moving on whenever the first output line is null. The most recent process is kept in one static
 * field shared by every caller, so each new command replaces the reference to the previous one.
 * stopCurrent ends and clears that process, falling back from destroy to a kill by a pid parsed
 * from the process description.
 */
package com.velreren.report.log.logcat.util;

import android.app.ActivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.report.util.FileLogWriter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogcatProcess {

	private static final String TAG = "LogRecord/RuntimeHelper";

	private static Process process;
	public static Process getProcess(){
		return process;
	}
	public static List<String> getLogcatArgs()
	{
		// A new mutable list on each call, so callers can append flags such as -d without
		// affecting later calls.
		ArrayList<String> args = new ArrayList<String>(Arrays.asList(new String[] {"logcat", "-v", "threadtime"}));

		return args;
	}

    public static BufferedReader openLogcat() throws IOException{
		return exec2(getLogcatArgs());
	}

	public static BufferedReader exec2(List<String> args) throws IOException{
		Log.i(TAG,"args = " + args);
        process = Runtime.getRuntime()
                .exec(toArray(args,String.class));
		BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()),8192);
		// A null first line is taken as a failed start. When output exists, this probe has already
		// consumed the first line of the reader that is returned.
		if(br.readLine()==null){
			stopCurrent();
			br =execShell(args);
		}
		return br;
	}

	private static BufferedReader execShell(List<String> args) throws IOException{
        // Runtime.exec splits the joined string on whitespace again, and the child's input is
        // opened and closed at once so it sees end of input.
        process = Runtime.getRuntime().exec(TextUtils.join(" ", args));
		PrintStream printstream = null;
		try{
			printstream = new PrintStream(new BufferedOutputStream(process.getOutputStream(),8192));
			printstream.flush();
		}finally{
			if(printstream!=null){
				printstream.close();
			}
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()),8192);
		if(br.readLine()==null){
			stopCurrent();
			br = execSu(args);
		}
		return br;
	}


	/**
	 * Last resort: writes the command line to su's input, closes it, and returns the output reader
	 * without probing it. A failure here shows up as an empty stream.
	 */
	private static BufferedReader execSu(List<String>args) throws IOException{
        process = Runtime.getRuntime().exec("su");
		PrintStream printstream = null;
		try{
			printstream=new PrintStream(new BufferedOutputStream(process.getOutputStream(),8192));
			printstream.println(TextUtils.join(" ",args));
			printstream.flush();
		}finally{
			if(printstream!=null){
				printstream.close();
			}
		}
		return new BufferedReader(new InputStreamReader(process.getInputStream()),8192);
	}


	private static <T> T[]toArray(List<T>list,Class<T>cls){
		T[] array = (T[]) Array.newInstance(cls,list.size());
		for(int i = 0; i<list.size(); i++){
			array[i] = list.get(i);
		}
		return array;
	}

	/**
	 * With an unparsable pid (0) nothing happens; otherwise the pid is killed, and destroy is
	 * tried only if that kill throws.
	 */
	private static void destroyProcess(Process proc){
		if(proc!=null){
			int pid = getPid(proc);
			if(pid!=0){
				try{
					android.os.Process.killProcess(pid);
				}catch(Exception e){
					try{
						proc.destroy();
					}catch(Exception e1){
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Takes the text between the first '=' and the first ']' of the process description. A
	 * description such as Process[pid=42] yields 42, and anything that does not parse yields 0.
	 */
	private static int getPid(Process process){
		int pid = 0;
		String processString = process.toString();
		try{
			pid = Integer.parseInt(processString.substring(processString.indexOf("=") + 1,processString.indexOf("]")));
		}catch(Exception e){
			// unparsable description: pid stays 0
		}
		return pid;
	}

	private static void destroyQuietly(Process proc){
		try{
			proc.destroy();
			proc.exitValue();
		}catch(Exception e){
			destroyProcess(proc);
		}
	}

	/**
	 * exitValue throws while the process is still running, which sends control to the pid kill. A
	 * null field also throws and is ignored. The field is cleared in every case.
	 */
	public static void stopCurrent(){
		try{
			process.destroy();
			process.exitValue();
		}catch(Exception e){
			destroyProcess(process);
		}finally{
			process=null;
		}
	}

	/**
	 * Returns the first ps line naming the monkey command, or null. The finally block destroys ps
	 * and closes the reader, even after the early return.
	 */
	private static String findMonkeyProcess() throws IOException {
		Log.i(TAG,"Here go into Monkey check");
		Log.i(TAG,"ps | grep -c \"com.android.commands.monkey\"");
		String monkeyProcessInfo = null;
		Process proc = Runtime.getRuntime().exec("ps");
		BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()),8192);
		Log.i(TAG,"reader = "+br.toString());
		try {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("com.android.commands.monkey")) {
					return line;
				}
			}
		} catch (IOException e) {
			Log.v(TAG, "monkey unexpected exception "+e.getMessage());
		} finally {
			destroyQuietly(proc);
			Log.v(TAG, "destroyed monkey process");

			try {
				br.close();
			} catch (IOException e) {
				Log.v(TAG ,"unexpected exception", e);
			}
		}

		return monkeyProcessInfo;
    }

    public static boolean isMonkeyRunning(){
        // ActivityManager.isUserAMonkey exists from API level 8, so older versions scan the ps
        // output instead.
        if (AndroidVersion.getSdkInt() >= 8) {
			return ActivityManager.isUserAMonkey();
        }else{
            return checkMonkeyFallback();
        }
    }

    private static boolean checkMonkeyFallback(){
        try{
            String monkeyProcessInfo = null;
            try {
                monkeyProcessInfo = findMonkeyProcess();

                if (monkeyProcessInfo != null) {
                    Log.v(TAG, "monkeyProcessInfo = " + monkeyProcessInfo);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }finally{

        }
        return false;
    }

	/**
	 * Copies the command's whole output into os and then stops the process; os is not closed here.
	 */
	public static void execToStream(List<String> args, OutputStream os) throws IOException
	{
		Log.i(TAG,"args = " + args);
		process = Runtime.getRuntime().exec(toArray(args, String.class));
		FileLogWriter.copyStream(process.getInputStream(), os);
		if(process != null) {
			stopCurrent();
		}
	} // execToStream

}
