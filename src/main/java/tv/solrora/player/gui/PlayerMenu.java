package tv.solrora.player.gui;

/**
 * The in-player menu as its listener sees it: a menu item (quality) clicked and the menu closed.
 */
public class PlayerMenu {

    public interface OnCreateMenuListener {
        boolean onMenuClicked(PlayerMenu menu, int id);

        void onMenuCloseed(PlayerMenu menu);
    }
}
