/*
 * Holds the title text, check image and vip image of a menu row. They are looked up once by id, so
 * binding a row can set them directly without searching the view tree again.
 */
package tv.solrora.player.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.player.R;

public class MenuItemHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    RecyclerImageView checkView;
    RecyclerImageView vipView;

    public MenuItemHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.title);
        checkView = (RecyclerImageView) itemView.findViewById(R.id.check);
        vipView = (RecyclerImageView) itemView.findViewById(R.id.vip);
    }
}
