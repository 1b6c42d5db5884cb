/*
 * Callback that receives a single key code from a menu.
 */
package tv.solrora.player.listener;

public interface MenuOnKeyListener {
    void onkeyBack(int keyCode);
}
