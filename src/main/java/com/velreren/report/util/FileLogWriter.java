/*
 * Writes, rotates, reads and deletes the record files kept in one record directory. Files are
 * chosen by an int type: 0, 1 and 2 each map to a base file name and a SharedPrefs key. The key
 * holds the absolute path of the type's current file, and getRecordFile creates a fresh
 * timestamped file when nothing exists at that path. writeLog and appendToLog add text, first
 * rotating a file that has reached the AppInfo2 per-file size by copying its tail into a new file.
 * readLogFile and writeFile later return or stream the whole file or a front or back slice. The
 * synchronized static methods share the class lock.
 */
package com.velreren.report.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import com.velreren.report.config.AppInfo2;

public class FileLogWriter {
	/**
	 * These keys hold, in SharedPrefs, the absolute path of each type's current file.
	 */
	private static final String IQIYI_TXT_FILE_PATH = "IQIYI_TXT_FILE_PATH";
	private static final String LOG_TXT_FILE_PATH = "LOG_TXT_FILE_PATH";
	private static final String TRACE_TXT_FILE_PATH = "TRACE_TXT_FILE_PATH";
    
    /**
     * Appends s to the current file for logType, rotating the file first when its length has
     * reached AppInfo2.getEachRecordFileMaxSize. The return value is false on every path.
     */
    public static synchronized boolean appendToLog(Context context, CharSequence s, int logType) {

    	String pathKey = "";
    	String filePath = "";
    	if (logType == 0) {
    		filePath = "log.txt";
    		pathKey = LOG_TXT_FILE_PATH;
    	} else if (logType == 1) {
    		filePath = "trace.txt";
    		pathKey = TRACE_TXT_FILE_PATH;
    	} else if (logType == 2) {
    		filePath = "iqiyiLog.txt";
    		pathKey = IQIYI_TXT_FILE_PATH;
    	}
    	
    	File logTxtFile = getRecordFile(context, filePath,pathKey);
    	if(logTxtFile != null){
    		if (logTxtFile.length() >= AppInfo2.getEachRecordFileMaxSize(context)) {
    			// getOrCreateFile names files by the current second. A rotation in the same second
    			// the old file was created therefore yields the same File, and the equals check
    			// below skips the copy.
    			File newLogTxtFile = getOrCreateFile(filePath, context,pathKey);
    			long start = System.currentTimeMillis();
    			long fileLength = logTxtFile.length();
    			long beginPostionLogcat = 0;
    			if (logType == 0) {
    				// The start offset keeps only the last per-type limit bytes: a 10485760-byte
    				// type 0 file with the 2097152 default is copied from 8388608. If the limit
    				// exceeds the file length, the offset is negative, seek throws, the exception
    				// is caught and the write goes to the old file.
    				beginPostionLogcat = fileLength - AppInfo2.getLogcatPath(context);
    			}else if(logType == 1){
    				beginPostionLogcat = fileLength - AppInfo2.getTraceUploadRecordMaxSize(context);
    			}else if(logType == 2){
    				beginPostionLogcat = fileLength - AppInfo2.getIqiyiPath(context);
    			}
        		RandomAccessFile brAccessFile = null;
        		boolean copied = false;
				try {
					if (newLogTxtFile != null && !newLogTxtFile.equals(logTxtFile)) {
					brAccessFile = new RandomAccessFile(logTxtFile, "r");
					RandomAccessFile brNewLogTxtFile = new RandomAccessFile(newLogTxtFile, "rw");
					brAccessFile.seek(beginPostionLogcat);
					byte[] sev2Buf = new byte[1024 * 100];
					int b = brAccessFile.read(sev2Buf);
		        	while (b != -1) {
		        		brNewLogTxtFile.write(sev2Buf, 0, b);
		        		b = brAccessFile.read(sev2Buf);
					}
		        	brAccessFile.close();
		        	brNewLogTxtFile.close();
		        	copied = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				long useTime = System.currentTimeMillis() - start;
				Log.v("LogRecord/FileHelper","readFromOldFile cost time = "+useTime);
				// The old file is deleted and replaced only after a complete copy, so a failed
				// copy leaves the old file in use.
				if (copied) {
				boolean flag = FileLogWriter.deleteRecursively(logTxtFile);//delete old file
				Log.v("LogRecord/FileHelper","logTxtFile is more than requiredSize , and logTXrfile has delete "+flag);
				logTxtFile = newLogTxtFile;
				}
			}
			
	        PrintStream ps = null;
			try {
				// The stream opens in append mode with UTF-8 and autoflush; closing it in finally
				// flushes the 4096-byte buffer.
				ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(logTxtFile, true), 4096), true, "UTF-8");
				if (s != null) {
			    	ps.print(s);
			    }
			} catch (UnsupportedEncodingException e1) {
			    e1.printStackTrace();
			} catch (FileNotFoundException e) {
				Log.v("LogRecord/FileHelper", "unexpected exception", e);
			} finally {
				if (ps != null) {
					ps.close();
				}
			}
	        
    	}else{
    		Log.v("LogRecord/FileHelper","FileHelper.getLogFile is null");
    	}
        return false;
    }
    
