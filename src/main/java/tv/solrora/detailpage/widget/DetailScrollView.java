/*
 * Turns raw scroll changes into start and end notifications with a delayed polling task, and
 * passes each scroll change and hover change to optional listeners. It can also scroll to a chosen
 * child, clamped to a computed maximum. It swallows touch events and ignores rectangle-on-screen
 * requests. It inspects the call stack to drop scrollBy calls made by ScrollView's own focus and
 * layout paths. Hover events set the hovered flag and key events clear it, so the hover listener
 * hears each switch between pointer and key input.
 */
package tv.solrora.detailpage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import tv.solrora.detailpage.R;

public class DetailScrollView extends ScrollView {

    /**
     * Interval between polls of the scroll-end task.
     */
    private long delayMillis = 100;
    /**
     * Quiet time with no scroll change after which scrolling counts as ended.
     */
    private long minScrollMillis = 100;
    /**
     * -1 means no scroll is in progress; otherwise it holds the time of the latest scroll change.
     */
    private long lastScrollUpdate = -1;
    private IOnScrollEndListener mOnScrollEndListener;
    private IOnScrollChangeListener mOnScrollChangeListener;
    private IHoverStateChangedListener mHoverStateChangedListener;

    public DetailScrollView(Context context) {
        super(context);
        setHovered(false);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHovered(false);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHovered(false);
    }

    public void setOnDetailScrollStartEndListener(IOnScrollEndListener listener) {
        mOnScrollEndListener = listener;
    }

    public void setOnDetailScrollChangeListener(IOnScrollChangeListener mOnScrollChangeListener) {
        this.mOnScrollChangeListener = mOnScrollChangeListener;
    }

    public void setDetailScrollHoverChangedListener(IHoverStateChangedListener hoverStateChangedListener) {
        mHoverStateChangedListener = hoverStateChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the first change after idle fires start and posts the poll; setting the timestamp
        // right after keeps later changes from posting more tasks.
        if (lastScrollUpdate == -1) {
            if (mOnScrollEndListener != null) {
                mOnScrollEndListener.onScrollStart();
            }
            postDelayed(mScrollTask, delayMillis);
        }
        lastScrollUpdate = System.currentTimeMillis();
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    private Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Example: last change at 1000 ms and poll at 1150 ms gives 150 > 100, so end fires
            // and the sentinel resets; a poll at 1080 ms reposts itself instead.
            if ((currentTime - lastScrollUpdate) > minScrollMillis) {
                lastScrollUpdate = -1;
                if (mOnScrollEndListener != null) {
                    mOnScrollEndListener.onScrollEnd();
                }
            } else {
                postDelayed(this, delayMillis);
            }
        }
    };

    public interface IOnScrollEndListener {
        void onScrollStart();
        void onScrollEnd();
    }

    public interface IOnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface IHoverStateChangedListener{
        void hoverStateChanged();
    }

    public void smoothScrollToView(int layoutId, boolean needRequestFocus) {
        View layout = findViewById(layoutId);
        if (needRequestFocus)
            layout.requestFocus();
        int[] loc2 = new int[2];
        layout.getLocationInWindow(loc2);
        // Adds the child's window y to the current scroll offset to get the target scroll
        // position.
        int targetScroll = getScrollY() + loc2[1];
        View scrollLayout = findViewById(R.id.scroll_layout);
        // Measuring with an unspecified spec gives the full content height. Example: content 3000
        // px on a 1080 px screen gives max 1920, so a target of 2500 is clamped to 1920.
        scrollLayout.measure(0, 0);
        int height = ((scrollLayout)).getMeasuredHeight();
        int maxScroll = height - getResources()
                .getDisplayMetrics().heightPixels;
        if (maxScroll < 0)
            maxScroll = 0;
        if (targetScroll > maxScroll) {
            targetScroll = maxScroll;
        }
        smoothScrollTo(0, targetScroll);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        // Returning true without scrolling means focus and rectangle requests never move the view
        // on their own.
        return true;
    }


    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        return true;
    }

    public static final int HOVER = 0;
    public static final int KEY = 1;

    @Override
    public void scrollBy(int x, int y) {
        // Ignore the automatic scrolling ScrollView performs when a child gains focus or on layout
        StackTraceElement[] currentTrace = Thread.currentThread().getStackTrace();
        if (currentTrace != null) {
            int findTraceIndex = -1;
            for (int j = 0; j < currentTrace.length; j++) {
                final StackTraceElement itemTrace = currentTrace[j];
                // Finds the first frame named scrollBy, which is this method; the frames after it
                // are its callers.
                if (itemTrace.getMethodName().equals("scrollBy")) {
                    findTraceIndex = j;
                    break;
                }
            }
            if (findTraceIndex != -1 && findTraceIndex + 3 < currentTrace.length) {
                // Focus path: ScrollView.scrollToChild called from ScrollView.requestChildFocus,
                // which was reached through this class's requestChildFocus.
                final boolean checkStack1 = currentTrace[findTraceIndex + 1].getMethodName().equals("scrollToChild") &&
                        currentTrace[findTraceIndex + 1].getFileName().equals("ScrollView.java");
                final boolean checkStack2 = currentTrace[findTraceIndex + 2].getMethodName().equals("requestChildFocus")
                        && currentTrace[findTraceIndex + 2].getFileName().equals("ScrollView.java");
                final boolean checkStack3 = currentTrace[findTraceIndex + 3].getMethodName().equals("requestChildFocus")
                        && currentTrace[findTraceIndex + 3].getFileName().equals("DetailScrollView.java");

                if (checkStack1 && checkStack2 && checkStack3) {
                    return;
                }

                // Layout path: scrollToChild called from ScrollView.onLayout; this scroll is
                // dropped too.
                final boolean checkStack4 = currentTrace[findTraceIndex + 1].getMethodName().equals("scrollToChild") &&
                        currentTrace[findTraceIndex + 1].getFileName().equals("ScrollView.java");
                final boolean checkStack5 = currentTrace[findTraceIndex + 2].getMethodName().equals("onLayout")
                        && currentTrace[findTraceIndex + 2].getFileName().equals("ScrollView.java");

                if (checkStack4 && checkStack5) {
                    return;
                }
            }
        }
        // Any other caller, including explicit scrolls, reaches the normal scroll.
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
       super.requestChildFocus(child, focused);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch without calling super, so dragging never scrolls the view.
        return true;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Pointer movement marks the view hovered; onHoverChanged then notifies the listener.
        setHovered(true);
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event clears hovered, so switching back to key input is reported.
        setHovered(false);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        if(mHoverStateChangedListener != null){
            mHoverStateChangedListener.hoverStateChanged();
        }
    }
}
