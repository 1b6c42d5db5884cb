/*
 * Callback receiving one boolean, isSkip, when a settings item is clicked.
 */
package tv.solrora.player.listener;

public interface SettingMenuSkipHeaderAndTrailerListener {
    void onItemClick(boolean isSkip);
}
