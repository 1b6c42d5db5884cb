/*
 * Holds one shared string constant, TEST, whose value is its own name.
 */
package tv.solrora.app.util;

public class Constants {

    public static final String TEST = "TEST";
}
