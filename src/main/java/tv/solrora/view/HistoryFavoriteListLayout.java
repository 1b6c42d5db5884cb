/*
 * Overrides focus search so that pressing down or left on the clear-all button moves focus to the
 * list item directly below it. It takes the button's horizontal centre on screen and looks for a
 * completely visible item that spans it. If none does, it falls back to the last completely
 * visible item, and failing that it keeps focus on the button. All other views and directions use
 * the default search.
 */
package tv.solrora.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import tv.solrora.adapter.FocusGridLayoutManager;
import tv.solrora.listpage.R;

public class HistoryFavoriteListLayout extends RelativeLayout {

    public HistoryFavoriteListLayout(Context context) {
        super(context);
    }

    public HistoryFavoriteListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryFavoriteListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = null;
        // Only the clear-all view, moving down or left, gets this handling; every other case goes
        // to the parent's search.
        if (focused.getId() == R.id.clear_all) {
            if (direction == FOCUS_DOWN || direction == FOCUS_LEFT) {
                nextFocus = null;
                View list = findViewById(R.id.history_favorite_list);
                if (list != null && list instanceof HistoryFavoriteListRecyclerView && ((HistoryFavoriteListRecyclerView) list).getLayoutManager() != null) {
                    int[] location = new int[2];
                    focused.getLocationOnScreen(location);
                    // Horizontal screen centre of the button; for example, a left edge of 800 and
                    // a width of 120 give 860.
                    int focusX = location[0] + focused.getWidth() / 2;
                    FocusGridLayoutManager layoutManager = (FocusGridLayoutManager) ((HistoryFavoriteListRecyclerView) list).getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Only completely visible positions are scanned. An item spanning 800–1000 on
                    // screen contains 860 and is chosen, and the first match ends the loop.
                    for (int i=firstVisibleItemPosition; i<=lastVisibleItemPosition; i++) {
                        RecyclerView.ViewHolder viewHolder = ((HistoryFavoriteListRecyclerView) list).findViewHolderForAdapterPosition(i);
                        if (viewHolder != null && viewHolder.itemView != null) {
                            // This reuses the location array and overwrites the button's
                            // coordinates, which works because focusX was computed beforehand.
                            viewHolder.itemView.getLocationOnScreen(location);
                            if (focusX >= location[0] && focusX <= location[0]+viewHolder.itemView.getWidth()) {
                                nextFocus = viewHolder.itemView;
                                break;
                            }
                        }
                    }
                    // When no item spans the centre, focus goes to the last completely visible
                    // item, provided its view holder is bound.
                    if (nextFocus == null) {
                        RecyclerView.ViewHolder viewHolder = ((HistoryFavoriteListRecyclerView) list).findViewHolderForAdapterPosition(layoutManager.findLastCompletelyVisibleItemPosition());
                        if (viewHolder != null && viewHolder.itemView != null) {
                            nextFocus = viewHolder.itemView;
                        }
                    }

                }
                // Returning the focused view keeps focus on the button, so down or left does not
                // leave it when no list item is found.
                if (nextFocus == null) {
                    nextFocus = focused;
                }
            } else {
                nextFocus = super.focusSearch(focused, direction);
            }
        } else {
            nextFocus = super.focusSearch(focused, direction);
        }
        return nextFocus;
    }

}
