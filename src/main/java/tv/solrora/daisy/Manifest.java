/*
 * Holds the app's package-prefixed custom permission name as a string constant.
 */
package tv.solrora.daisy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "tv.solrora.daisy.permission.JPUSH_MESSAGE";
    }
}
