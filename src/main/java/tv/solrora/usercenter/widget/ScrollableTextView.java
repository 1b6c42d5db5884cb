/*
 * Text view that scrolls its own content. Each of the three constructors installs the shared
 * ScrollingMovementMethod instance, so a view built in code and one inflated from XML, with or
 * without a default style attribute, both scroll.
 */
package tv.solrora.usercenter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

public class ScrollableTextView extends AppCompatTextView {

    private ScrollingMovementMethod mScrollingMovementMethod;
    public ScrollableTextView(Context context) {
        super(context);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public ScrollableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public ScrollableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

}
