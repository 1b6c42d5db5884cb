/*
 * A horizontal list row for a detail page whose D-pad and mouse handling is written by hand. Key
 * presses move focus within the row or hand it to the matching row above or below, chosen by
 * screen x-position. They also scroll the enclosing DetailScrollView, or shake the focused item
 * when there is nowhere to go. Focus moves that need an item not yet laid out are parked in
 * nextFocusRequest and completed in onChildAttachedToWindow. Hovering a companion view shows left
 * and right arrow buttons that page the list. Picasso loads tagged "related" pause while the list
 * scrolls.
 */
package tv.solrora.detailpage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.R;
import tv.solrora.detailpage.Utils;
import tv.solrora.detailpage.adapter.EpisodeRangeAdapter;

public class InfoRecyclerView extends BaseRecyclerView implements View.OnClickListener, View.OnHoverListener {

    /**
     * Adapter position waiting to receive focus once its view is attached; -1 means no request is
     * pending.
     */
    private int nextFocusRequest = -1;
    /**
     * Adapter position of the item that currently holds focus, as set from outside through
     * setLastFocusPos. Every D-pad branch reads the focused view from it, so it must be kept
     * current or the arrow keys act on the wrong item.
     */
    private int lastFocusPos;
    private RecyclerImageView leftButton;
    private RecyclerImageView rightButton;
    /**
     * View whose hover events switch this list's hovered state, which decides whether the arrow
     * buttons show.
     */
    private View hoverView;

    public InfoRecyclerView(Context context) {
        super(context);
    }

