/*
 * Makes a WebView that ignores touch unless setEnableTouch(true) is called, and then passes events
 * to the normal WebView handling.
 */
package tv.solrora.app.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NoTouchWebView extends WebView {

    private boolean enableTouch = false;

    public NoTouchWebView(Context context) {
        super(context);
        enableTouch = false;
    }

    public NoTouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableTouch = false;
    }

    public NoTouchWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableTouch = false;
    }

    public void setEnableTouch(boolean isEnable) {
        enableTouch = isEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableTouch) {
            return super.onTouchEvent(event);
        } else {
            // Returning false reports the event as unconsumed, so the parent may handle it and the
            // WebView's own touch handling is skipped.
            return false;
        }
    }
}
