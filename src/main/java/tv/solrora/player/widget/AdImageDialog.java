/*
 * Shows a themed dialog whose whole content is one ImageView, filled by Picasso with the first
 * ad's media URL.
 */
package tv.solrora.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.solrora.app.network.entity.AdElementEntity;

/**
 * The pause-image ad: a dialog showing the first ad's image.
 */
public class AdImageDialog extends Dialog {

    public AdImageDialog(Context context, int theme, List<AdElementEntity> ads) {
        super(context, theme);
        ImageView image = new ImageView(context);
        setContentView(image);
        // Requires a non-empty list. Picasso loads asynchronously, so the image appears after the
        // dialog may already be visible.
        Picasso.with(context).load(ads.get(0).getMedia_url()).into(image);
    }
}
