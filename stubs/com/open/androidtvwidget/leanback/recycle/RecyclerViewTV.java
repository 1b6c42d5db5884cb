/*
 * Stand-in for RecyclerViewTV of the androidtvwidget TV library (com.open.androidtvwidget), which
 * no registry serves: a RecyclerView that reports item clicks and its hover state, with the
 * members the project calls.
 */
package com.open.androidtvwidget.leanback.recycle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerViewTV extends RecyclerView {

    private OnItemClickListener mOnItemClickListener;
    private OnHoverStateChangedListener mOnHoverStateChangedListener;

    public RecyclerViewTV(Context context) {
        super(context);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A click on an item (touch, or the centre/enter key on the focused item) reaches the listener
     * with the item's adapter position. Items get the click only while a listener is set, so
     * adapters that handle their own clicks keep them.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (listener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setOnClickListener(mItemClick);
            }
        }
    }

    public void setOnHoverStateChangedListener(OnHoverStateChangedListener listener) {
        mOnHoverStateChangedListener = listener;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (mOnItemClickListener != null) {
            child.setOnClickListener(mItemClick);
        }
    }

    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getChildAdapterPosition(v);
            if (mOnItemClickListener != null && position != NO_POSITION) {
                mOnItemClickListener.onItemClick(RecyclerViewTV.this, v, position);
            }
        }
    };

    /**
     * The list counts as hovered while the pointer is anywhere over it, its items included.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE) {
            setHovered(true);
        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
            setHovered(false);
        }
        return super.dispatchHoverEvent(event);
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        if (mOnHoverStateChangedListener != null) {
            mOnHoverStateChangedListener.onHoverChanged(hovered);
        }
    }

    public int findFirstCompletelyVisibleItemPosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager
                ? ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition() : NO_POSITION;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewTV parent, View itemView, int position);
    }

    public interface OnHoverStateChangedListener {
        void onHoverChanged(boolean hovered);
    }
}
