package tv.solrora.searchpage.utils;

import android.view.View;

/**
 * Shared helpers of the search and detail pages.
 */
public class JasmineUtil {

    /** Focus look: the view grows by a tenth around its centre. */
    public static void scaleOut3(View view) {
        view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).start();
    }

    /** Focus left: the view goes back to its own size. */
    public static void scaleIn3(View view) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
    }
}
