/*
 * A RecyclerView for a TV list page that takes over D-pad focus movement and scroll distances.
 * When not in filter mode, dispatchKeyEvent asks FocusGridLayoutManager for the next position. If
 * that item's view is not laid out yet, the position is parked in needFocusPos and the list
 * scrolls, and onViewAdded or onChildAttachedToWindow hands focus over once the matching holder
 * shows up. smoothScrollBy reshapes each requested scroll using the section boundaries in the
 * layout manager's getSpecialPos list. Scroll-state changes gate key presses, pause or resume
 * Picasso loads and notify an optional ListRecyclerListener.
 */
package tv.solrora.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.solrora.adapter.FocusGridLayoutManager;
import tv.solrora.app.widget.MyRecyclerView;
import tv.solrora.listpage.R;

/**
 * Every key, scroll and focus path casts getLayoutManager() to FocusGridLayoutManager, so the view
 * must be given that layout manager before it receives keys or scroll requests.
 */
public class ListRecyclerView extends MyRecyclerView{
    public ListRecyclerView(Context context) {
        super(context);
    }

    public ListRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Completes a deferred focus request when the added child sits at needFocusPos. A non-TextView
     * item takes focus and the request is cleared. A TextView item only moves the request one
     * position on, so focus lands on the following item when it is added, e.g. a request for 4
     * where item 4 is a TextView becomes a request for 5.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        synchronized (posLock) {
            if (needFocusPos != -1) {
                ViewHolder viewHolder = getChildViewHolder(child);
                if (viewHolder != null && viewHolder.getAdapterPosition() == needFocusPos) {
                    if (viewHolder.itemView instanceof TextView) {
                        needFocusPos++;
                    } else {
                        viewHolder.itemView.requestFocus();
                        needFocusPos = -1;
                    }
                }
            }
        }
    }

    /**
     * Guards needFocusPos, which dispatchKeyEvent writes and both child callbacks read and clear.
     */
    final private Object posLock = new Object();

    /**
     * Runs the same check as onViewAdded. Whichever callback sees the matching child first handles
     * it, and the other then finds needFocusPos at -1 and does nothing.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        synchronized (posLock) {

            if (needFocusPos != -1) {
                ViewHolder viewHolder = getChildViewHolder(child);
                if (viewHolder != null && viewHolder.getAdapterPosition() == needFocusPos) {
                    if (viewHolder.itemView instanceof TextView) {
                        needFocusPos++;
                    } else {
                        viewHolder.itemView.requestFocus();
                        needFocusPos = -1;
                    }
                }
            }
        }
    }

    /**
     * Adapter position still waiting for focus; -1 means no request is pending.
     */
    private int needFocusPos = -1;

    /**
     * Turns a D-pad key code into the View.FOCUS_* constant passed to getNextViewPos, and returns
     * -1 for any other key.
     */
    private int getFindFocusDirection(int keycode) {
        int ret = -1;
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                ret = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                ret = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                ret = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                ret = View.FOCUS_DOWN;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Kept current by onScrollStateChanged; false while the list is dragging or settling.
     */
    private boolean isScrollIdle = true;
    /**
     * Starts true, so the custom key handling below stays off until setIsFilter(false) is called;
     * smoothScrollBy also picks different offsets per mode.
     */
    private boolean isFilter = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent evnet) {
        // Key-down presses are swallowed while a scroll is running, so focus cannot run ahead of
        // the content. Key-up events still pass through.
        if (evnet.getAction() == KeyEvent.ACTION_DOWN && !isScrollIdle) {
            return true;
        }
        FocusGridLayoutManager layoutManager = (FocusGridLayoutManager) getLayoutManager();
        if (!isFilter) {
            List<Integer> specialPos = ((FocusGridLayoutManager) getLayoutManager()).getSpecialPos();
            // In non-filter mode with no special-position list, every key event is consumed.
            if (specialPos == null) return true;
            if (evnet.getAction() == KeyEvent.ACTION_DOWN) {

            } else if (evnet.getAction() == KeyEvent.ACTION_UP) {

            }
            // Only key-down for down, up and right is handled here; left and all other events fall
            // through to the default handling at the end.
            if (evnet.getAction() == KeyEvent.ACTION_DOWN && (evnet.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || evnet.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || evnet.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && layoutManager != null) {
                // While the adapter's item count and the layout manager's total disagree, presses
                // are consumed instead of moving focus over stale positions.
                if (getAdapter().getItemCount() != layoutManager.getTotalCount())
                    return true;
                View fromView = getFocusedChild();
                int pos = getChildAdapterPosition(fromView);
                // The focused child has no adapter position, or nothing is focused. The first
                // completely visible item is focused instead, stepping one past it if it is a
                // special position, and scrolled into place with an offset chosen by span count.
                // The press is always consumed.
                if (pos == RecyclerView.NO_POSITION) {
                    SmartLog.debugLog("zzz", "zzz err2 from noposition");
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (specialPos.contains(Integer.valueOf(position))) {
                        position++;
                    }
                    ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
                    if (viewHolder != null) {
                        if (layoutManager.getSpanCount() == 5) {
                            smoothScrollToPositionWithOffset(position, getResources().getDimensionPixelOffset(tv.solrora.listpage.R.dimen.list_scroll_up_offset_v));
                            viewHolder.itemView.requestFocus();
                            viewHolder.itemView.requestFocusFromTouch();
                        } else {
                            smoothScrollToPositionWithOffset(position, getResources().getDimensionPixelOffset(tv.solrora.listpage.R.dimen.list_scroll_up_offset_h));
                            viewHolder.itemView.requestFocus();
                            viewHolder.itemView.requestFocusFromTouch();
                        }
                    }
                    return true;
                }
                if (layoutManager.getSpanCount() == 5) {
                    layoutManager.getScrollAction();
                }
                // Asks the layout manager which adapter position focus should move to from pos in
                // the key's direction.
                int target = layoutManager.getNextViewPos(pos, getFindFocusDirection(evnet.getKeyCode()));
                if (target != RecyclerView.NO_POSITION) {
                    ViewHolder viewHolder = findViewHolderForAdapterPosition(target);
                    // The target is not laid out, so it is recorded in needFocusPos and the list
                    // scrolls toward it. Focus is applied later by the child-added callbacks.
                    if (viewHolder == null) {
                        synchronized (posLock) {
                            needFocusPos = target;

                            int spanCount = ((FocusGridLayoutManager) getLayoutManager()).getSpanCount();
                            if (evnet.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || evnet.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                // On the last item, a down or right press that yields the same
                                // position is left to the default handling instead of scrolling.
                                if (pos == target) {
                                    if (pos == layoutManager.getTotalCount() - 1) {
                                        SmartLog.debugLog("zzz", "zzz errscroll  dispatchKey right action = " + evnet.getAction());
                                        return super.dispatchKeyEvent(evnet);
                                    }
                                }
                                if (spanCount == 5) {
                                    smoothScrollToPositionWithOffset(needFocusPos, getResources().getDimensionPixelOffset(tv.solrora.listpage.R.dimen.list_scroll_up_offset_v));
                                } else {
                                    smoothScrollToPositionWithOffset(needFocusPos, getResources().getDimensionPixelOffset(tv.solrora.listpage.R.dimen.list_scroll_up_offset_h));
                                }
                            } else if (evnet.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                                // firstPos bounds the top rows, capped at the span count. With one
                                // special position, 20 items and 5 spans, count is 19, so firstPos
                                // is 5. With special positions [0, 4], count is 4 - 2 = 2, so
                                // firstPos is 2. With no special positions it stays 0.
                                int firstPos = 0;
                                if (specialPos.size() == 1) {
                                    int count = layoutManager.getTotalCount() - 1;
                                    if (count > spanCount) {
                                        firstPos = spanCount;
                                    } else firstPos = count;
                                } else if (specialPos.size() > 1) {
                                    int count = specialPos.get(1) - 2;
                                    if (count > spanCount) {
                                        firstPos = spanCount;
                                    } else {
                                        firstPos = count;
                                    }
                                }
                                // From those top rows, an up press cancels the pending request and
                                // gets the default handling. Otherwise the list scrolls to the
                                // target.
                                if (pos <= firstPos) {
                                    needFocusPos = -1;
                                    return super.dispatchKeyEvent(evnet);
                                } else {
                                    if (spanCount == 5) {
                                        smoothScrollToPositionWithOffset(needFocusPos, getResources().getDimensionPixelOffset(tv.solrora.listpage.R.dimen.list_scroll_up_offset_v));
                                    } else {
                                        smoothScrollToPositionWithOffset(needFocusPos, getResources().getDimensionPixelOffset(tv.solrora.listpage.R.dimen.list_scroll_up_offset_h));
                                    }
                                }
                            }
                            return true;
                        }
                    } else {
                        // A TextView target cannot take focus here, so the next position is used
                        // instead. If that item is already laid out, the press falls through to
                        // the default handling. Otherwise it is deferred and scrolled to with zero
                        // offset.
                        if (viewHolder.itemView instanceof TextView) {
                            target += 1;
                            if (findViewHolderForAdapterPosition(target) != null) {
                                SmartLog.debugLog("zzz", "zzz err2 textView viewHodler find");
                            } else {
                                synchronized (posLock) {
                                    needFocusPos = target;
                                    smoothScrollToPositionWithOffset(needFocusPos, 0);
                                    return true;
                                }
                            }
                        } else {
                            SmartLog.debugLog("zzz", "zzz err2 find sth");
                            // With 3 spans, unless the press stays on the last line, a target in
                            // the first row after its section's special position is focused and
                            // scrolled with the offset. For a special position of 10, that means
                            // targets 11 and 12.
                            if (layoutManager.getSpanCount() == 3) {
                                if (!(pos == target && layoutManager.isLastLine(pos))) {
                                    int ret = layoutManager.findIndexInBySpecialPos(target);
                                    if (target > specialPos.get(ret) && target < specialPos.get(ret) + layoutManager.getSpanCount()) {
                                        synchronized (posLock) {
                                            viewHolder.itemView.requestFocus();
                                            viewHolder.itemView.requestFocusFromTouch();
                                            smoothScrollToPositionWithOffset(target, (int)
                                                    getResources().getDimensionPixelOffset(tv.solrora.listpage.R.dimen.list_scroll_up_offset_h));
                                            return true;
                                        }
                                    } else if (evnet.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                                            && layoutManager.findFirstCompletelyVisibleItemPosition() > 1) {
                                        int fisrtVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                                        if (target < fisrtVisiblePos) {
                                            needFocusPos = target;
                                            viewHolder.itemView.requestFocus();
                                            viewHolder.itemView.requestFocusFromTouch();
                                            smoothScrollToPositionWithOffset(needFocusPos, getResources().getDimensionPixelOffset(tv.solrora.listpage.R.dimen.list_scroll_up_offset_h));
                                            needFocusPos = -1;
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    SmartLog.debugLog("zzz", "zzz err2 target noposition");
                }
            }
        }

        // Every case not consumed above, including all filter-mode events, uses the stock
        // RecyclerView key handling.
        return super.dispatchKeyEvent(evnet);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Idle resumes Picasso requests tagged "filter_list" and reports onScrollIdle. Dragging
        // and settling pause that tag and report onScroll, so image loads wait until scrolling
        // stops.
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                isScrollIdle = true;
                Picasso.with(getContext()).resumeTag("filter_list");
                if (mRecyclerListener != null) {
                    mRecyclerListener.onScrollIdle();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                isScrollIdle = false;
                Picasso.with(getContext()).pauseTag("filter_list");
                if (mRecyclerListener != null) {
                    mRecyclerListener.onScroll();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                isScrollIdle = false;
                Picasso.with(getContext()).pauseTag("filter_list");
                if (mRecyclerListener != null) {
                    mRecyclerListener.onScroll();
                }
                break;
        }
    }

    /**
     * Refuses the framework's automatic bring-into-view scroll while the view is hovered, or when
     * the child's top (pos[1], its on-screen y) is below the display height. Returning false means
     * no scroll happens for that request.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        int[] pos = new int[2];
        child.getLocationOnScreen(pos);
        SmartLog.infoLog("zzz", "requestChildRectangleOnScreen rect:" + rect + " pos:" + pos[1]);
        if (isHovered() || pos[1] > getResources().getDisplayMetrics().heightPixels)
            return false;
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }

    /**
     * Delegates to the layout manager's own offset scroll; it is synchronized on this view, the
     * same monitor smoothScrollBy uses.
     */
    public synchronized void smoothScrollToPositionWithOffset(int position, int offset) {
        FocusGridLayoutManager layoutManager = (FocusGridLayoutManager) getLayoutManager();
        layoutManager.smoothScrollToPositionWithOffset(position, offset);
    }

    /**
     * Requests are dropped entirely while this view, the layout manager's custom scroll or its
     * smooth scroller is already moving. Negative dy (upward) is lengthened by an extra offset in
     * non-filter mode. Positive dy is reshaped per section before the scroll is passed on.
     */
    @Override
    public synchronized void smoothScrollBy(int dx, int dy) {
        if (!isScrolling() && !((FocusGridLayoutManager) getLayoutManager()).isCustomScrolling() &&
                !getLayoutManager().isSmoothScrolling()) {
            SmartLog.infoLog("zzz", "zzz data smoothScrollBy before:" + dy);
            if (dy < 0) {
                if (!isFilter) {
                    if (((FocusGridLayoutManager) getLayoutManager()).getSpanCount() == 3) {
                        dy -= getResources().getDimensionPixelSize(R.dimen.list_scroll_up_offset_h);
                    } else {
                        dy -= getResources().getDimensionPixelSize(R.dimen.list_scroll_up_offset_v);
                    }
                }
            } else if (dy > 0) {
                if (isFilter) {
                    if (((FocusGridLayoutManager) getLayoutManager()).getSpanCount() == 3) {
                        dy += getResources().getDimensionPixelSize(R.dimen.filter_layout_poster_recyclerview_h_scroll_offset);
                    }
                } else {
                    // nextPos, the first item not fully visible, decides which section row the
                    // scroll is heading into.
                    int lastCompVisiblePos = ((FocusGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    int lastVisiblePos = ((FocusGridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                    getLayoutManager().getFocusedChild();
                    List<Integer> specialPos = ((FocusGridLayoutManager) getLayoutManager()).getSpecialPos();
                    int spanCount = ((FocusGridLayoutManager) getLayoutManager()).getSpanCount();
                    if (spanCount != 3) {
                        int nextPos = lastCompVisiblePos + 1;
                        boolean isSectionLastLine = false;
                        boolean isSectionFirstLine = false;
                        int index = -1;
                        // Picks the section whose special position precedes nextPos, falling back
                        // to the last section. With special positions [0, 11, 20], nextPos 14
                        // stops at i = 2, so index is 1.
                        for (int i = 1; i < specialPos.size(); i++) {
                            if (nextPos < specialPos.get(i)) {
                                index = i - 1;
                                break;
                            }
                        }
                        if (index == -1)
                            index = specialPos.size() - 1;
                        int count;
                        if (index < specialPos.size() - 1) {
                            // count is the number of items in that section, excluding its special
                            // position. For the example above it is 20 - 11 - 1 = 8.
                            count = specialPos.get(index + 1) - specialPos.get(index) - 1;
                        } else {
                            count = ((FocusGridLayoutManager) getLayoutManager()).getTotalCount() - specialPos.get(specialPos.size() - 1) - 1;
                        }
                        // Continuing the example with 5 spans: sectionPos is 3, lastLineCount is 8
                        // % 5 = 3, and the last-line test 3 >= 5 fails. The first-line test 3 <= 5
                        // holds, so the list scrolls to position 14 by position instead of by
                        // pixels.
                        int sectionPos = nextPos - specialPos.get(index);
                        int lastLineCount = count % spanCount;
                        // A section that fills its rows exactly counts a full row as its last
                        // line.
                        if (lastLineCount == 0) {
                            lastLineCount = spanCount;
                        }
                        if (sectionPos >= count - lastLineCount) {
                            isSectionLastLine = true;
                        }
                        if (sectionPos <= spanCount) {
                            isSectionFirstLine = true;
                        }
                        if (isSectionLastLine) {
                            // Entering a section's last line adds the label margin so the space
                            // below it comes into view.
                            dy += getResources().getDimensionPixelSize(R.dimen.gridview_main_panel_labelTextMarginBottom);
                        }
                        if (isSectionFirstLine) {
                            SmartLog.infoLog("zzz", "zzz data smoothScrollBy after pos:" + nextPos);
                            smoothScrollToPositionWithOffset(nextPos, getResources().getDimensionPixelOffset(R.dimen.list_scroll_up_offset_v));
                            return;
                        }
                        if (specialPos.contains(Integer.valueOf(lastVisiblePos))) {

                        }
                    } else {
                        int nextPos = lastCompVisiblePos + 1;
                        boolean isSectionLastLine = false;
                        boolean isSectionFirstLine = false;
                        // With 3 spans, the section index comes from the layout manager's
                        // findIndexInBySpecialPos instead of the loop above.
                        int index = ((FocusGridLayoutManager) getLayoutManager()).findIndexInBySpecialPos(nextPos);
                        int count;
                        if (index < specialPos.size() - 1) {
                            count = specialPos.get(index + 1) - specialPos.get(index) - 1;
                        } else {
                            count = ((FocusGridLayoutManager) getLayoutManager()).getTotalCount() - specialPos.get(specialPos.size() - 1) - 1;
                        }
                        int sectionPos = nextPos - specialPos.get(index);
                        int lastLineCount = count % spanCount;
                        if (lastLineCount == 0) {
                            lastLineCount = spanCount;
                        }
                        if (sectionPos >= count - lastLineCount) {
                            isSectionLastLine = true;
                        }
                        if (sectionPos <= spanCount) {
                            isSectionFirstLine = true;
                        }
                        // A middle row gets the poster scroll offset. The last line gets that
                        // offset plus the label margin. The first line scrolls to nextPos with the
                        // offset and returns. For count 8 with 3 spans, the last line starts at
                        // sectionPos 6.
                        if (!isSectionFirstLine && !isSectionLastLine) {
                            dy += getResources().getDimensionPixelSize(R.dimen.filter_layout_poster_recyclerview_h_scroll_offset);
                        } else {
                            if (isSectionLastLine) {
                                dy += getResources().getDimensionPixelSize(R.dimen.gridview_main_panel_labelTextMarginBottom);
                                dy += getResources().getDimensionPixelSize(R.dimen.filter_layout_poster_recyclerview_h_scroll_offset);
                            }
                            if (isSectionFirstLine) {
                                SmartLog.infoLog("zzz", "zzz data smoothScrollBy after pos:" + nextPos);
                                smoothScrollToPositionWithOffset(nextPos, getResources().getDimensionPixelOffset(R.dimen.list_scroll_up_offset_h));
                                return;
                            }
                        }
                    }
                }
            }
            SmartLog.infoLog("zzz", "zzz data smoothScrollBy after:" + dy);
            // The possibly adjusted dy goes to the normal smooth scroll; dx is never changed.
            super.smoothScrollBy(dx, dy);
        }
    }

    public void setIsFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    /**
     * Optional scroll-state receiver; while it is null, scroll changes only update key gating and
     * Picasso.
     */
    private ListRecyclerListener mRecyclerListener = null;

    public void setListRecyclerListener(ListRecyclerListener l) {
        mRecyclerListener = l;
    }

    /**
     * Callbacks driven by onScrollStateChanged: onScrollIdle when scrolling settles to idle, and
     * onScroll on each change to dragging or settling.
     */
    public interface ListRecyclerListener {
        void onScrollIdle();

        void onScroll();

        void updateTab();
    }
}
