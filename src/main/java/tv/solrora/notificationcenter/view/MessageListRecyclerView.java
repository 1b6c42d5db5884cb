/*
 * A paged vertical list for D-pad, hover and tap input: it scrolls a whole page only when the
 * child asking to be shown lies off screen, swallows key input while a scroll runs, drops touch
 * move events, and can give focus to a chosen adapter position once that row's view is attached.
 * Hover events set the hovered flag and key events clear it, so requestChildRectangleOnScreen does
 * no scrolling of its own while the pointer is in use. scrollState is copied from
 * onScrollStateChanged and read by dispatchKeyEvent.
 */
package tv.solrora.notificationcenter.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.com.dragontec.smartlog.SmartLog;

import tv.solrora.notificationcenter.adapter.MessageListAdapter;

public class MessageListRecyclerView extends RecyclerView {


    /**
     * One-shot target position; -1 means none, and it is reset once the matching child attaches.
     */
    private int needFocusedPos = -1;
    private  int scrollState = SCROLL_STATE_IDLE;
    public MessageListRecyclerView(Context context) {
        this(context, null);
    }

    public MessageListRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageListRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        int pos = getChildAdapterPosition(child);
        if (needFocusedPos != -1 && pos == needFocusedPos) {
            needFocusedPos = -1;
            // The row only exists after layout, so focus is requested here rather than when the
            // position is set.
            child.requestFocus();
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {

        boolean needAllowInterception = false;
        // While hovered, no scroll is done and true is returned, so the pointer does not drag the
        // list around.
        if(!isHovered()) {
            final int parentTop = getPaddingTop();
            final int parentBottom = getHeight() - getPaddingBottom();
            final int childTop = child.getTop() + rect.top;
            final int childBottom = childTop + rect.height();
            final int offScreenTop = Math.min(0, childTop - parentTop);
            final int offScreenBottom = Math.max(0, childBottom - parentBottom);
            int dy = 0;
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            int srceenHeight = getResources().getDisplayMetrics().heightPixels;
            // Only scroll when the child lies outside the screen; then move a whole page
            if(location[1] >= srceenHeight || location[1] < 0){
                if (offScreenTop != 0) {
                    // The child is above the top, so dy is negative and its bottom lands next to
                    // the bottom edge, showing the earlier page: with parentBottom 600 and a child
                    // spanning -100 to 0, dy = 0 - 600 - 1 = -601.
                    dy = childBottom - parentBottom -1;
                }else if(offScreenBottom != 0){
                    // The child is below the bottom, so it is scrolled up until its top meets the
                    // top padding, starting the next page with it.
                    dy  = childTop -parentTop;
                }
            }

            if (dy != 0) {
                if (immediate) {
                    scrollBy(0,dy);
                } else {
                    smoothScrollBy(0,dy);
                }
                // True only when a scroll was started here.
                needAllowInterception = true;
            }
        }else{
            needAllowInterception = true;
        }
        return needAllowInterception;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Clears the flag set by dispatchHoverEvent so that focus moves from keys go through the
        // page scroll logic.
        setHovered(false);
        boolean handle = false;

        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            // Keys are consumed and not passed on until the scroll settles, so focus cannot jump
            // again before the next page is laid out.
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                View view = getFocusedChild();
                if (view != null) {
                    int pos = getChildAdapterPosition(view);
                    if (getAdapter() != null && getAdapter() instanceof MessageListAdapter) {
                        if (pos % ((MessageListAdapter) getAdapter()).getOnePageCount() == 0) {

                        }
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                View view = getFocusedChild();
                if (view != null) {
                    int pos = getChildAdapterPosition(view);
                    if (getAdapter() != null && getAdapter() instanceof MessageListAdapter) {
                        if (pos % ((MessageListAdapter) getAdapter()).getOnePageCount() == ((MessageListAdapter) getAdapter()).getOnePageCount() - 1) {

                        }
                    }
                }
            }
        }
        handle = super.dispatchKeyEvent(event);
        return handle;
    }


    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        setHovered(true);
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Move events are consumed without being passed on, which blocks drag scrolling while
            // down and up events still reach the children.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        scrollState = state;
        // Logged for each state change.
        SmartLog.debugLog("onScrollStateChanged", String.format("scrollState = %d", scrollState));
        super.onScrollStateChanged(state);
    }
    /**
     * Gives focus to the first fully visible row when no child has it. The layout manager must be
     * a LinearLayoutManager or the cast fails. Nothing happens if no row is fully visible or its
     * holder is not found.
     */
    public void requestChildFocus(){
        View view = getFocusedChild();
        if(view == null){
            int pos = ((LinearLayoutManager)getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (pos != RecyclerView.NO_POSITION) {
                ViewHolder viewHolder = findViewHolderForAdapterPosition(pos);
                if(viewHolder!=null) {
                    View itemView = viewHolder.itemView;
                    itemView.requestFocus();
                }
            }
        }
    }

    /**
     * Takes effect on the next attach of that position's view; an already attached view does not
     * take focus from this call.
     */
    public void setNeedFocusedPos(int pos) {
        needFocusedPos = pos;
    }

}
