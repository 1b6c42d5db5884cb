/*
 * Adds a fixed right-hand gap, read once from a dimension resource, after every item; the other
 * sides stay at the zero RecyclerView supplies.
 */
package tv.solrora.detailpage.adapter;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.solrora.detailpage.R;

public class EpisodeItemDecoration extends RecyclerView.ItemDecoration {
    private int spaceH;

    public EpisodeItemDecoration(Resources res) {
        spaceH = res.getDimensionPixelOffset(R.dimen.detail_recycler_item_h);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spaceH;
    }
}
