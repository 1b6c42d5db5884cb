package tv.solrora.detailpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A page arrow of the actor page; the page shows it, hides it and takes its clicks.
 */
public class ArrowButton extends ImageView {

    public ArrowButton(Context context) {
        super(context);
    }

    public ArrowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
