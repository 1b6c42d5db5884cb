/*
 * Adds a fixed top gap and right gap, read once from two dimension resources, to every item; left
 * and bottom stay at zero.
 */
package tv.solrora.detailpage.adapter;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.solrora.searchpage.R;

public class FilmStarItemDecoration extends RecyclerView.ItemDecoration{
    private int spaceH;
    private int spaceV;

    public FilmStarItemDecoration(Resources res){
        spaceH = res.getDimensionPixelOffset(R.dimen.film_star_recycler_space_h);
        spaceV = res.getDimensionPixelOffset(R.dimen.film_star_recycler_space_v);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spaceV;
        outRect.right = spaceH;
    }
}
