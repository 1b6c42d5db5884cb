/*
 * Declares a RecyclerView subclass that adds no behaviour of its own; its one constructor, taking
 * attributes, lets a layout inflate it.
 */
package tv.solrora.usercenter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The order list of the purchase history screen.
 */
public class PurchaseHistoryRecyclerView extends RecyclerView {

    public PurchaseHistoryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
