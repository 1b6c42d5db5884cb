/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with the shorter side as
 * its diameter. A 200x120 view shows a round picture 120 wide in its middle.
 */
package tv.solrora.detailpage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture inside the largest circle the view holds (the star list's
 * round portraits).
 */
public class CircleImageView extends ImageView {

    /**
     * Reused on every draw so that no Path is allocated per frame; it is reset before each
     * rebuild.
     */
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save/restore limits the clip to this view's own drawing, so later drawing on the shared
        // canvas is not clipped.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
