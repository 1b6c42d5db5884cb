/*
 * Callback delivering a menu id, a name and a boolean flag on click.
 */
package tv.solrora.player.listener;

public interface OnMenuListItemClickListener {
    void onMenuItemClick(int menuId, String name,boolean flag);
}
