/*
 * Callback reporting focus gained or lost on a menu entry view and its position.
 */
package tv.solrora.player.listener;

import android.view.View;

public interface MenuOnFocusListener {
    void onFocus(View view, int position, boolean hasFocus);
}