    public InfoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Completes a focus move parked by the left or right key handling: the request is cleared
        // once the target item's view attaches and takes focus.
        if (isAttachedToWindow()) {
            if (nextFocusRequest != -1) {
                int pos = getChildAdapterPosition(child);
                if (pos == nextFocusRequest) {
                    Rect globalVisibleRect = new Rect();
                    child.getGlobalVisibleRect(globalVisibleRect);
                    child.requestFocus();
                    nextFocusRequest = -1;
                    // A visible rect shorter than the view means the item is partly off screen
                    // vertically. The page scroller then brings this row's parent container into
                    // view, since automatic scrolling is turned off below.
                    if (globalVisibleRect.height() != child.getHeight()) {
                        DetailScrollView scrollView = (DetailScrollView) getRootView().findViewById(R.id.scroll_view);
                        scrollView.smoothScrollToView(((ViewGroup) getParent()).getId(), false);
                    }
                }
            }
            super.onChildAttachedToWindow(child);
        }
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle) {
        return true;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press ends hover mode, and through onHoverChanged this hides the arrow buttons.
        setHovered(false);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only these four rows get the custom D-pad handling; every other id, and every key
            // release, falls through to the default dispatch at the end.
            if (getId() == R.id.relate_recyclerview || getId() == R.id.user_like_recyclerview
                    || getId() == R.id.same_play_recyclerview || getId() == R.id.star_recyclerview) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    // The id found must belong to a LinearLayout whose second child is an
                    // InfoRecyclerView; the casts below depend on that layout shape. A value of -1
                    // means no visible row lies above.
                    int id = Utils.findNextUpVisibleId(getId(), getRootView());
                    if (id != -1) {
                        DetailScrollView scrollView = (DetailScrollView) getRootView().findViewById(R.id.scroll_view);
                        scrollView.smoothScrollToView(id, true);
                        LinearLayout layout = (LinearLayout) getRootView().findViewById(id);
                        InfoRecyclerView recyclerView = (InfoRecyclerView) layout.getChildAt(1);
                        Rect globalVisibleRect = new Rect();
                        RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(lastFocusPos);
                        if (holder != null) {
                            holder.itemView.getGlobalVisibleRect(globalVisibleRect);
                            // The row above focuses whichever of its children is nearest
                            // horizontally to the item that is focused here, so focus keeps its
                            // column.
                            recyclerView.requestFocusByLocation(globalVisibleRect.centerX());
                        }
                    } else {
                        ((ScrollView) getRootView().findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
                        if (getRootView().findViewById(R.id.episode_range_recyclerview).getVisibility() == View.VISIBLE) {
                            EpisodeRecyclerView recyclerView = (EpisodeRecyclerView) getRootView().findViewById(R.id.episode_range_recyclerview);
                            EpisodeRangeAdapter adapter = (EpisodeRangeAdapter) recyclerView.getAdapter();
                            int pos = adapter.getCurrentSelectedPos();
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
                            if (holder != null) {
                                holder.itemView.requestFocus();
                            }
                        } else if (getRootView().findViewById(R.id.episode_recyclerview).getVisibility() == View.VISIBLE) {
                            EpisodeRecyclerView recyclerView = (EpisodeRecyclerView) getRootView().findViewById(R.id.episode_recyclerview);
                            Rect globalVisibleRect = new Rect();
                            RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(lastFocusPos);
                            if (holder != null) {
                                holder.itemView.getGlobalVisibleRect(globalVisibleRect);
                                recyclerView.requestFocusByLocation(globalVisibleRect.centerX());
                            }
                        } else {
                            ((ScrollView) getRootView().findViewById(R.id.scroll_view)).smoothScrollTo(0, 0);
                            // Neither episode list is visible, so the key is left to the default
                            // focus search.
                            return super.dispatchKeyEvent(event);
                        }
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(lastFocusPos);
                    // Same handoff as the up key, but toward the next visible row below; at the
                    // bottom row the focused item shakes vertically instead.
                    int id = Utils.findNextDownVisibleId(getId(), getRootView());
                    if (id != -1) {
                        DetailScrollView scrollView = (DetailScrollView) getRootView().findViewById(R.id.scroll_view);
                        scrollView.smoothScrollToView(id, true);
                        LinearLayout layout = (LinearLayout) getRootView().findViewById(id);
                        InfoRecyclerView recyclerView = (InfoRecyclerView) layout.getChildAt(1);
                        Rect globalVisibleRect = new Rect();
                        RecyclerView.ViewHolder downHolder = findViewHolderForAdapterPosition(lastFocusPos);
                        if (downHolder != null) {
                            downHolder.itemView.getGlobalVisibleRect(globalVisibleRect);
                            recyclerView.requestFocusByLocation(globalVisibleRect.centerX());
                        }
                    } else {
                        if (holder != null) {
                            YoYo.with(Techniques.VerticalShake)
                                    .duration(1000)
                                    .playOn(holder.itemView);
                        }
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(lastFocusPos);
                    if (holder != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                        int position = layoutManager.findLastCompletelyVisibleItemPosition();
                        RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
                        // Custom handling applies only when the focused item is the last
                        // completely visible one; otherwise the default dispatch moves focus
                        // within the visible items. Example: 10 items, completely visible
                        // positions 3 to 6, focus on 6, so realPos is 7.
                        if (viewHolder != null && holder.itemView == viewHolder.itemView) {//判断是不是到最后一个焦点了
                            if (position < getAdapter().getItemCount() - 1) {//判断是不是到头了
                                int realPos = position + 1;
                                viewHolder = findViewHolderForAdapterPosition(realPos);
                                if (viewHolder != null) {
                                    Rect globalVisibleRect = new Rect();
                                    viewHolder.itemView.getGlobalVisibleRect(globalVisibleRect);
                                    // When the next item's view already exists it is scrolled in
                                    // and focused at once, and the page is scrolled vertically if
                                    // that item is clipped.
                                    smoothScrollToPosition(realPos);
                                    viewHolder.itemView.requestFocus();
                                    if (globalVisibleRect.height() != viewHolder.itemView.getHeight()) {
                                        DetailScrollView scrollView = (DetailScrollView) getRootView().findViewById(R.id.scroll_view);
                                        scrollView.smoothScrollToView(((ViewGroup) getParent()).getId(), false);
                                    }
                                } else {
                                    // No view exists yet for the next item, so the scroll is
                                    // started and the focus is finished in onChildAttachedToWindow
                                    // when the item attaches.
                                    nextFocusRequest = realPos;
                                    smoothScrollToPosition(realPos);
                                }
                            } else {
                                // Focus is already on the final adapter item, so a horizontal
                                // shake signals the end of the list.
                                YoYo.with(Techniques.HorizontalShake)
                                        .duration(1000)
                                        .playOn(holder.itemView);
                            }
                            return true;
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Mirror of the right key: it acts only when focus is on the first completely
                    // visible item, and moves to position - 1 unless that position is 0.
                    RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(lastFocusPos);
                    if (holder != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                        RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
                        if (viewHolder != null && holder.itemView == viewHolder.itemView) {//判断是不是到第一个焦点了
                            if (position > 0) {//判断是不是到头了
                                int realPos = position - 1;
                                viewHolder = findViewHolderForAdapterPosition(realPos);
                                if (viewHolder != null) {
                                    Rect globalVisibleRect = new Rect();
                                    viewHolder.itemView.getGlobalVisibleRect(globalVisibleRect);
                                    Rect visibleRect = new Rect();
                                    getGlobalVisibleRect(visibleRect);
                                    smoothScrollToPosition(realPos);
                                    viewHolder.itemView.requestFocus();
                                    if (globalVisibleRect.height() != viewHolder.itemView.getHeight()) {
                                        DetailScrollView scrollView = (DetailScrollView) getRootView().findViewById(R.id.scroll_view);
                                        scrollView.smoothScrollToView(((ViewGroup) getParent()).getId(), false);
                                    }
                                } else {
                                    nextFocusRequest = realPos;
                                    smoothScrollToPosition(realPos);
                                }
                            } else {
                                YoYo.with(Techniques.HorizontalShake)
                                        .duration(1000)
                                        .playOn(holder.itemView);
                            }
                            return true;
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Focuses the child whose horizontal center is closest to centerX. Ties go to the earlier
     * child, because the comparison is strictly less-than. Example: child centers 100, 300 and 500
     * with centerX 340 give distances 240, 40 and 160, so index 1 wins.
     */
    public void requestFocusByLocation(int centerX) {
        int childCount = getChildCount();
        int distance = -1;
        int index = -1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            int centerY2 = rect.centerX();
            int temp = Math.abs(centerY2 - centerX);
            if (distance == -1) {
                distance = temp;
                index = i;
            } else {
                if (temp < distance) {
                    distance = temp;
                    index = i;
                }
            }
        }
        Rect globalVisibleRect = new Rect();
        // With no children, index stays -1 and getChildAt returns null, so nothing is focused.
        View view = getChildAt(index);
        if (view != null) {
            view.getGlobalVisibleRect(globalVisibleRect);
            int pos = getChildAdapterPosition(view);
            int firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            int lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            // The chosen position is clamped into the completely visible range, so focus never
            // lands on a clipped item. Example: nearest position 2 with first completely visible 3
            // gives position 3. When nothing is completely visible, the last value is -1, the
            // position is clamped to -1 and the request is skipped.
            if (pos < firstVisiblePosition) {
                pos = firstVisiblePosition;
            }
            if (pos > lastVisiblePosition) {
                pos = lastVisiblePosition;
            }
            if (pos != -1) {
                if (pos > -1 && pos < getAdapter().getItemCount()) {
                    RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(pos);
                    if (holder != null) {
                        holder.itemView.requestFocus();
                    }
                }
            }
        }
    }

    public void setLastFocusPos(int lastFocusPos) {
        this.lastFocusPos = lastFocusPos;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Compares the views three parents up from the current and the proposed focus. The move is
        // accepted only when both sit under the same ancestor, that is, within this row. Otherwise
        // the current view is returned, so focus stays put and leaving the row is left to
        // dispatchKeyEvent.
        View view = super.focusSearch(focused, direction);
        if (view != null) {
            if (focused.getParent().getParent().getParent() == view.getParent().getParent().getParent()) {
                Rect globalVisibleRect = new Rect();
                view.getGlobalVisibleRect(globalVisibleRect);
                if (globalVisibleRect.height() != view.getHeight()) {
                    DetailScrollView scrollView = (DetailScrollView) getRootView().findViewById(R.id.scroll_view);
                    scrollView.smoothScrollToView(((ViewGroup) getParent()).getId(), false);
                }
                focused = view;
            }
        } else {
            // No candidate was found, so the current view keeps focus, but the page still scrolls
            // if that view is partly hidden vertically.
            Rect globalVisibleRect = new Rect();
            focused.getGlobalVisibleRect(globalVisibleRect);
            if (globalVisibleRect.height() != focused.getHeight()) {
                DetailScrollView scrollView = (DetailScrollView) getRootView().findViewById(R.id.scroll_view);
                scrollView.smoothScrollToView(((ViewGroup) getParent()).getId(), false);
            }
        }
        return focused;
    }

    /**
     * Tag that the pause and resume calls below use for Picasso requests; the tag is applied at
     * load time outside this class.
     */
    public static final String PICASSO_TAG = "related";
    @Override
    public void onScrollStateChanged(int state) {
        switch (state){
            // Image requests carrying the tag are paused while the list is dragged or settling and
            // resumed once it stops. The arrow buttons are refreshed only at rest, after the
            // visible range has settled.
            case SCROLL_STATE_IDLE:
                Picasso.with(getContext()).resumeTag(PICASSO_TAG);
                checkArrowButton();
                break;
            case SCROLL_STATE_DRAGGING:
                Picasso.with(getContext()).pauseTag(PICASSO_TAG);
                break;
            case SCROLL_STATE_SETTLING:
                Picasso.with(getContext()).pauseTag(PICASSO_TAG);
                break;
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        checkArrowButton();
    }

    /**
     * While hovered, each arrow shows only if there is more content on its side. The left arrow is
     * hidden when the first completely visible position is 0 or -1, and the right one when the
     * last is the final item or -1. Example: 10 items with 0 to 4 completely visible leaves only
     * the right arrow visible. When not hovered, both arrows lose focus and are hidden.
     */
    public void checkArrowButton() {
        if (isHovered()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // Without a layout manager no positions exist, so both arrows are hidden.
            if (layoutManager == null) {
                if (leftButton != null) {
                    leftButton.setVisibility(View.GONE);
                }
                if (rightButton != null) {
                    rightButton.setVisibility(View.GONE);
                }
                return;
            }
            int first = findFirstCompletelyVisibleItemPosition();
            if (first == 0 || first == -1) {
                if (leftButton != null) {
                    leftButton.setVisibility(View.GONE);
                }
            } else {
                if (leftButton != null) {
                    leftButton.setVisibility(View.VISIBLE);
                }

            }
            int last = findLastCompletelyVisibleItemPosition();
            if (last == layoutManager.getItemCount() - 1 || last == -1) {
                if (rightButton != null) {
                    rightButton.setVisibility(View.GONE);
                }
            } else {
                if (rightButton != null) {
                    rightButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (leftButton != null) {
                leftButton.clearFocus();
                leftButton.setVisibility(View.GONE);
            }
            if (rightButton != null) {
                rightButton.clearFocus();
                rightButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each argument may be null or the same as before. A replaced view is unhooked from this
     * listener before the new one is hooked up. The new views must already have layout params,
     * because their height is copied from this list's height.
     */
    public void setPageButton(RecyclerImageView leftButton, RecyclerImageView rightButton, View hoverView) {
        if (this.leftButton != leftButton) {
            if (this.leftButton != null) {
                this.leftButton.setOnClickListener(null);
                this.leftButton.setOnHoverListener(null);
            }
            this.leftButton = leftButton;
            if (this.leftButton != null) {
                this.leftButton.setOnClickListener(this);
                this.leftButton.setOnHoverListener(this);
                this.leftButton.getLayoutParams().height = getLayoutParams().height;
            }
        }
        if (this.rightButton != rightButton) {
            if (this.rightButton != null) {
                this.rightButton.setOnClickListener(null);
                this.rightButton.setOnHoverListener(null);
            }
            this.rightButton = rightButton;
            if (this.rightButton != null) {
                this.rightButton.setOnClickListener(this);
                this.rightButton.setOnHoverListener(this);
                this.rightButton.getLayoutParams().height = getLayoutParams().height;
            }
        }

        if (this.hoverView != hoverView) {
            if (this.hoverView != null) {
                this.hoverView.setOnHoverListener(null);
            }

            this.hoverView = hoverView;

            if (this.hoverView != null) {
                this.hoverView.setOnHoverListener(this);
                this.hoverView.getLayoutParams().height = getLayoutParams().height;
            }
        }
    }

    @Override
    public void onClick(View v) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // The left arrow pages back by one screen width of items. A partly visible first item
        // counts as the page edge; a completely visible one makes the edge move one earlier.
        // Example: first visible 4 (partial), completely visible 5 to 8, so the result is 4 - (8 -
        // 5) = 1. Results below 0 are clamped to 0.
        if (v == leftButton) {
            if (layoutManager == null) {
                return;
            }
            int firstVisible = findFirstVisibleItemPosition();
            if (firstVisible == -1) {
                return;
            } else {
                int first = findFirstCompletelyVisibleItemPosition();
                if (firstVisible == first) {
                    firstVisible--;
                }
            }
            int result = firstVisible - (findLastCompletelyVisibleItemPosition() - findFirstCompletelyVisibleItemPosition());
            if (result < 0) {
                result = 0;
            }
            smoothScrollToPosition(result);
        } else if (v == rightButton) {
            if (layoutManager == null) {
                return;
            }
            int lastVisible = findLastVisibleItemPosition();
            if (lastVisible == -1) {
                return;
            } else {
                int last = findLastCompletelyVisibleItemPosition();
                if (lastVisible == last) {
                    lastVisible += 1;
                }
            }
            int result;
            result = lastVisible + (findLastCompletelyVisibleItemPosition() - findFirstCompletelyVisibleItemPosition());
            if (result >= layoutManager.getItemCount()) {
                result = getLayoutManager().getItemCount() - 1;
            }
            smoothScrollToPosition(result);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (v == leftButton || v == rightButton) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                    // Hovering an arrow gives it focus. Exit clears that focus only when the
                    // primary button is not held, so a press in progress keeps the arrow focused.
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    if (event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                        if (v.hasFocus()) {
                            v.clearFocus();
                        }
                    }
                    break;
            }
        } else if (v == hoverView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                case MotionEvent.ACTION_HOVER_ENTER:
                    // The companion hover view drives this list's hovered state. onHoverChanged
                    // then shows or hides the arrows.
                    setHovered(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    if (event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                        v.clearFocus();
                        setHovered(false);
                    }
                    break;
            }
        }
        // Returns false so the hover event also reaches the view's own handling.
        return false;
    }

    /**
     * Keeps the arrows and hover view as tall as the list. Each of them, and this list, must
     * already have layout params.
     */
    public void setHeight(int height) {
        getLayoutParams().height = height;
        if (leftButton != null) {
            leftButton.getLayoutParams().height = height;
        }
        if (rightButton != null) {
            rightButton.getLayoutParams().height = height;
        }
        if (hoverView != null) {
            hoverView.getLayoutParams().height = height;
        }
    }
}
