/*
 * Callback contract that reports a click on a view together with its item position.
 */
package tv.solrora.detailpage.adapter;

import android.view.View;

public interface DetailInfoOnClickListener {
    void onItemClick(View view, int position);
}
