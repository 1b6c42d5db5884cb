/*
 * Shows the text as a short toast; call it from a thread with a Looper, usually the main thread.
 */
package tv.solrora.app.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastTip {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
