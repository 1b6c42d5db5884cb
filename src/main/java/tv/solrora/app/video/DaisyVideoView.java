package tv.solrora.app.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The app's VideoView (ad videos of the floating popups).
 */
public class DaisyVideoView extends VideoView {

    public DaisyVideoView(Context context) {
        super(context);
    }

    public DaisyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaisyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Releases the media player; clearTargetState also drops the wish to play (stopPlayback),
     * otherwise the view may resume later (suspend).
     */
    public void release(boolean clearTargetState) {
        if (clearTargetState) {
            stopPlayback();
        } else {
            suspend();
        }
    }
}
