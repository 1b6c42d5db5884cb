/*
 * Callback passing a pressed key code together with an episode position.
 */
package tv.solrora.player.listener;

public interface EpisodeOnKeyListener {
    void onKeyListener(int keyCode, int position);
}
