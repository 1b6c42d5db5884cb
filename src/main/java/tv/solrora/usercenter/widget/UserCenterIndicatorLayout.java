/*
 * Plain FrameLayout subclass that can only be built with an attribute set, as happens when it is
 * inflated from XML.
 */
package tv.solrora.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UserCenterIndicatorLayout  extends FrameLayout{
    public UserCenterIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
