/*
 * Declares a RecyclerView subclass with no behaviour of its own, only the three usual View
 * constructors, each passing its arguments straight to RecyclerView so the list can be built in
 * code or inflated from a layout.
 */
package tv.solrora.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The history and favourite list inside HistoryFavoriteListLayout.
 */
public class HistoryFavoriteListRecyclerView extends RecyclerView {

    public HistoryFavoriteListRecyclerView(Context context) {
        super(context);
    }

    public HistoryFavoriteListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryFavoriteListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
