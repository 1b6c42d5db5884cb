package tv.solrora.app.widget;

import android.view.View;

/**
 * Callback that receives an item's view and its position when that item is acted on.
 */
public interface OnItemActionListener {
    /**

     * @param position
     *            被单击的Item的位置
     */
    public void onItemClickListener(View v, int position);

}
