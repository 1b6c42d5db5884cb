/*
 * Adds a fixed right gap, read from detail_related_mr once at construction, after every related
 * card, the last included; other sides get no offset.
 */
package tv.solrora.detailpage.adapter;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.solrora.detailpage.R;

public class RelatedItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceH;

    public RelatedItemDecoration(Resources res) {
        spaceH = res.getDimensionPixelOffset(R.dimen.detail_related_mr);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spaceH;
    }
}
