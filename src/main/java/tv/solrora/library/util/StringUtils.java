package tv.solrora.library.util;

public class StringUtils {

    /**
     * Null or "" counts as empty; blanks do not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
