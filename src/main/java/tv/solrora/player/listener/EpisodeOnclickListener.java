/*
 * Callback receiving a clicked episode's position and a second index value.
 */
package tv.solrora.player.listener;

public interface EpisodeOnclickListener {
    void onItemClick(int position, int index);
}
