package tv.solrora.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar that sets its progress drawable's right edge at the current progress fraction of
 * the view's measured width. Both setProgress and onDraw recompute that edge, so the drawable's
 * width follows the progress as it changes and again on each redraw.
 */
public class DownloadProgress extends ProgressBar {

    public DownloadProgress(Context context) {
        super(context);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getProgressDrawable();
        if (d != null) {
            Rect bounds = d.getBounds();
            // Example: with bounds.left 0, a measured width of 400, progress 30 and max 120, right
            // becomes 0 + 400 * 0.25 = 100.
            bounds.right = (int) (bounds.left + getMeasuredWidth() * ((float) getProgress() / getMax()));
            d.setBounds(bounds);
            // The resized drawable is drawn after super.onDraw, on top of what the superclass
            // drew.
            d.draw(canvas);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        Drawable d = getProgressDrawable();
        if (d != null) {
            Rect bounds = d.getBounds();
            // This uses the same width formula as onDraw, so both paths give the same edge for the
            // same progress.
            bounds.right = (int) (bounds.left + getMeasuredWidth() * ((float) getProgress() / getMax()));
            d.setBounds(bounds);
            setProgressDrawable(d);
        }
    }
}
