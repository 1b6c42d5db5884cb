package tv.solrora.app.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the floating-ad popups' layouts (alert_view_h, alert_view_v).
 */
public class AdLayout extends RelativeLayout {

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
