/*
 * Grid list for d-pad remotes that drives focus movement and scrolling itself instead of relying
 * on RecyclerView defaults. dispatchKeyEvent drops key presses arriving within 400 ms of the last
 * accepted arrow key and, for up and down, starts a one-row smoothScrollBy when the target is not
 * fully visible. Super then runs focusSearch, which keeps focus and shakes the item at grid edges,
 * wraps left and right between rows, and records lastFocus. Both paths cast the layout manager to
 * GridLayoutManager, so it must be one. Touch drags are swallowed, and Picasso requests tagged
 * "star" pause while scrolling.
 */
package tv.solrora.searchpage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.squareup.picasso.Picasso;

import tv.solrora.searchpage.R;

public class FilmStarRecyclerView extends RecyclerViewTV {

    /**
     * Visible bounds of this view in window coordinates, captured when position 0 is first
     * attached.
     */
    private Rect global;
    /**
     * Last direct child returned by the default focus search, used to put focus back when no child
     * holds it.
     */
    private View lastFocus;
    /**
     * Stays -1 until position 0 is attached for the first time, so the automatic initial focus
     * happens only once.
     */
    private int lastFocusSelction = -1;
    /**
     * Time of the last accepted arrow-key press, the reference point for the 400 ms throttle.
     */
    private long lastKeyDownTime;

    public FilmStarRecyclerView(Context context) {
        super(context);
    }


    public FilmStarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilmStarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Gives the first item focus the first time it is attached; later re-attachments of
        // position 0 after scrolling are ignored.
        if (lastFocusSelction == -1 && getChildAdapterPosition(child) == 0) {
            child.requestFocus();
            lastFocusSelction = 0;
            global = new Rect();
            getGlobalVisibleRect(global);
        }
        super.onChildAttachedToWindow(child);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // Returning true without calling super reports the request as handled, so focus changes
        // never scroll the list on their own; only the smoothScrollBy calls in this class move it.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only move events are consumed, so finger drags cannot scroll while taps still reach the
        // children.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long current = System.currentTimeMillis();
            // Any down event within 400 ms of the last accepted arrow press is consumed, including
            // non-arrow keys. Example: accepted at 1000, a press at 1300 is dropped, one at 1400
            // passes.
            if ((current - lastKeyDownTime) < 400) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                // With no items the key is consumed without resetting the timer.
                if (getAdapter().getItemCount() == 0) {
                    return true;
                }
                lastKeyDownTime = current;

