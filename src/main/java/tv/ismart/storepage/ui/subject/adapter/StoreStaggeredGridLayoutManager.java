/*
 * Staggered grid manager that moves D-pad focus by adapter-position arithmetic rather than
 * on-screen geometry, and shakes the focused item when a move runs past an edge. It keeps the
 * RecyclerView it is attached to, and both focus callbacks read it, so they work only while
 * attached. onInterceptFocusSearch asks getNextPos for a target and returns that item if it is
 * laid out; otherwise it defers to the default search, and onFocusSearchFailed handles the edges.
 * The find*ItemPosition methods reduce the per-span arrays to one position each.
 */
package tv.ismart.storepage.ui.subject.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class StoreStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; both focus callbacks
     * dereference it.
     */
    private RecyclerView mRecyclerView;

    public StoreStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public StoreStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Cleared before the superclass detaches, so the reference does not outlive the window
        // attachment.
        mRecyclerView = null;
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int curPos = mRecyclerView.getChildAdapterPosition(focused);
        if (curPos != RecyclerView.NO_POSITION) {
            //找到下一个可获取焦点的view并直接返回
            int nextPos = getNextPos(curPos, direction);

            if (nextPos != RecyclerView.NO_POSITION) {
                // This is null when the target item has not been laid out, such as when it is off
                // screen; control then falls to the default search, which can scroll.
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition
                        (nextPos);
                if (viewHolder != null) {
                    focused = viewHolder.itemView;
                    return focused;
                }
            } else if (direction == View.FOCUS_RIGHT) {//最后一个panel，显示晃动效果
                if (curPos == getItemCount() - 1) {
                    YoYo.with(Techniques.HorizontalShake).duration(1000L).playOn(focused);
                    return focused;//保持当前焦点
                }
            }
        }

        return super.onInterceptFocusSearch(focused, direction);
    }

    @Nullable
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {

        //找不到下一个可获取焦点的item
        int curPos = mRecyclerView.getChildAdapterPosition(focused);
        // If focused is not an adapter child, curPos is -1; left then yields NO_POSITION but no
        // shake, because curPos is not 0.
        int nextPos = getNextPos(curPos, direction);
        if (nextPos == RecyclerView.NO_POSITION) {//无更多焦点可获取
            switch (direction) {
                case View.FOCUS_LEFT:
                    //焦点在第一个item，显示晃动效果
                    if (curPos == 0) {
                        YoYo.with(Techniques.HorizontalShake).duration(1000L).playOn(focused);
                    }
                    break;
                case View.FOCUS_RIGHT:
                    //最后一个panel，显示晃动效果
                    if (curPos == getItemCount() - 1) {
                        YoYo.with(Techniques.HorizontalShake).duration(1000L).playOn(focused);
                    }
                    break;
                // Vertical moves shake whenever no row exists in that direction, whatever the
                // column.
                case View.FOCUS_UP:
                case View.FOCUS_DOWN:
                    YoYo.with(Techniques.VerticalShake).duration(1000L).playOn(focused);
                    break;
            }
        }
        return focused;
    }

    /**
     * 获取下一个焦点获取位置，没有时返回NO_POSITION
     */
    public int getNextPos(int curPos, int direction) {
        // Directions other than the four arrows, such as FOCUS_FORWARD, fall through and return
        // NO_POSITION.
        int nextPos = RecyclerView.NO_POSITION;
        switch (direction) {
            case View.FOCUS_LEFT:
                nextPos = curPos - 1;
                if (nextPos < 0) {
                    nextPos = RecyclerView.NO_POSITION;
                }
                break;
            case View.FOCUS_RIGHT:
                nextPos = curPos + 1;
                if (nextPos > getItemCount() - 1) {
                    nextPos = RecyclerView.NO_POSITION;
                }
                break;
            case View.FOCUS_UP:
                // Positions are treated as rows of spanCount items; e.g. with span 4, position 6
                // going up lands on 2.
                nextPos = curPos - getSpanCount();
                if (nextPos < 0) {
                    nextPos = RecyclerView.NO_POSITION;
                }
                break;
            case View.FOCUS_DOWN:
                nextPos = curPos + getSpanCount();
                if (nextPos > getItemCount() - 1) {
                    // When a shorter last row lies below, the move lands on the last item. With
                    // span 4 and 10 items, 7 going down gives 11, which is past the end; curLine 1
                    // is less than totalLine 2, so it goes to 9. From 8, curLine equals totalLine,
                    // so the result is NO_POSITION.
                    int curLine = curPos / getSpanCount();
                    int totalLine = (getItemCount() - 1) / getSpanCount();

                    if (curLine < totalLine) {
                        nextPos = getItemCount() - 1;
                    } else {
                        nextPos = RecyclerView.NO_POSITION;
                    }
                }
                break;
        }
        return nextPos;
    }

    /**
     * Returns the smallest of the per-span positions that are set, giving the same single-value form as
     * LinearLayoutManager's method.
     */
    public int findFirstCompletelyVisibleItemPosition() {
        // Stays -1 when every span reports NO_POSITION, which is -1 as well.
        int firstPos = -1;

        // Passing null lets the library allocate an array sized to the span count.
        int[] positions = findFirstCompletelyVisibleItemPositions(null);
        for (int pos : positions) {
            if (pos != RecyclerView.NO_POSITION && (firstPos == -1 || pos < firstPos)) {
                firstPos = pos;
            }
        }

        return firstPos;
    }

    /**
     * Same reduction as above, but for partly visible items.
     */
    public int findFirstVisibleItemPosition() {
        int firstPos = -1;

        int[] positions = findFirstVisibleItemPositions(null);
        for (int pos : positions) {
            if (pos != RecyclerView.NO_POSITION && (firstPos == -1 || pos < firstPos)) {
                firstPos = pos;
            }
        }

        return firstPos;
    }

    /**
     * Takes the maximum across spans. A NO_POSITION entry (-1) never beats a real position, so the
     * result is -1 only when all spans are empty.
     */
    public int findLastCompletelyVisibleItemPosition() {
        int lastPos = -1;

        int[] positions = findLastCompletelyVisibleItemPositions(null);
        for (int pos : positions) {
            if (lastPos == -1 || pos > lastPos) {
                lastPos = pos;
            }
        }

        return lastPos;
    }

    /**
     * Same maximum as above, but for partly visible items.
     */
    public int findLastVisibleItemPosition() {
        int lastPos = -1;

        int[] positions = findLastVisibleItemPositions(null);
        for (int pos : positions) {
            if (lastPos == -1 || pos > lastPos) {
                lastPos = pos;
            }
        }

        return lastPos;
    }
}
