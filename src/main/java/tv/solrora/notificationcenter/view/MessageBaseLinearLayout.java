/*
 * Root layout that passes each change of the view's hover state to a single listener, after the
 * framework has updated the view's own hovered state.
 */
package tv.solrora.notificationcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The message center's root layout; tells its listener when the pointer starts or stops hovering
 * over it.
 */
public class MessageBaseLinearLayout extends LinearLayout {
    /**
     * At most one listener is held. Setting another replaces it, and setting null stops the
     * reports.
     */
    private OnHoverStateChangedListener onHoverStateChangedListener;

    public MessageBaseLinearLayout(Context context) {
        super(context);
    }

    public MessageBaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageBaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnHoverStateChangedListener(OnHoverStateChangedListener listener) {
        onHoverStateChangedListener = listener;
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        // super runs first, so isHovered() already returns the new state when the listener runs.
        super.onHoverChanged(hovered);
        if (onHoverStateChangedListener != null) {
            onHoverStateChangedListener.onHoverStateChanged(hovered);
        }
    }

    public interface OnHoverStateChangedListener {
        void onHoverStateChanged(boolean hoverState);
    }
}
