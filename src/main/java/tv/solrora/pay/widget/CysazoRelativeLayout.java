package tv.solrora.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a plan row (item_list); the pay adapter sets its background and foreground by row.
 */
public class CysazoRelativeLayout extends RelativeLayout {

    public CysazoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
