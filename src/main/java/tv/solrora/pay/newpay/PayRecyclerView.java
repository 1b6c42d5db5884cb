/*
 * RecyclerViewTV subclass that forwards child-attach callbacks only while it is attached to a
 * window and keeps a settable default focus index.
 */
package tv.solrora.pay.newpay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;

public class PayRecyclerView extends RecyclerViewTV{
    private boolean isFirst=true;
    private int defaultFocus=0;
    public PayRecyclerView(Context context) {
        super(context);
    }

    public PayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Only forward child attach events while this view is attached to a window
        if (isAttachedToWindow()) {
            super.onChildAttachedToWindow(child);
        }
    }

    /**
     * Only stores the index; no focus request is made here.
     */
    public void setDefaultFocus(int defaultFocus){
        this.defaultFocus=defaultFocus;
    }
}
