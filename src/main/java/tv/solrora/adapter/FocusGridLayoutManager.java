package tv.solrora.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import tv.solrora.view.CustomLinearSmoothScroller;

/**
 * A grid of sections: each special position is a section title that takes a whole row, and the
 * items after it fill rows of spanCount up to the next title. Works out where D-pad focus goes
 * next and scrolls a position to the top with an offset.
 */
public class FocusGridLayoutManager extends GridLayoutManager {

    private final Context mContext;
    private final List<Integer> mSpecialPos;
    private final int mTotalCount;
    private CustomLinearSmoothScroller mSmoothScroller;

    public FocusGridLayoutManager(Context context, int spanCount, List<Integer> specialPos, int totalCount) {
        super(context, spanCount);
        mContext = context;
        mSpecialPos = specialPos;
        mTotalCount = totalCount;
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSpecialPos != null && mSpecialPos.contains(position) ? getSpanCount() : 1;
            }
        });
    }

    public List<Integer> getSpecialPos() {
        return mSpecialPos;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    /** Index in the special positions of the section that holds position. */
    public int findIndexInBySpecialPos(int position) {
        int index = 0;
        for (int i = 0; i < mSpecialPos.size(); i++) {
            if (mSpecialPos.get(i) <= position) {
                index = i;
            }
        }
        return index;
    }

    private int sectionStart(int index) {
        return mSpecialPos.get(index) + 1;
    }

    private int sectionEnd(int index) {
        return index + 1 < mSpecialPos.size() ? mSpecialPos.get(index + 1) - 1 : mTotalCount - 1;
    }

    /** Whether position lies in the last row of its section. */
    public boolean isLastLine(int position) {
        int index = findIndexInBySpecialPos(position);
        int start = sectionStart(index);
        int lastRowStart = start + (sectionEnd(index) - start) / getSpanCount() * getSpanCount();
        return position >= lastRowStart;
    }

    /**
     * The position that focus moves to from position in direction (View.FOCUS_*): the same column
     * of the next or previous row, across section titles; position itself where there is none.
     */
    public int getNextViewPos(int position, int direction) {
        int span = getSpanCount();
        int index = findIndexInBySpecialPos(position);
        int start = sectionStart(index);
        int column = (position - start) % span;
        switch (direction) {
            case View.FOCUS_RIGHT:
                return position + 1 < mTotalCount && !mSpecialPos.contains(position + 1) ? position + 1 : position;
            case View.FOCUS_LEFT:
                return position - 1 >= start ? position - 1 : position;
            case View.FOCUS_DOWN:
                if (position + span <= sectionEnd(index)) {
                    return position + span;
                }
                if (index + 1 < mSpecialPos.size()) {
                    int next = sectionStart(index + 1);
                    return Math.min(next + column, sectionEnd(index + 1));
                }
                return isLastLine(position) ? position : sectionEnd(index);
            case View.FOCUS_UP:
                if (position - span >= start) {
                    return position - span;
                }
                if (index > 0) {
                    int previous = sectionStart(index - 1);
                    int lastRowStart = previous + (sectionEnd(index - 1) - previous) / span * span;
                    return Math.min(lastRowStart + column, sectionEnd(index - 1));
                }
                return position;
            default:
                return RecyclerView.NO_POSITION;
        }
    }

    /** The position the running custom scroll goes to, or NO_POSITION. */
    public int getScrollAction() {
        return isCustomScrolling() ? mSmoothScroller.getTargetPosition() : RecyclerView.NO_POSITION;
    }

    public boolean isCustomScrolling() {
        return mSmoothScroller != null && mSmoothScroller.isScrolling();
    }

    /** Scrolls position to the top of the list, offset pixels lower. */
    public void smoothScrollToPositionWithOffset(int position, int offset) {
        mSmoothScroller = new CustomLinearSmoothScroller(mContext);
        mSmoothScroller.setTargetPosition(position);
        mSmoothScroller.setNextOffset(offset);
        startSmoothScroll(mSmoothScroller);
    }
}
