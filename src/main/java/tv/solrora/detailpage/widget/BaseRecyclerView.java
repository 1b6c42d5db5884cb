/*
 * Extends RecyclerView with a focus listener that subclasses can call and four visible-position
 * queries. Each query asks the layout manager when it is a LinearLayoutManager or a subclass of
 * it, and answers NO_POSITION otherwise.
 */
package tv.solrora.detailpage.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the detail page's lists: reports the item that gains focus and answers the visible
 * positions of its LinearLayoutManager (-1 with no such layout manager).
 */
public class BaseRecyclerView extends RecyclerView {

    /**
     * Protected so that subclasses can report a child gaining focus. It is null until set, so a
     * subclass has to check it before calling it.
     */
    protected OnItemFocusChangeListener mOnItemFocusChangeListener;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        mOnItemFocusChangeListener = listener;
    }

    /**
     * NO_POSITION (-1) comes back both when no LinearLayoutManager is attached and when the
     * manager finds no visible child, so -1 does not tell these two cases apart.
     */
    public int findFirstVisibleItemPosition() {
        LinearLayoutManager lm = linearLayoutManager();
        return lm != null ? lm.findFirstVisibleItemPosition() : NO_POSITION;
    }

    public int findLastVisibleItemPosition() {
        LinearLayoutManager lm = linearLayoutManager();
        return lm != null ? lm.findLastVisibleItemPosition() : NO_POSITION;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        LinearLayoutManager lm = linearLayoutManager();
        return lm != null ? lm.findFirstCompletelyVisibleItemPosition() : NO_POSITION;
    }

    public int findLastCompletelyVisibleItemPosition() {
        LinearLayoutManager lm = linearLayoutManager();
        return lm != null ? lm.findLastCompletelyVisibleItemPosition() : NO_POSITION;
    }

    private LinearLayoutManager linearLayoutManager() {
        // An instanceof test is false for null, so a list with no layout manager set also yields
        // null here.
        return getLayoutManager() instanceof LinearLayoutManager ? (LinearLayoutManager) getLayoutManager() : null;
    }

    /**
     * Called with the view of the item that gained focus and its position, as a subclass passes
     * them.
     */
    public interface OnItemFocusChangeListener {
        void onItemFocusGain(View itemView, int position);
    }
}
