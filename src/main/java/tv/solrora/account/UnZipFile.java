/*
 * Extracts every entry of a zip archive into an output directory, stopping at the first entry that
 * lands outside it or that fails to open, read or write. Directory entries are made with mkdir;
 * file entries get a path from getRealFileName, which also creates parent directories, and are
 * copied through a 1024-byte buffer. Both kinds are checked by isInside against canonical paths.
 * The result is true only if every entry was written and the archive closed; after a stop, files
 * already written stay on disk.
 */
package tv.solrora.account;

import cn.com.dragontec.smartlog.SmartLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipFile
{
  private static final String TAG = UnZipFile.class.getSimpleName();

  public static boolean upZipFile(String zipFileString, String outPath)
  {
    ZipFile zfile;
 
    try {
      zfile = new ZipFile(zipFileString); } catch (IOException e1) {
      e1.printStackTrace();
      // If the archive cannot be opened, nothing is extracted and there is nothing to close.
      return false;
    }
    Enumeration zList = zfile.entries();
    ZipEntry ze = null;
    byte[] buf = new byte[1024];
    boolean ret = true;
    while (zList.hasMoreElements()) {
      ze = (ZipEntry)zList.nextElement();
      if (ze.isDirectory()) {
        // Joined by plain string concatenation, so outPath needs a trailing separator: "/data/out"
        // plus "img/" gives "/data/outimg/", which isInside rejects, and extraction stops.
        String dirstr = outPath + ze.getName();
        SmartLog.infoLog("zzz","dirstr="+dirstr);
        dirstr.trim();
        File f = new File(dirstr);
        if (!isInside(outPath, f)) {
          SmartLog.debugLog(TAG, "entry outside outPath: " + ze.getName());
          ret = false;
          break;
        }
        f.mkdir();
      }else {
	        File realFile = getRealFileName(outPath, ze.getName());
	        if (realFile == null) {
	          SmartLog.debugLog(TAG, "entry outside outPath: " + ze.getName());
	          ret = false;
	          break;
	        }
	        FileOutputStream fos;
	        try {
	          fos = new FileOutputStream(realFile);
	        } catch (FileNotFoundException e) {
	          SmartLog.errorLog("Unzip", "", e);
	          ret = false;
	          break;
        }
        OutputStream os = new BufferedOutputStream(fos);
        InputStream is;
        try {
          is = new BufferedInputStream(zfile.getInputStream(ze));
        } catch (IOException e) {
          SmartLog.errorLog("Unzip", "", e);
          // The output stream is closed before leaving, but the empty file it created stays.
          try { os.close(); } catch (IOException e2) { }
          ret = false;
          break;
        }
        int readLen = 0;
        try {
          while ((readLen = is.read(buf, 0, 1024)) != -1) {
            os.write(buf, 0, readLen);
          }
        } catch (IOException e) {
          SmartLog.errorLog("Unzip", "", e);
          try { is.close(); } catch (IOException e2) { }
          try { os.close(); } catch (IOException e2) { }
          ret = false;
          break;
        }
        try {
          is.close();
          os.close();
        } catch (IOException e) {
          SmartLog.errorLog("Unzip", "", e);
          ret = false;
          break;
        }
      }
      
    }

    try {
      // Reached after a normal end and after every break, so the archive is closed in both cases.
      zfile.close();
    } catch (IOException e) {
      SmartLog.errorLog("Unzip", "", e);
      ret = false;
    }
    return ret;
  }

  private static File getRealFileName(String baseDir, String absFileName)
  {
    SmartLog.debugLog(TAG, "baseDir="+baseDir+"------absFileName="+absFileName);
    // Backslashes become slashes, so entries named with Windows separators also split into
    // directories.
    absFileName = absFileName.replace("\\", "/");
    SmartLog.debugLog(TAG, "absFileName="+absFileName);
    String[] dirs = absFileName.split("/");
    SmartLog.debugLog(TAG, "dirs="+dirs);
    File ret = new File(baseDir);
    String substr = null;
    if (dirs.length > 1) {
      for (int i = 0; i < dirs.length - 1; i++) {
        substr = dirs[i];
        ret = new File(ret, substr);
      }
      substr = dirs[(dirs.length - 1)];
      File file = new File(ret, substr);
      // The check runs before mkdirs, so a rejected entry never creates directories outside
      // baseDir.
      if (!isInside(baseDir, file))
        return null;
      if (!ret.exists())
        ret.mkdirs();
      ret = file;
    } else {
      // A name with no separator goes directly under baseDir.
      ret = new File(ret, absFileName);
      if (!isInside(baseDir, ret))
        return null;
    }
    return ret;
  }

  private static boolean isInside(String baseDir, File target)
  {
    try {
      String base = new File(baseDir).getCanonicalPath();
      String path = target.getCanonicalPath();
      // Appending the separator stops "/data/out" from matching "/data/outside/x" as a prefix.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.equals(base) || path.startsWith(prefix);
    } catch (IOException e) {
      // A path that cannot be resolved counts as outside, which stops the extraction.
      return false;
    }
  }
}
