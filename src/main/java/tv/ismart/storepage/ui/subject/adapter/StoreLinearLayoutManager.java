/*
 * Linear layout manager that holds focus on the current view when focus search finds no target,
 * and shakes that view when it is the first or last item. It assumes each item view's tag holds
 * its adapter position as an Integer. getNextPos gives the neighbouring index, clamped to the list
 * bounds.
 */
package tv.ismart.storepage.ui.subject.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class StoreLinearLayoutManager extends LinearLayoutManager {

    public StoreLinearLayoutManager(Context context) {
        super(context);
    }

    public StoreLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public StoreLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler
            recycler, RecyclerView.State state) {
        switch (focusDirection) {
            case View.FOCUS_LEFT:
                // The tag is unboxed to an int, so a view whose tag is null or not an Integer
                // throws here.
                if ((int) focused.getTag() == 0) {
                    YoYo.with(Techniques.HorizontalShake).duration(1000L).playOn(focused);
                }
                break;
            case View.FOCUS_RIGHT:
                if ((int) focused.getTag() == getItemCount() - 1) {
                    YoYo.with(Techniques.HorizontalShake).duration(1000L).playOn(focused);
                }
                break;
        }
        // Returning the focused view keeps focus in place for every direction, so it never leaves
        // the list at an edge.
        return focused;
    }

    /**
     * Clamps rather than signalling the end; e.g. with 5 items, 0 going left stays 0 and 4 going
     * right stays 4. Any other direction returns -1.
     */
    public int getNextPos(int pos, int dir) {
        int nextPos = -1;
        if (dir == View.FOCUS_LEFT) {
            nextPos = pos - 1;
            if (nextPos < 0) {
                nextPos = 0;
            }
        } else if (dir == View.FOCUS_RIGHT) {
            nextPos = pos + 1;
            if (nextPos >= getItemCount()) {
                nextPos = getItemCount() - 1;
            }
        }

        return nextPos;
    }
}
