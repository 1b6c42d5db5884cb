/*
 * Adds no behaviour of its own: the three constructors pass straight to RecyclerImageView, so the
 * view can be built from code, from layout XML, or with a default style attribute.
 */
package tv.solrora.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A poster image of the detail page's related lists.
 */
public class LabelImageView extends RecyclerImageView {

    public LabelImageView(Context context) {
        super(context);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
