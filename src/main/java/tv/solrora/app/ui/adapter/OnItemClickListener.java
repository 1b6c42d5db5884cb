package tv.solrora.app.ui.adapter;

import android.view.View;

/**
 * Told when an adapter's item is clicked, with the item's view and adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