                View focusView = getFocusedChild();
                GridLayoutManager lm = (GridLayoutManager) getLayoutManager();
                // When no child has focus, this press only restores lastFocus and moves nothing
                // further.
                if (focusView == null) {
                    if (lastFocus != null) {
                        lastFocus.requestFocus();
                    }
                    return true;
                }
                //当前焦点的position
                int focusPos = getChildAdapterPosition(focusView);


                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    //焦点要落在的position
                    int targetPos = focusPos + lm.getSpanCount();
                    //判断是否超出adapter
                    if (targetPos > getAdapter().getItemCount() - 1) {
                        // Example: span 4, 10 items, focus on 7 gives target 11, clamped to 9.
                        targetPos = getAdapter().getItemCount() - 1;
                    }
                    //判断是否超出当前屏幕
                    if (targetPos > lm.findLastCompletelyVisibleItemPosition()) {
                        // Scrolls exactly one row (item height plus vertical spacing) before super
                        // moves focus into it.
                        smoothScrollBy(0, focusView.getHeight() + getResources().getDimensionPixelSize(R.dimen.film_star_recycler_space_v));
                    }

                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    //焦点要落在的position
                    int targetPos = focusPos - lm.getSpanCount();
                    //判断是否超出list
                    if (targetPos < 0) {
                        // Example: span 4, focus on 2 gives -2, clamped to 0.
                        targetPos = 0;
                    }
                    //判断是否需要向上滚动
                    if (targetPos < lm.findFirstCompletelyVisibleItemPosition()) {
                        //如果已经是最后一屏,且有重叠行
                        if (lm.findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1 && lm.findFirstCompletelyVisibleItemPosition() > 0) {
                            // At the bottom with the first visible row partly hidden, the scroll
                            // is the view height minus two rows plus one spacing. Example: height
                            // 1000, item 300, spacing 20: itemHeight 320, actualHeight 360, scroll
                            // -380.
                            int itemHeight = focusView.getHeight() + getResources().getDimensionPixelSize(R.dimen.film_star_recycler_space_v);
                            int actualHeight = getHeight() - itemHeight * 2;
                            smoothScrollBy(0, -actualHeight - getResources().getDimensionPixelSize(R.dimen.film_star_recycler_space_v));
                        } else {
                            // Otherwise scroll up exactly one row.
                            smoothScrollBy(0, -focusView.getHeight() - getResources().getDimensionPixelSize(R.dimen.film_star_recycler_space_v));
                        }
                    }
                }


            }
        }
        // Arrow keys still reach super, which calls focusSearch below to pick the new focus.
        return super.dispatchKeyEvent(event);
    }


    @Override
    public View focusSearch(View focused, int direction) {

        // The default result is kept as lastFocus only if it is a direct child of this list.
        View view = super.focusSearch(focused, direction);
        if (view != null && view.getParent() == this) {
            lastFocus = view;
        }
        int pos = getChildAdapterPosition(focused);
        if (direction == View.FOCUS_DOWN) {
            //处理最后一列向下键很难焦点变更的功能
            int spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            // Number of items in the last row, counting a full row when the count divides evenly.
            // Example: 10 items, span 4: 10 % 4 = 2, so 8 and 9 are the last row and pos > 7
            // shakes.
            int lastLine = getAdapter().getItemCount() % spanCount;
            lastLine = (lastLine == 0 ? spanCount : lastLine);
            if (pos > getAdapter().getItemCount() - 1 - lastLine) {
                YoYo.with(Techniques.VerticalShake)
                        .duration(1000)
                        .playOn(focused);
                return focused;
            } else if (pos > getAdapter().getItemCount() - spanCount - 1) {
                //处理高度比较小的情况下,焦点找不到的问题
                RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(getAdapter().getItemCount() - 1);
                // Items on the second-to-last row with nothing below them (with 10 items and span
                // 4, positions 6 and 7) jump to the last item; if its holder is not bound, the
                // default result is used.
                if (viewHolder != null) {
                    return viewHolder.itemView;
                }
            }
        } else if (direction == View.FOCUS_UP) {
            //处理第一行向上键失败后 会自动滚动到第一个Item
            if (pos < ((GridLayoutManager) getLayoutManager()).getSpanCount()) {
                // Up from the first row shakes and keeps focus instead of letting the default
                // search leave the list.
                YoYo.with(Techniques.VerticalShake)
                        .duration(1000)
                        .playOn(focused);
                return focused;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            //处理最后一列向右键获取焦点
            int targetPos = pos + 1;
            // Right from the last item has nowhere to go, so it shakes and keeps focus.
            if (targetPos > getAdapter().getItemCount() - 1) {
                YoYo.with(Techniques.HorizontalShake)
                        .duration(1000)
                        .playOn(focused);
                return focused;
            }
            // From column index 3 (the last column when span is 4) right moves to the next item at
            // the start of the next row, scrolling down one row if it is not fully visible.
            if (pos % ((GridLayoutManager) getLayoutManager()).getSpanCount() == 3) {
                RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(targetPos);
                if (viewHolder != null) {
                    //判断是否需要向下滚动
                    if (targetPos > ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition()) {
                        smoothScrollBy(0, focused.getHeight() + getResources().getDimensionPixelSize(R.dimen.film_star_recycler_space_v));
                    }
                    return viewHolder.itemView;
                }
            }
        } else if (direction == View.FOCUS_LEFT) {
            //处理第一个向左键
            if (pos % ((GridLayoutManager) getLayoutManager()).getSpanCount() == 0) {
                // From the leftmost column left moves to the previous item, at the end of the row
                // above; position 0 shakes instead.
                int targetPos = pos - 1;
                if (targetPos < 0) {
                    YoYo.with(Techniques.HorizontalShake)
                            .duration(1000)
                            .playOn(focused);
                    return focused;
                }
                RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(targetPos);
                if (viewHolder != null) {
                    //判断是否需要向上滚动
                    if (targetPos < ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition()) {
                        //如果已经是最后一屏,且有重叠行
                        if (((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition() == getAdapter().getItemCount() - 1 && ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition() > 0) {
                            // Same upward scroll amounts as the up-key branch in dispatchKeyEvent,
                            // so left-wrap and up move the list alike.
                            int itemHeight = focused.getHeight() + getResources().getDimensionPixelSize(R.dimen.film_star_recycler_space_v);
                            int actualHeight = getHeight() - itemHeight * 2;
                            smoothScrollBy(0, -actualHeight - getResources().getDimensionPixelSize(R.dimen.film_star_recycler_space_v));
                        } else {
                            smoothScrollBy(0, -focused.getHeight() - getResources().getDimensionPixelSize(R.dimen.film_star_recycler_space_v));
                        }
                    }
                    return viewHolder.itemView;
                }
            }
        }


        // Any other case, or an unbound target holder, falls back to the default focus search
        // result.
        return view;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // States are RecyclerView's idle (0), dragging (1) and settling (2); Picasso loads tagged
        // "star" resume only when idle.
        switch (state) {
            case 0: {
                Picasso.with(getContext()).resumeTag("star");
            }
            break;
            case 1:
            case 2: {
                Picasso.with(getContext()).pauseTag("star");
            }
            break;
        }
        super.onScrollStateChanged(state);

    }

}
