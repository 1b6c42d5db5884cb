/*
 * Smooth scroller for a RecyclerView that can shift the target position by a one-shot offset and
 * reports whether a scroll is running. Callers set the offset before the scroll; calculateDtToFit
 * adds it to the box start, clears it, and always aligns to the start edge.
 */
package tv.solrora.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

import cn.com.dragontec.smartlog.SmartLog;

public class CustomLinearSmoothScroller extends LinearSmoothScroller {

    private boolean isScrolling = false;
    private int nextOffset =0;
    public CustomLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Example: a view at 200–500 in a box starting at 0 with offset 40 gives a dt of 40 − 200
        // = −160, so the view ends up 40 pixels inside the start edge.
        boxStart = boxStart + nextOffset;
        nextOffset = 0;
        SmartLog.infoLog("zzz","zzz viewStart:"+viewStart +" viewEnd:"+viewEnd +
                " boxStart:"+boxStart+" boxEnd:"+boxEnd +" nextOffset:"+nextOffset );
        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, -1);
    }

    public void setNextOffset(int nextOffset) {
        this.nextOffset = nextOffset;
    }

    @Override
    protected void onStart() {
        // The flag is set before the base start and cleared after the base stop, so isScrolling is
        // true for the whole run.
        isScrolling = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isScrolling = false;
    }

    public boolean isScrolling() {
        return isScrolling;
    }
}
