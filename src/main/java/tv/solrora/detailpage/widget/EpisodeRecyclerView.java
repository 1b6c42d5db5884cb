/*
 * Runs a horizontal, focus-driven list used for either an episode list or an episode-range list,
 * switching its behaviour on the view id. It pages by a full visible span when key navigation
 * reaches an item that is not laid out, stores the target in nextFocusRequest, and focuses that
 * item when it attaches after the scroll. dispatchKeyEvent moves focus between the two sibling
 * lists and the sections below or above them, matching items by the horizontal centre of the last
 * focused item via requestFocusByLocation. Hover events mark the view as hovered and key events
 * clear that flag, which selects the branch requestChildRectangleOnScreen takes.
 */
package tv.solrora.detailpage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tv.solrora.detailpage.R;
import tv.solrora.detailpage.Utils;
import tv.solrora.detailpage.adapter.EpisodeAdapter;
import tv.solrora.detailpage.adapter.EpisodeRangeAdapter;

public class EpisodeRecyclerView extends BaseRecyclerView {
    private int type;
    /**
     * Kept in step with the RecyclerView scroll state; dispatchKeyEvent applies its own navigation
     * only while this is true, so keys pressed during a drag or smooth scroll go straight to the
     * default handling.
     */
    private boolean isScrollIdle = true;
    /**
     * Set from outside through setLastFocusPos and defaults to 0; the key handler reads it as an
     * adapter position to find the item whose centre guides focus into the next list and whose
     * title gets the selected colour.
     */
    private int lastFocusPos;
    /**
     * Adapter position of the current episode, read by clearOldPos and requestNewPos to find the
     * item to recolour.
     */
    private int currentEpisode;
    private int needFocusPos = -1;
    /**
     * Adapter position waiting for focus after a paging scroll, or -1 when nothing is pending;
     * focusSearch sets it and onChildAttachedToWindow consumes it.
     */
    private int nextFocusRequest = -1;
    private int nextSelectedRequest = -1;
    /**
     * Scratch rectangle reused by requestChildRectangleOnScreen for getGlobalVisibleRect, so a new
     * Rect is not allocated on every focus change.
     */
    private Rect mRect = new Rect();

    /**
     * The two shorter constructors delegate here, so every instance gets the drawing cache at high
     * quality and no overscroll glow.
     */
    public EpisodeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public EpisodeRecyclerView(Context context) {
        this(context, null);
    }


