package tv.solrora.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of the user centre's product screen.
 */
public class ZGridView extends GridView {

    public ZGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
