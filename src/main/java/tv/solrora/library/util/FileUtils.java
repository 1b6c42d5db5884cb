package tv.solrora.library.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file at path (a directory with what it holds); a null or missing path is a no-op.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