    public EpisodeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Finishes a page turn that focusSearch started: the item it asked for may only exist once the
     * smooth scroll brings it into layout.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        // A child attached while this view is off the window does not take the pending focus, and
        // the request stays set.
        if (!isAttachedToWindow()) {
            return;
        }
        if (nextFocusRequest != -1) {
            int pos = getChildAdapterPosition(child);
            if (pos == nextFocusRequest) {
                child.requestFocus();
                if (mOnItemFocusChangeListener != null) {
                    mOnItemFocusChangeListener.onItemFocusGain(child, getChildAdapterPosition(child));
                }
                // Reset only after the matching child is found, so other children attached during
                // the same scroll leave the request in place until the target appears.
                nextFocusRequest = -1;
            }
        }
        super.onChildAttachedToWindow(child);
    }

    /**
     * Replaces the default scroll-into-view with a paging rule: a child cut off on the left is
     * scrolled until its right edge meets the right padding edge, and one cut off on the right
     * until its left edge meets the left padding edge. For example, with padding edges at 0 and
     * 1000 and a 100-wide child at -50..50, offScreenRight is -950, and scrolling by -950 puts the
     * child at 900..1000.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {

        // In hover mode only the range list scrolls, and the method returns true even when nothing
        // moved; the episode list does not scroll at all while hovered.
        if (isHovered()) {
            boolean scrolled = false;
            if (getId() == R.id.episode_range_recyclerview) {
                final int parentLeft = getPaddingLeft();
                final int parentTop = getPaddingTop();
                final int parentRight = getWidth() - getPaddingRight();
                final int parentBottom = getHeight() - getPaddingBottom();

                // make sure the child is visible
                final int childLeft = (int) child.getLeft() + rect.left;
                final int childTop = (int) child.getTop() + rect.top;
                final int childRight = childLeft + rect.width();
                final int childBottom = childTop + rect.height();

                final int offScreenLeft = childLeft - parentLeft;
                final int offScreenTop = childTop - parentTop;
                final int offScreenRight = childRight - parentRight;
                final int offScreenBottom = childBottom - parentBottom;

                int dx = 0;
                int dy = 0;
                // Scrolling happens only when the child is partly clipped, that is, when its
                // visible global width differs from its full width; a fully shown child and one
                // with no visible area both leave dx at 0.
                boolean isVisible = child.getGlobalVisibleRect(mRect) && (mRect.width() != child.getWidth());
                if (isVisible) {
                    if (childLeft < parentLeft) {
                        dx = offScreenRight;
                    } else if (childRight > parentRight) {
                        dx = offScreenLeft;
                    }
                }


                if (dx != 0 || dy != 0) {

                    if (immediate) {
                        scrollBy(dx, dy);
                    } else {
                        smoothScrollBy(dx, dy);
                    }
                }
            }

            scrolled = true;
            return scrolled;

        } else if (getId() == R.id.episode_recyclerview) {
            boolean scrolled = false;
            if (mOnItemFocusChangeListener != null) {
                mOnItemFocusChangeListener.onItemFocusGain(child, getChildAdapterPosition(child));
            }
            final int parentLeft = getPaddingLeft();
            final int parentTop = getPaddingTop();
            final int parentRight = getWidth() - getPaddingRight();
            final int parentBottom = getHeight() - getPaddingBottom();

            // make sure the child is visible
            final int childLeft = (int) child.getLeft() + rect.left;
            final int childTop = (int) child.getTop() + rect.top;
            final int childRight = childLeft + rect.width();
            final int childBottom = childTop + rect.height();

            final int offScreenLeft = childLeft - parentLeft;
            final int offScreenTop = childTop - parentTop;
            final int offScreenRight = childRight - parentRight;
            final int offScreenBottom = childBottom - parentBottom;

            int dx = 0;
            int dy = 0;
                if (childLeft < parentLeft) {
                    dx = offScreenRight;
                } else if (childRight > parentRight) {
                    dx = offScreenLeft;
                }

            // The result is true only when a scroll was actually started, which lets RecyclerView
            // know whether the request was handled.
            if (dx != 0 || dy != 0) {

                if (immediate) {
                    scrollBy(dx, dy);
                } else {
                    smoothScrollBy(dx, dy);
                }
                scrolled = true;
            }
            return scrolled;
        } else {
            // Any other id uses the same paging rule as the hovered range list but without
            // notifying a listener, and it returns true only if it scrolled.
            boolean scrolled = false;
            final int parentLeft = getPaddingLeft();
            final int parentTop = getPaddingTop();
            final int parentRight = getWidth() - getPaddingRight();
            final int parentBottom = getHeight() - getPaddingBottom();

            // make sure the child is visible
            final int childLeft = (int) child.getLeft() + rect.left;
            final int childTop = (int) child.getTop() + rect.top;
            final int childRight = childLeft + rect.width();
            final int childBottom = childTop + rect.height();

            final int offScreenLeft = childLeft - parentLeft;
            final int offScreenTop = childTop - parentTop;
            final int offScreenRight = childRight - parentRight;
            final int offScreenBottom = childBottom - parentBottom;

            int dx = 0;
            int dy = 0;
            boolean isVisible = child.getGlobalVisibleRect(mRect) && (mRect.width() != child.getWidth());
            if (isVisible) {
                if (childLeft < parentLeft) {
                    dx = offScreenRight;
                } else if (childRight > parentRight) {
                    dx = offScreenLeft;
                }
            }

            if (dx != 0 || dy != 0) {

                if (immediate) {
                    scrollBy(dx, dy);
                } else {
                    smoothScrollBy(dx, dy);
                }
                scrolled = true;
            }
            return scrolled;
        }

    }

    /**
     * Stores the type value without applying it to anything else in this view.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Every scroll state is folded into the idle flag before the default handling runs, so the
     * flag is already current for listeners further down.
     */
    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case SCROLL_STATE_DRAGGING:
                isScrollIdle = false;
                break;
            case SCROLL_STATE_IDLE:
                isScrollIdle = true;
                break;
            case SCROLL_STATE_SETTLING:
                isScrollIdle = false;
                break;
        }
        super.onScrollStateChanged(state);

    }

    /**
     * Any exception thrown while sending an accessibility event is caught and printed, so it never
     * reaches the caller.
     */
    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pointer movement puts the list into hover mode, which changes how
     * requestChildRectangleOnScreen scrolls.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        setHovered(true);
        return super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press leaves hover mode first, including presses that end up in the default
        // handling below.
        setHovered(false);
        if (!isAttachedToWindow()) return super.dispatchKeyEvent(event);
        // Custom navigation runs only when no scroll is in progress and focus is inside this list;
        // otherwise the key goes straight to the default handling.
        if (isScrollIdle() && hasFocus()) {
            if (getId() == R.id.episode_recyclerview) {
                if (((EpisodeAdapter) getAdapter()).isZongyi()) {
                }
                // Only key-down events are handled, so the matching key-up events always go to the
                // default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    EpisodeRecyclerView episodeRangeRecyclerView = (EpisodeRecyclerView) ((ViewGroup) getParent()).findViewById(R.id.episode_range_recyclerview);
                    // DPAD_DOWN from the episode list goes to the range list when it is visible,
                    // and otherwise to the next visible section below. DPAD_UP only scrolls the
                    // outer scroll view to the top and still falls through, so default focus
                    // search moves the focus itself.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (episodeRangeRecyclerView.getVisibility() == View.VISIBLE) {
                            // Focus goes to the range that the range adapter marks as selected,
                            // not to the range nearest on screen. If that item is not laid out,
                            // the key is not consumed and the default handling decides.
                            int currentSelected = ((EpisodeRangeAdapter) episodeRangeRecyclerView.getAdapter()).getCurrentSelectedPos();
                            ViewHolder currentEpisodeRangeViewHolder = episodeRangeRecyclerView.findViewHolderForAdapterPosition(currentSelected);
                            if (currentEpisodeRangeViewHolder != null) {
                                currentEpisodeRangeViewHolder.itemView.requestFocus();
                                return true;
                            }
                        } else {
                            // The search starts from -1 on the root view; a result of -1 means no
                            // section below was found.
                            int findNextDownVisibleId = Utils.findNextDownVisibleId(-1, getRootView());
                            if (findNextDownVisibleId != -1) {
                                ((DetailScrollView) getRootView().findViewById(R.id.scroll_view)).smoothScrollToView(findNextDownVisibleId, true);
                                // The found section is treated as a LinearLayout whose second
                                // child (index 1) is the list that receives focus.
                                InfoRecyclerView infoRecyclerView = (InfoRecyclerView) ((LinearLayout) getRootView().findViewById(findNextDownVisibleId)).getChildAt(1);
                                Rect rect = new Rect();
                                // The focus target in the lower list is the item whose horizontal
                                // centre is closest to the centre of the item at lastFocusPos; if
                                // that item is not laid out, no focus request is made.
                                ViewHolder viewHolder = findViewHolderForAdapterPosition(lastFocusPos);
                                if (viewHolder != null) {
                                    viewHolder.itemView.getGlobalVisibleRect(rect);
                                    infoRecyclerView.requestFocusByLocation(rect.centerX());
                                }
                            }
                            // DPAD_DOWN is consumed here even when no lower section exists, so
                            // focus does not leave the list by default search.
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        ((ScrollView) getRootView().findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
                    }
                }
            } else if (getId() == R.id.episode_range_recyclerview) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        // Before focus leaves the range list upward, the range at lastFocusPos is
                        // drawn in the selected colour so it stays marked as chosen.
                        ViewHolder viewHolder = findViewHolderForAdapterPosition(lastFocusPos);
                        if (viewHolder != null) {
                            ((TextView) viewHolder.itemView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.episode_title_selected));
                        }

                        EpisodeRecyclerView episodeRecyclerView = (EpisodeRecyclerView) ((ViewGroup) getParent()).findViewById(R.id.episode_recyclerview);
                        // When the episode list is shown, focus moves to the episode under the
                        // last focused range; otherwise the page scrolls to the top and focus goes
                        // to the player area.
                        if (episodeRecyclerView.getVisibility() == View.VISIBLE) {
                            Rect rect = new Rect();
                            ViewHolder viewHolder1 = findViewHolderForAdapterPosition(lastFocusPos);
                            if (viewHolder1 != null) {
                                viewHolder1.itemView.getGlobalVisibleRect(rect);
                                episodeRecyclerView.requestFocusByLocation(rect.centerX());
                            }
                        } else {
                            ((ScrollView) getRootView().findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);

                            getRootView().findViewById(R.id.videoPlayerArea).requestFocus();
                        }
                        // DPAD_UP is always consumed here, even when the last focused range is not
                        // laid out and no focus moves.
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // DPAD_DOWN repeats the episode list's downward move, marking the last
                        // focused range as selected first. Unlike the episode list, when no
                        // section below exists it falls through to the default handling.
                        int findNextDownVisibleId = Utils.findNextDownVisibleId(-1, getRootView());
                        if (findNextDownVisibleId != -1) {
                            ViewHolder viewHolder1 = findViewHolderForAdapterPosition(lastFocusPos);
                            if (viewHolder1 != null) {
                                ((TextView) viewHolder1.itemView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.episode_title_selected));
                            }
                            ((DetailScrollView) getRootView().findViewById(R.id.scroll_view)).smoothScrollToView(findNextDownVisibleId, true);
                            InfoRecyclerView infoRecyclerView = (InfoRecyclerView) ((LinearLayout) getRootView().findViewById(findNextDownVisibleId)).getChildAt(1);
                            Rect rect = new Rect();
                            ViewHolder viewHolder2 = findViewHolderForAdapterPosition(lastFocusPos);
                            if (viewHolder2 != null) {
                                viewHolder2.itemView.getGlobalVisibleRect(rect);
                                infoRecyclerView.requestFocusByLocation(rect.centerX());
                            }
                            return true;
                        }
                    }
                }
            }
        }
        // Reached for keys not handled above, for key-up events, while a scroll is running, and
        // when focus is outside this list.
        return super.dispatchKeyEvent(event);
    }

    public boolean isScrollIdle() {
        return isScrollIdle;
    }

    /**
     * Forwards the episode to whichever of the two adapter types is attached, then keeps it
     * locally. With no adapter, or one of another type, only the local value changes.
     */
    public void setCurrentEpisode(int currentEpisode) {
        if (getAdapter() != null) {
            if (getAdapter() instanceof EpisodeAdapter) {
                ((EpisodeAdapter) getAdapter()).setCurrentEpisode(currentEpisode);
            } else if (getAdapter() instanceof EpisodeRangeAdapter) {
                ((EpisodeRangeAdapter) getAdapter()).setCurrentEpisode(currentEpisode);
            }
        }
        // Because clearOldPos reads this value, calling clearOldPos before this setter recolours
        // the previous episode, and requestNewPos after it recolours the new one.
        this.currentEpisode = currentEpisode;
    }

    /**
     * Focuses the visible child whose on-screen horizontal centre is closest to centerX. For
     * example, child centres at 100, 300 and 500 with centerX 350 give offsets 250, 50 and 150, so
     * the second child gets focus. Only attached children are scanned, and the index is a child
     * index, not an adapter position.
     */
    public void requestFocusByLocation(int centerX) {
        int pos = -1;
        int minOffset = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                child.getGlobalVisibleRect(rect);

                // minOffset of -1 marks that no visible child has been measured yet; a later child
                // wins only with a strictly smaller offset, so the earlier child keeps a tie.
                if (minOffset == -1) {
                    minOffset = Math.abs(rect.centerX() - centerX);
                    pos = i;
                } else {
                    int offset = Math.abs(rect.centerX() - centerX);
                    if (offset < minOffset) {
                        minOffset = offset;
                        pos = i;
                    }
                }
            }
        }
        // When no child is visible, pos stays -1 and focus is left unchanged.
        if (pos != -1 && pos > -1 && pos < getChildCount()) {
            getChildAt(pos).requestFocus();
        }
    }

    /**
     * Called from outside to record the adapter position that the key handler uses as the
     * reference item.
     */
    public void setLastFocusPos(int lastFocusPos) {
        this.lastFocusPos = lastFocusPos;
    }

    public void setNextSelectedRequest(int nextSelectedRequest) {
        this.nextSelectedRequest = nextSelectedRequest;
    }


    /**
     * Resets the title of the item at currentEpisode to white; if that item is not laid out,
     * nothing changes.
     */
    public void clearOldPos() {
        ViewHolder viewHolder = findViewHolderForAdapterPosition(currentEpisode);
        if (viewHolder != null) {
            ((TextView) viewHolder.itemView.findViewById(R.id.title)).setTextColor(Color.WHITE);
        }

    }

    /**
     * Marks the item at currentEpisode: a focused item keeps a white title and an unfocused one
     * gets the selected colour. Nothing happens if the item is not laid out.
     */
    public void requestNewPos() {
        ViewHolder viewHolder = findViewHolderForAdapterPosition(currentEpisode);
        if (viewHolder != null) {
            if (viewHolder.itemView.hasFocus()) {
                ((TextView) viewHolder.itemView.findViewById(R.id.title)).setTextColor(Color.WHITE);
            } else {
                ((TextView) viewHolder.itemView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.episode_title_selected));
            }
        }

    }

    /**
     * Moves focus left or right to the neighbouring item; when it is not laid out yet,
     * scrolls by a page and focuses it once it is attached.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        // Both list ids follow the same paging logic; any other id, or a direction other than left
        // or right, goes to the default focus search.
        if (getId() == R.id.episode_recyclerview) {
            int pos = getChildAdapterPosition(focused);
            if (direction == View.FOCUS_LEFT) {
                ViewHolder viewHolder = findViewHolderForAdapterPosition(pos - 1);
                if (viewHolder != null && viewHolder.itemView != null) {
                    focused = viewHolder.itemView;
                    return focused;
                } else {
                    //达到最左边
                    if (findFirstCompletelyVisibleItemPosition() == 0) {
                        // At the first item, returning the focused view keeps focus in place
                        // instead of letting it leave the list.
                        return focused;
                    }
                    //获取第一个View的左边和最后一个View的右边
                    float first = -1;
                    float last = -1;
                    // The page width is the span from the left edge of the first fully visible
                    // item to the right edge of the last fully visible one; -1 marks an edge that
                    // could not be measured.
                    ViewHolder holder = findViewHolderForAdapterPosition(findFirstCompletelyVisibleItemPosition());
                    if (holder != null) {
                        first = holder.itemView.getX();
                    }
                    ViewHolder holder1 = findViewHolderForAdapterPosition(findLastCompletelyVisibleItemPosition());
                    if (holder1 != null) {
                        last = holder1.itemView.getX() + holder1.itemView.getWidth();
                    }
                    if (first != -1 && last != -1) {
                        // Set before the scroll starts, so onChildAttachedToWindow can focus the
                        // neighbour once it is laid out.
                        nextFocusRequest = pos - 1;
                        // Scrolls left by one page, for example by -1200 when the first fully
                        // visible item starts at 40 and the last ends at 1240; focus stays on the
                        // current view until the target attaches.
                        smoothScrollBy((int) (first - last), 0);
                        return focused;
                    }
                }
            } else if (direction == View.FOCUS_RIGHT) {
                ViewHolder viewHolder = findViewHolderForAdapterPosition(pos + 1);
                if (viewHolder != null && viewHolder.itemView != null) {
                    focused = viewHolder.itemView;
                    return focused;
                } else {
                    //达到最右边
                    if (findLastCompletelyVisibleItemPosition() == getLayoutManager().getItemCount() - 1) {
                        // At the last adapter item, returning the focused view keeps focus from
                        // leaving the list on the right.
                        return focused;
                    }
                    //获取第一个View的和最后一个View的右边
                    float first = -1;
                    float last = -1;
                    ViewHolder holder = findViewHolderForAdapterPosition(findFirstCompletelyVisibleItemPosition());
                    if (holder != null) {
                        first = holder.itemView.getX();
                    }
                    ViewHolder holder1 = findViewHolderForAdapterPosition(findLastCompletelyVisibleItemPosition());
                    if (holder1 != null) {
                        last = holder1.itemView.getX() + holder1.itemView.getWidth();
                    }
                    if (first != -1 && last != -1) {
                        nextFocusRequest = pos + 1;
                        // Scrolls right by the same one-page span used for left moves.
                        smoothScrollBy((int) (last - first), 0);
                        return focused;
                    }
                }
            }
        } else if (getId() == R.id.episode_range_recyclerview) {
            // Same paging rule as the episode list, applied to the range list.
            int pos = getChildAdapterPosition(focused);
            if (direction == View.FOCUS_LEFT) {
                ViewHolder viewHolder = findViewHolderForAdapterPosition(pos - 1);
                if (viewHolder != null && viewHolder.itemView != null) {
                    focused = viewHolder.itemView;
                    return focused;
                } else {
                    //达到最左边
                    if (findFirstCompletelyVisibleItemPosition() == 0) {
                        return focused;
                    }
                    //获取第一个View的左边和最后一个View的右边
                    float first = -1;
                    float last = -1;
                    ViewHolder holder = findViewHolderForAdapterPosition(findFirstCompletelyVisibleItemPosition());
                    if (holder != null) {
                        first = holder.itemView.getX();
                    }
                    ViewHolder holder1 = findViewHolderForAdapterPosition(findLastCompletelyVisibleItemPosition());
                    if (holder1 != null) {
                        last = holder1.itemView.getX() + holder1.itemView.getWidth();
                    }
                    if (first != -1 && last != -1) {
                        nextFocusRequest = pos - 1;
                        smoothScrollBy((int) (first - last), 0);
                        return focused;
                    }
                }
            } else if (direction == View.FOCUS_RIGHT) {
                ViewHolder viewHolder = findViewHolderForAdapterPosition(pos + 1);
                if (viewHolder != null && viewHolder.itemView != null) {
                    focused = viewHolder.itemView;
                    return focused;
                } else {
                    //达到最右边
                    if (findLastCompletelyVisibleItemPosition() == getLayoutManager().getItemCount() - 1) {
                        return focused;
                    }
                    //获取第一个View的和最后一个View的右边
                    float first = -1;
                    float last = -1;
                    ViewHolder holder = findViewHolderForAdapterPosition(findFirstCompletelyVisibleItemPosition());
                    if (holder != null) {
                        first = holder.itemView.getX();
                    }
                    ViewHolder holder1 = findViewHolderForAdapterPosition(findLastCompletelyVisibleItemPosition());
                    if (holder1 != null) {
                        last = holder1.itemView.getX() + holder1.itemView.getWidth();
                    }
                    if (first != -1 && last != -1) {
                        nextFocusRequest = pos + 1;
                        smoothScrollBy((int) (last - first), 0);
                        return focused;
                    }
                }
            }
        }
        // Also reached when a page edge could not be measured, leaving the move to the default
        // focus search.
        focused = super.focusSearch(focused, direction);
        return focused;

    }

}
