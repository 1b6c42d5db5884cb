/*
 * Callback reporting focus gained or lost on an episode item, with its position.
 */
package tv.solrora.player.listener;

import android.view.View;

public interface EpisodeOnFocusListener {
    void onItemFocus(View view, boolean hasFocus, int position);
}
