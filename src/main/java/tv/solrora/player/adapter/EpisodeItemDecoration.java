/*
 * Spaces episode cells in rows of 5 (variety) or 10, the same row sizes EpisodeAdapter pads to.
 * Every cell gets bound above and below and margin on both sides. The first and last cell of each
 * row also get padding on their outer side.
 */
package tv.solrora.player.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.solrora.player.R;

public class EpisodeItemDecoration extends RecyclerView.ItemDecoration {
    private int bound;
    private int padding;
    private int count;
    private int margin;

    public EpisodeItemDecoration(Context context, boolean isVariety) {
        bound = context.getResources().getDimensionPixelSize(R.dimen.episode_foreground_bound_width);
        padding = context.getResources().getDimensionPixelSize(R.dimen.episode_recycler_padding);
        if (isVariety) {
            count = 5;
            margin = context.getResources().getDimensionPixelSize(R.dimen.episode_variety_margin);
        } else {
            count = 10;
            margin = context.getResources().getDimensionPixelSize(R.dimen.episode_normal_margin);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = bound;
        outRect.bottom = bound;
        int pos = parent.getChildAdapterPosition(view);
        // Example with count 10: position 20 gives 20 % 10 = 0, so the extra padding goes on the
        // left. Position 29 gives 9, so it goes on the right. A position of -1 gives -1 in Java
        // and gets only the plain margins.
        if (pos % count == 0) {
            outRect.left = margin + padding;
            outRect.right = margin;
        } else if (pos % count == count - 1) {
            outRect.left = margin;
            outRect.right = margin + padding;
        } else {
            outRect.left = margin;
            outRect.right = margin;
        }
    }

}
