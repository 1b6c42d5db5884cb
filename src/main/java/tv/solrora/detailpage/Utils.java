/*
 * Picks the next content row when moving down or up through four stacked rows: related programs,
 * guess-you-like, same-play and main actors, in that order from top to bottom. Each method takes
 * the id of a row's recyclerview, walks the rows further down or up, and returns the layout id of
 * the first row whose visibility is VISIBLE, so INVISIBLE and GONE rows are both skipped. Lookups
 * go through getRootView, so any view attached to the page can be passed in. The result is -1 when
 * no row qualifies.
 */
package tv.solrora.detailpage;

import android.view.View;

public class Utils {

    /**
     * An id of -1 means no row yet and returns the topmost visible row. An id that matches none of
     * the three checked recyclerviews, star_recyclerview included, leaves -1. Example: from
     * relate_recyclerview with user_like_layout GONE and same_play_layout VISIBLE, the result is
     * same_play_layout.
     */
    public static int findNextDownVisibleId(int id, View rootView) {
        int nextId = -1;
        if (id == -1) {
            if (rootView.getRootView().findViewById(R.id.relate_layout).getVisibility() == View.VISIBLE) {//相关节目可见
                nextId = R.id.relate_layout;
            } else if (rootView.getRootView().findViewById(R.id.user_like_layout).getVisibility() == View.VISIBLE) {//猜你喜欢可见
                nextId = R.id.user_like_layout;
            } else if (rootView.getRootView().findViewById(R.id.same_play_layout).getVisibility() == View.VISIBLE) {//同播可见
                nextId = R.id.same_play_layout;
            } else if ((rootView.getRootView().findViewById(R.id.star_layout)).getVisibility() == View.VISIBLE) {//主要演员
                nextId = R.id.star_layout;
            }
        } else {
            if (id == R.id.relate_recyclerview) {
                if (rootView.getRootView().findViewById(R.id.user_like_layout).getVisibility() == View.VISIBLE) {//猜你喜欢可见
                    nextId = R.id.user_like_layout;
                } else if (rootView.getRootView().findViewById(R.id.same_play_layout).getVisibility() == View.VISIBLE) {//同播可见
                    nextId = R.id.same_play_layout;
                } else if ((rootView.getRootView().findViewById(R.id.star_layout)).getVisibility() == View.VISIBLE) {//主要演员
                    nextId = R.id.star_layout;
                }
            } else if (id == R.id.user_like_recyclerview) {
                if (rootView.getRootView().findViewById(R.id.same_play_layout).getVisibility() == View.VISIBLE) {//同播可见
                    nextId = R.id.same_play_layout;
                } else if ((rootView.getRootView().findViewById(R.id.star_layout)).getVisibility() == View.VISIBLE) {//主要演员
                    nextId = R.id.star_layout;
                }
            } else if (id == R.id.same_play_recyclerview) {
                if ((rootView.getRootView().findViewById(R.id.star_layout)).getVisibility() == View.VISIBLE) {//主要演员
                    nextId = R.id.star_layout;
                }
            }
        }
        return nextId;
    }

    /**
     * Mirrors findNextDownVisibleId upward but has no start case, so -1 or relate_recyclerview,
     * the top row, returns -1. Example: from same_play_recyclerview with user_like_layout
     * INVISIBLE and relate_layout VISIBLE, the result is relate_layout.
     */
    public static int findNextUpVisibleId(int id, View rootView) {
        int nextId = -1;
        if (id == R.id.star_recyclerview) {
            if (rootView.getRootView().findViewById(R.id.same_play_layout).getVisibility() == View.VISIBLE) {
                nextId = R.id.same_play_layout;
            } else if (rootView.getRootView().findViewById(R.id.user_like_layout).getVisibility() == View.VISIBLE) {
                nextId = R.id.user_like_layout;
            } else if (rootView.getRootView().findViewById(R.id.relate_layout).getVisibility() == View.VISIBLE) {
                nextId = R.id.relate_layout;
            }
        } else if (id == R.id.same_play_recyclerview) {
            if (rootView.getRootView().findViewById(R.id.user_like_layout).getVisibility() == View.VISIBLE) {
                nextId = R.id.user_like_layout;
            } else if (rootView.getRootView().findViewById(R.id.relate_layout).getVisibility() == View.VISIBLE) {
                nextId = R.id.relate_layout;
            }
        } else if (id == R.id.user_like_recyclerview) {
            if (rootView.getRootView().findViewById(R.id.relate_layout).getVisibility() == View.VISIBLE) {
                nextId = R.id.relate_layout;
            }
        }
        return nextId;
    }

}
