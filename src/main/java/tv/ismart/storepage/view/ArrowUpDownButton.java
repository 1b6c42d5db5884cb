/*
 * Becomes focusable and clickable only while the hover pointer lies in a horizontal band centred
 * on the screen. The band is as wide as the subject_horizontal8_upDown_btn_width dimension.
 * Hovering outside the band, or leaving without the primary button held, clears focus and both
 * flags and returns false without normal dispatch. Changing visibility also resets the button to
 * unfocusable and unclickable.
 */
package tv.ismart.storepage.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.ismart.storepage.R;

public class ArrowUpDownButton extends AppCompatButton {

    public ArrowUpDownButton(Context context) {
        super(context);
        // All three constructors start the button unfocusable and unclickable, so keys and clicks
        // skip it until a hover lands inside the band.
        setClickable(false);
        setFocusable(false);
    }

    public ArrowUpDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setFocusable(false);
    }

    public ArrowUpDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        boolean res = true;
        float buttonWidth;
        float buttonMargin;
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_HOVER_ENTER:
                // 在button的宽度的范围外能focus到master layout上
                buttonWidth = (float) getResources().getDimensionPixelSize(R.dimen.subject_horizontal8_upDown_btn_width);
                // The screen width is halved with integer division, then half the button width is
                // subtracted. For example, with widthPixels 1920 and a button width of 200, the
                // margin is 960 - 100 = 860, so x from 860 to 1060 counts as inside.
                buttonMargin = (float) (getResources().getDisplayMetrics().widthPixels / 2 - buttonWidth / 2.0f);

                if (event.getX() >= buttonMargin && event.getX() <= (getResources().getDisplayMetrics().widthPixels - buttonMargin)) {
                    this.setFocusable(true);
                    // The view takes focus both normally and as if touched, and becomes clickable,
                    // so a following click acts on it.
                    this.requestFocus();
                    this.requestFocusFromTouch();
                    this.setClickable(true);
                } else {
                    this.clearFocus();
                    this.setFocusable(false);
                    this.setClickable(false);
                    // Outside the band, the event is reported unhandled and super is never called.
                    res = false;
                    break;
                }
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                // With the primary button held, the exit falls through to the default branch and
                // keeps the focus.
                if (event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                    this.clearFocus();
                    this.setFocusable(false);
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
        // Every visibility call drops focus first, so a hidden button does not keep it.
        this.clearFocus();
        this.setFocusable(false);
        this.setClickable(false);
        super.setVisibility(visibility);
    }
}
