/*
 * Drives a child button's selected state from mouse hover instead of from focus. The child is
 * found by the tag "button" once the view is attached. Hover enter or move selects it and makes
 * this container clickable. Hover exit clears both, unless the primary mouse button is held.
 */
package tv.ismart.storepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ArrowLeftRightButton extends RelativeLayout {

    private Button mButton;

    public ArrowLeftRightButton(Context context) {
        this(context, null);
    }

    public ArrowLeftRightButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowLeftRightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The container starts unclickable; only a hover enter or move makes it clickable.
        setClickable(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup waits for attach so the inflated child exists; until then mButton is null,
        // which setVisibility checks for.
        mButton = (Button) findViewWithTag("button");
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        boolean res = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_HOVER_ENTER:
                mButton.setSelected(true);
                this.setClickable(true);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                // With the primary button held, the exit falls through to default and normal
                // dispatch, so the button stays selected.
                if (event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                    mButton.setSelected(false);
                    this.setClickable(false);
                    res = false;
                    break;
                }
            default:
                res = super.dispatchHoverEvent(event);
                break;
        }
        return res;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any visibility change, shown or hidden, drops the hover selection.
        if (mButton != null) {
            mButton.setSelected(false);
        }
        this.setClickable(false);
        super.setVisibility(visibility);
    }
}