    /**
     * Returns the file's text. When the file is larger than requiredSize, only the first
     * (frontOrLast 0) or last (1) requiredSize bytes are mapped and decoded as UTF-8; otherwise
     * the whole file is read line by line. A null file, any caught exception, or a large file with
     * another frontOrLast value gives "EOF".
     */
    public static String readLogFile(File file, long requiredSize, int frontOrLast){
    	
    	InputStreamReader inputStreamReader = null;
    	BufferedReader bufferedReader = null;
    	RandomAccessFile randomFile = null;
    	StringBuilder stringBuilder = new StringBuilder();
    	Charset charset = Charset.forName("UTF-8");
    	CharsetDecoder decoder = charset.newDecoder();
    	long sizebyte = 0L;
    	String resultStr = "";
    	
    	if (file != null) {
    		sizebyte = file.length();
    		Log.v("LogRecord/FileHelper","sizebyte.length = "+sizebyte);
        	if (sizebyte > requiredSize) {
        		if (frontOrLast == 0) {//看头部
        			try {
        				Log.v("LogRecord/FileHelper", " frontorLast =  "+frontOrLast +"  read  front");
        				MappedByteBuffer outBuffer = null;
						randomFile = new RandomAccessFile(file,"rw");
						// A mapping stays valid after its channel is closed, which is why the file
						// can be closed before decoding.
						outBuffer = randomFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, requiredSize);
						randomFile.close();
						randomFile.getChannel().close();
						// newDecoder reports malformed input, so a window that cuts through a
						// multi-byte character throws and the method returns "EOF".
						resultStr = decoder.decode(outBuffer).toString();
						// An empty decode result is returned as a single space rather than an
						// empty string.
						if(resultStr == null || resultStr.equals("")) {
							resultStr = " ";
							Log.v("LogRecord/FileHelper", " resultStr is null ");
						}else {
							Log.v("LogRecord/FileHelper", " resultStr.length = "+resultStr.length());
						}
						Log.v("LogRecord/FileHelper", " resultStr = "+resultStr);
						return resultStr;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return "EOF";
					} catch (IOException e) {
						e.printStackTrace();
						return "EOF";
					} catch (Exception e) {
						e.printStackTrace();
						return "EOF";
					} finally {
						try {
							if (bufferedReader != null) {
								bufferedReader.close();
							}
							if (randomFile != null) {
								randomFile.close();
							}
							if (inputStreamReader != null) {
								inputStreamReader.close(); 
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else if (frontOrLast == 1) {//看尾部
					try {
						Log.v("LogRecord/FileHelper", " frontorLast =  "+frontOrLast +"  read  last");
        				MappedByteBuffer outBuffer = null;
						// For a 5000-byte file and a requiredSize of 4096, the window starts at
						// 904 and covers the last 4096 bytes.
						long beginPostion = sizebyte - requiredSize;
						randomFile = new RandomAccessFile(file,"rw");
						outBuffer = randomFile.getChannel().map(FileChannel.MapMode.READ_WRITE, beginPostion, requiredSize);
						randomFile.close();
						randomFile.getChannel().close();
						resultStr = decoder.decode(outBuffer).toString();
						if(resultStr == null || resultStr.equals("")) {
							resultStr = " ";
							Log.v("LogRecord/FileHelper", " resultStr is null ");
						}else {
							Log.v("LogRecord/FileHelper", " resultStr.length = "+resultStr.length());
						}
						return resultStr;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return "EOF";
					} catch (IOException e) {
						e.printStackTrace();
						return "EOF";
					} catch (Exception e) {
						e.printStackTrace();
						return "EOF";
					} finally {
						try {
							if (bufferedReader != null) {
								bufferedReader.close();
							}
							if (randomFile != null) {
								randomFile.close();
							}
							if (inputStreamReader != null) {
								inputStreamReader.close(); 
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
        	}else {//文件不超过所需大小时读取全部
        		try {
        			inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8"); 
        			bufferedReader = new BufferedReader(inputStreamReader);
        			String line = "";  
        			// readLine drops line terminators, so "\r\n" endings come back as "\n", and a
        			// last line without a terminator gains one.
        			while ((line = bufferedReader.readLine()) != null){  
        				stringBuilder.append(line).append("\n");
        			}
        			Log.v("LogRecord/FileHelper","getAssignFile length = "+stringBuilder.toString().length());
        			return stringBuilder.toString();
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
    				return "EOF";
        		} catch (Exception e) {
        			e.printStackTrace();
    				return "EOF";
        		} finally {
        			try {
        				if (bufferedReader != null) {
        					bufferedReader.close();
        				}
        				if (inputStreamReader != null) {
        					inputStreamReader.close();
        				}
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        		}
        	}
		}
    	return "EOF";
    }
    
    // get SDcard Dir <sdcard>/qylogrecord or <app cache dir>/qylogrecord
	public static File ensureRecordDir(Context context) {
		// Uses the external storage root when it is mounted, otherwise the app cache dir. The path
		// is saved in SharedPrefs only when the directory had to be created, and the File is
		// returned even if mkdir fails.
		File logRecordDir = null;
		File parent;

		if (isExternalStorageAvailable()) {
			parent = Environment.getExternalStorageDirectory();
		} else {
			parent = context.getCacheDir();
		}
		logRecordDir = new File(parent, "qylogrecord");
		if (!logRecordDir.exists()) {
			logRecordDir.mkdir();
			// set qylogrecord's dir in sharedPrefs
			SharedPrefs prefs = SharedPrefs.getInstance(context);
			prefs.putString("qylogrecord", logRecordDir.toString());
		}
		return logRecordDir;
	}
    
    /**
     * Prefixes name with local time in the form yyyy-MM-dd-HH-mm-ss-, so "log.txt" becomes
     * yyyy-MM-dd-HH-mm-ss-log.txt; the month gets 1 added because Calendar.MONTH counts from zero.
     */
    public static String makeTimestampedName(String name) {
    	Date date = new Date();
    	GregorianCalendar costomDate = new GregorianCalendar();
    	costomDate.setTime(date);

    	DecimalFormat df = new DecimalFormat("00");
    	DecimalFormat df0 = new DecimalFormat("0000");

    	String year = df0.format(costomDate.get(Calendar.YEAR));
    	String month = df.format(costomDate.get(Calendar.MONTH) + 1);
    	String day = df.format(costomDate.get(Calendar.DAY_OF_MONTH));

    	String hour = df.format(costomDate.get(Calendar.HOUR_OF_DAY));
    	String minute = df.format(costomDate.get(Calendar.MINUTE));
    	String second = df.format(costomDate.get(Calendar.SECOND));

    	StringBuilder dateSB = new StringBuilder();
    	dateSB.append(year).append("-").append(month).append("-").append(day)
    		.append("-").append(hour).append("-").append(minute)
    		.append("-").append(second).append("-");
    	dateSB.append(name);

    	String dateString = dateSB.toString();
    	return dateString;
    }
    
    /**
     * The path is stored under pathKey only when the file is newly created. An existing same-named
     * file is returned without touching preferences. An IOException returns null.
     */
    public static File getOrCreateFile(String name, Context context, String pathKey) {
      File parent = getRecordDir(context);
      File file = new File(parent, makeTimestampedName(name));
      try {
    	  if (!file.exists()) {
    		  file.createNewFile();
        	  Log.v("LogRecord/FileHelper", "new createTxtFile.getAbsolutePath() = "+file.getAbsolutePath());
        	  SharedPrefs.getInstance(context).putString(pathKey, file.getAbsolutePath());
    	  }	
      } catch (IOException e) {
    	  Log.v("LogRecord/FileHelper", "couldn't create new file", e);
    	  file = null;
      }
      return file;
    }
    
    
    public static File getRecordDir(Context context) {
      return ensureRecordDir(context);
    }
    
    /**
     * When no file exists at the stored path, a new timestamped file is created and its path
     * recorded.
     */
    public static File getRecordFile(Context context, String name, String pathKey) {
      String filePath = SharedPrefs.getInstance(context).getString(pathKey,"");
      File file = new File(filePath);
      if (!file.exists()) {
    	  file = getOrCreateFile(name, context, pathKey);
      }
      return file;
    }
    
    /**
     * Uses the same type mapping as appendToLog and returns the current file without writing to
     * it.
     */
    public static File getFile(Context context, int type){
    	String msg = "";
    	String pathKey = "";
    	if (type == 0) {
    		msg = "log.txt";
    		pathKey = LOG_TXT_FILE_PATH;
    	} else if (type == 1) {
    		msg = "trace.txt";
    		pathKey = TRACE_TXT_FILE_PATH;
    	} else if (type == 2) {
    		msg = "iqiyiLog.txt";
    		pathKey = IQIYI_TXT_FILE_PATH;
    	}
    	return getRecordFile(context, msg, pathKey);
    }
    
    /**
     * Deletes children depth first, then the file itself. It returns false at the first failure,
     * leaving any remaining entries in place. A null file counts as success.
     */
    public synchronized static boolean deleteRecursively(File file){
        boolean success = false;
        if (file != null) {
        	try {
				File[] filelist = file.listFiles();
				if(filelist != null){
			        for (File child : filelist) {
			        	if (child.isDirectory()) {
			        		if (!deleteRecursively(child))
			        			return false;
			        	} else {
			        		if (!child.delete()) {
			        			return false;
			        		}
			        	}
			          }
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		    success= file.delete();
		}else{
			success= true;
		}
        return success;
    }
    
    /**
     * getRecordDir recreates the directory if it is missing, so exists is normally true here. The
     * directory itself is removed too; stored paths then point at missing files, which
     * getRecordFile replaces on its next call.
     */
    public static boolean clearLogFiles(Context context) {
    	//delete record logs
    	Log.v("LogRecord/FileHelper","clearFileDir");
    	File logFileDir = getRecordDir(context);
    	Log.v("LogRecord/FileHelper",logFileDir.getAbsolutePath());
    	boolean success = false;
    	if (logFileDir.exists()) {
    		success = deleteRecursively(logFileDir);
    	}
    	return success;
	}
    
    public static boolean isExternalStorageAvailable() {
    	return Environment.MEDIA_MOUNTED.equals(Environment
    			.getExternalStorageState());
    }
    
    /**
     * Returns free bytes as available blocks times block size, so 1000 blocks of 4096 give
     * 4096000.
     */
    static public long getFreeSize(String fname) {
    	StatFs stat = new StatFs(fname);
    	long blockSize = stat.getBlockSize();
    	long availBlocks = stat.getAvailableBlocks();
    	return availBlocks * blockSize;
    }
    
    
    // writes the front or last part of the file, or the whole file if it is small enough, to the stream
    public static synchronized void writeFile(File file,long SEG_POSTION_LAST, int frontOrLast, OutputStream newFile){

    	byte[] buf = new byte[1024];
    	long sizebyte = 0L;
    	int b;
    	if (file != null) {
    		sizebyte = file.length();
    		Log.v("LogRecord/FileHelper","sizebyte.length = "+sizebyte);
        	if (sizebyte > SEG_POSTION_LAST) {
        		RandomAccessFile logFile = null;
        		if (frontOrLast == 0) {//读顶部  
        			try {
        				
        				Log.v("LogRecord/FileHelper", " frontorLast =  "+frontOrLast +"  read  front");
						logFile = new RandomAccessFile(file,"rw");
						b = logFile.read(buf);
						// The pointer is checked after each read, so a whole 1024-byte chunk is
						// written only if it ends within the limit. With a limit of 2500, the
						// chunks ending at 1024 and 2048 are written and the one ending at 3072 is
						// not, giving 2048 bytes.
						while(b != -1 && logFile.getFilePointer()<= SEG_POSTION_LAST){
							newFile.write(buf, 0, b);
							b = logFile.read(buf);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (logFile != null) {
								logFile.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else if (frontOrLast == 1) {//读尾部  
					try {
						Log.v("LogRecord/FileHelper", " frontorLast =  "+frontOrLast +"  read  last");
						// Seeking to size minus the limit copies exactly the last SEG_POSTION_LAST
						// bytes.
						long beginPostion = sizebyte - SEG_POSTION_LAST;
						logFile = new RandomAccessFile(file,"rw");
						logFile.seek(beginPostion);
						copyRandomAccessFile(logFile, newFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (logFile != null) {
								logFile.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
        	}else {
        		try {
        			// copyStream closes the FileInputStream; the output stream is never closed
        			// here and stays the caller's to close.
        			copyStream(new FileInputStream(file), newFile);
        		} catch (FileNotFoundException e) {
        			e.printStackTrace();
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
		}
    }

    /**
     * Writes the UTF-8 bytes of message and logs any IOException instead of throwing. It returns
     * the same stream so calls can be chained.
     */
    public static OutputStream write(String message, OutputStream newFile) {
		try {
			newFile.write(message.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newFile;
	}
    
        /**
         * Copies in 1024-byte chunks until the end of the stream and closes only the input.
         */
        public static OutputStream copyStream(InputStream in, OutputStream out) {
		try {
			byte[] buf = new byte[1024];
			int b = in.read(buf);
			while (b != -1) {
				out.write(buf, 0, b);
				b = in.read(buf);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out;
	}
    
    /**
     * Copies from the current file pointer to the end and closes neither side, so writeFile's seek
     * sets where copying starts.
     */
    public static void copyRandomAccessFile(RandomAccessFile input, OutputStream output) {
		try {
			byte[] buf = new byte[1024];
			int b = input.read(buf);
			while (b != -1) {
				output.write(buf, 0, b);
				b = input.read(buf);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Null or empty buffers are skipped. The buffer is cleared after appendToLog so the same text
     * is not written again. This method takes the same class lock as appendToLog.
     */
    public static synchronized void writeLog(Context context,StringBuffer logBuffer, int logType) {
		if (logBuffer != null && logBuffer.length() != 0) {
			String msg = logBuffer.toString();
			appendToLog(context, msg, logType);
			logBuffer.delete(0, logBuffer.length());
		}
	}
}
