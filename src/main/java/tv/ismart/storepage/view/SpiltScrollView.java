/*
 * Scrolls split-screen content and keeps a D-pad selection over a row of product items, the last
 * LinearLayout child of scroll_contain. Each scroll change posts a 50 ms debounced check that
 * selects the first item when the row is visible enough and clears the selection otherwise,
 * telling the listener through onScrollBottom. lastHasFocus and index hold this state, index being
 * -1 when nothing is selected. Left and right move the selection inside the row and hand off to
 * onPreItem or onNextItem, up and down scroll by 450 px, and enter reports a plain click or the
 * selected item.
 */
package tv.ismart.storepage.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import tv.ismart.storepage.R;

/**
 * 分屏实体类的滚动控件
 */

public class SpiltScrollView extends ScrollView {

    public static final String PICASSO_TAG = "scrollImg";

    /**
     * True while the row holds the selection. Only setChildFocus sets or clears it. It decides
     * what enter reports and whether left and right move inside the row.
     */
    private boolean lastHasFocus = false;

    /**
     * Position of the selected child in the row, or -1 for none. It can change without
     * lastHasFocus changing, through clearRelateFocus and requestRelateFocus.
     */
    private int index = -1;

    private ScrollListener mListener = null;

    /**
     * Bound to the looper of the thread that builds the view; it runs the delayed row check.
     */
    private Handler mHandler = new Handler();

    /**
     * A single runnable is reused, and reposting removes the queued one first.
     */
    private CheckRelateLayoutRunnable mCheckRelateLayoutRunnable;

    /**
     * Filled lazily by getRelateLayout and kept from then on, so later changes to scroll_contain
     * are not seen.
     */
    private LinearLayout relateLayout;

    public SpiltScrollView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }

    public SpiltScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    public SpiltScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * 设置监听
     *
     * @param mListener
     */
    public void setListener(ScrollListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        SmartLog.infoLog("zzz", "zzz checkRelateLayout y:" + t +" oldY:"+oldt);
        // Every scroll step reposts the check, so it runs only once scrolling has paused for 50
        // ms.
        postCheckRelateLayout(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        // Only key-down events are intercepted; key-up events always go to ScrollView.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mListener != null) {
                // The listener hears every key-down, including ones later passed to ScrollView.
                mListener.onKeyScroll();
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // A direction key is consumed when handleDirectionKey returns true; on false
                    // it breaks out to the default ScrollView handling.
                    if (handleDirectionKey(event.getKeyCode())) {
                        return ret;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Without a row selection, enter is a plain click. Otherwise it reports the
                    // selected index and the tag of that item's product_name view, cast to String.
                    if (!lastHasFocus) {
                        if (mListener != null) {
                            mListener.onScrollOkClick();
                        }
                    } else {
                        if (mListener != null) {
                            LinearLayout relativeLayout = getRelateLayout();
                            // When index is -1 or out of range nothing is reported, but the key is
                            // still consumed.
                            if (index >= 0 && index < relativeLayout.getChildCount()) {
                                View view = relativeLayout.getChildAt(index);
                                String extra = (String) view.findViewById(R.id.product_name).getTag();
                                mListener.onScrollRelateClick(index, extra);
                            }
                        }
                    }
                    return ret;
            }
        }
        ret = super.dispatchKeyEvent(event);
        return ret;
    }

    /**
     * Returns true when the key was handled here. False lets ScrollView handle it too: unselected
     * left or right, and left at item 0 when the listener declines.
     */
    public boolean handleDirectionKey(int direction) {
        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (lastHasFocus && index > -1) {
                    LinearLayout relativeLayout = getRelateLayout();
                    // The step is clamped at 0. For example, index 2 moves to 1; at index 0 next
                    // equals index and the else branch runs.
                    int next = index - 1;
                    if (next < 0) {
                        next = 0;
                    }
                    if (next != index) {
                        if (index < relativeLayout.getChildCount()) {
                            View childAt = relativeLayout.getChildAt(index);
                            setItemSelected(childAt, false);
                        }
                        if (next < relativeLayout.getChildCount()) {
                            View childAt = relativeLayout.getChildAt(next);
                            setItemSelected(childAt, true);
                        }
                        index = next;
                    } else {
                        if (index == 0 && mListener != null) {
                            // At the first item the listener decides. True moves to the previous
                            // item and keeps the selection; false drops the row selection and
                            // returns unhandled.
                            if (mListener.onSearchLeftFocus()) {
                                mListener.onPreItem();
                            } else {
                                clearRelateFocus();
                                return false;
                            }
                        }
                    }
                } else {
                    // With no row selection, left and right go straight to the listener and return
                    // false.
                    if (mListener != null) {
                        mListener.onPreItem();
                    }
                    return false;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (lastHasFocus && index > -1) {
                    LinearLayout relativeLayout = getRelateLayout();
                    int next = index + 1;
                    // The step is clamped at the last child. With 5 children, index 4 stays 4, so
                    // onNextItem is called while the key is still consumed.
                    if (next > (relativeLayout.getChildCount() - 1)) {
                        next = relativeLayout.getChildCount() - 1;
                    }
                    if (next != index) {
                        if (index < relativeLayout.getChildCount()) {
                            View childAt = relativeLayout.getChildAt(index);
                            setItemSelected(childAt, false);
                        }
                        if (next < relativeLayout.getChildCount()) {
                            View childAt = relativeLayout.getChildAt(next);
                            setItemSelected(childAt, true);
                        }
                        index = next;
                    } else {
                        if (index == relativeLayout.getChildCount() - 1 && mListener != null) {
                            mListener.onNextItem();
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onNextItem();
                    }
                    return false;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up only scrolls; the resulting scroll change reposts the row check.
                smoothScrollBy(0, -450);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                smoothScrollBy(0, 450);
                // When a row item is selected, down also plays a one-second vertical shake on it.
                if (lastHasFocus && index > -1) {
                    LinearLayout relativeLayout = getRelateLayout();
                    if (index < relativeLayout.getChildCount()) {
                        View childAt = relativeLayout.getChildAt(index);
                        if (childAt != null) {
                            if (childAt.isSelected()) {
                                YoYo.with(Techniques.VerticalShake).duration(1000).playOn(childAt);
                            }
                        }
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Regaining focus while the row held the selection moves it back to item 0.
        if (gainFocus && lastHasFocus) {
            setChildFocus(true);
        }
        //强制布局
        View root = getRootView();
        // Runs on every focus change, gained or lost.
        root.requestLayout();
        root.invalidate();
    }

    /**
     * Debounces the row check. A burst of calls gives one check 50 ms after the last call, using
     * the last needRequestFocus value. It does nothing if mHandler is null.
     */
    public void postCheckRelateLayout(boolean needRequestFocus) {
        if (mHandler != null) {
            if (mCheckRelateLayoutRunnable == null) {
                mCheckRelateLayoutRunnable = new CheckRelateLayoutRunnable();
            } else {
                mHandler.removeCallbacks(mCheckRelateLayoutRunnable);
            }
            mCheckRelateLayoutRunnable.setNeedRequestFocus(needRequestFocus);
            mHandler.postDelayed(mCheckRelateLayoutRunnable, 50);
        }
    }

    public void cancelPostCheckRelateLayout() {
        if (mHandler != null && mCheckRelateLayoutRunnable != null) {
            mHandler.removeCallbacks(mCheckRelateLayoutRunnable);
        }
    }

    /**
     * The row counts as visible when its top is above the screen bottom and its visible rect is at
     * least one item height plus twice the focus expansion. For example, with an item of 200 px
     * and an expansion of 10 px, at least 220 px must show. Each visible pass calls
     * setChildFocus(true), which resets the selection to item 0.
     */
    private void checkRelateLayout(boolean needRequestFocus) {
        LinearLayout relativeLayout = getRelateLayout();
        if (relativeLayout != null) {
            int[] location = new int[2];
            Rect rect = new Rect();
            relativeLayout.getLocationOnScreen(location);
            relativeLayout.getGlobalVisibleRect(rect);
            SmartLog.infoLog("zzz", "zzz checkRelateLayout childCount:" + relativeLayout.getChildCount()+" rect:"+rect+" y:"+location[1]);
            // An empty row is skipped, so lastHasFocus and index keep their previous values.
            if (relativeLayout.getChildCount() > 0) {
                //判断底部布局是否可见，可见高度至少够一个商品项加上两倍焦点放大的高度才算可见
                if (location[1] < getResources().getDisplayMetrics().heightPixels &&
                        rect.height() >= getResources().getDimensionPixelSize(R.dimen.spilt_screen_product_item_height)
                                + getResources().getDimensionPixelSize(R.dimen.product_focus_expand)*2) {
                    // Both branches act only when needRequestFocus is set.
                    if (needRequestFocus) {
                        setChildFocus(true);
                        if (mListener != null) {
                            mListener.onScrollBottom(true);
                        }
                    }
                } else {
                    if (needRequestFocus) {
                        setChildFocus(false);
                        if (mListener != null) {
                            mListener.onScrollBottom(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 全部商品item获得、失去焦点控制
     *
     * @param focus
     */
    private void setChildFocus(boolean focus) {
        LinearLayout relativeLayout = getRelateLayout();
        SmartLog.infoLog("zzz", "zzz checkRelateLayout setChildFocus " + focus);
        if (relativeLayout != null) {
            if (focus) {
                lastHasFocus = true;
                // getChildAt returns null for -1 or an out-of-range index, so the old item is
                // deselected only if it exists and is not item 0.
                View oldView = relativeLayout.getChildAt(index);
                if (index != 0 && oldView != null) {
                    setItemSelected(oldView, false);
                }
                // The row must have at least one child here, because setItemSelected dereferences
                // the view.
                View itemView = relativeLayout.getChildAt(0);
                setItemSelected(itemView, true);
                index = 0;
            } else {
                lastHasFocus = false;
                View itemView = relativeLayout.getChildAt(index);
                if (itemView != null) {
                    setItemSelected(itemView, false);
                }
                index = -1;
            }
        }
    }

    /**
     * Takes the last child of scroll_contain only if it is a LinearLayout. While no such child
     * exists it returns null and searches again on the next call.
     */
    private LinearLayout getRelateLayout() {
        if (relateLayout == null) {
            LinearLayout relativeLayout = null;
            LinearLayout masterLayout = (LinearLayout) findViewById(R.id.scroll_contain);
            if (masterLayout.getChildCount() > 0 && (masterLayout.getChildAt(masterLayout.getChildCount() - 1)
                    instanceof LinearLayout)) {
                relativeLayout = (LinearLayout) masterLayout.getChildAt(masterLayout.getChildCount() - 1);
            }
            if (relativeLayout != null) {
                relateLayout = relativeLayout;
            }
        }
        return relateLayout;
    }

    /**
     * Acts only on a change of state. Selecting an already selected view, or deselecting an
     * unselected one, does nothing, so the scale animation never runs twice in a row.
     */
    private void setItemSelected(View v, boolean focus) {
        TextView productName = (TextView) v.findViewById(R.id.product_name);
        RelativeLayout productImgLayout = (RelativeLayout) v.findViewById(R.id.product_img_layout);
        View connerArrow = v.findViewById(R.id.conner_arrow);
        View connerFire = v.findViewById(R.id.conner_fire);
        View connerPrice = v.findViewById(R.id.conner_price);
        View focusBg = v.findViewById(R.id.focus_bg);
        View normalBg = v.findViewById(R.id.normal_bg);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) productName.getLayoutParams();
        if (focus) {
            if (!v.isSelected()) {
                // A TextView marquee scrolls only while the view is selected, so MARQUEE is paired
                // with setSelected(true).
                productName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // Setting the same params again requests a new layout of the name after its
                // ellipsize mode changes.
                productName.setLayoutParams(layoutParams);
                productName.setSelected(true);
                productName.setTextColor(Color.BLACK);
                v.setSelected(true);
                scaleToLarge(v);
                focusBg.setVisibility(VISIBLE);
                normalBg.setVisibility(GONE);
                // Badges follow a Boolean tag on each badge view; a missing or non-Boolean tag
                // counts as false. While selected, the arrow and price badges follow their tags
                // and the fire badge is hidden.
                if (connerArrow.getTag() == null || !(connerArrow.getTag() instanceof Boolean) || !((Boolean) connerArrow.getTag())) {
                    connerArrow.setVisibility(GONE);
                } else {
                    connerArrow.setVisibility(VISIBLE);
                }
                connerFire.setVisibility(GONE);
                if (connerPrice.getTag() == null || !(connerPrice.getTag() instanceof Boolean) || !((Boolean) connerPrice.getTag())) {
                    connerPrice.setVisibility(GONE);
                } else {
                    connerPrice.setVisibility(VISIBLE);
                }
            }
        } else {
            if (v.isSelected()) {
                productName.setEllipsize(TextUtils.TruncateAt.END);
                productName.setLayoutParams(layoutParams);
                productName.setSelected(false);
                productName.setTextColor(Color.WHITE);
                scaleToNormal(v);
                v.setSelected(false);
                focusBg.setVisibility(GONE);
                normalBg.setVisibility(VISIBLE);
                // When deselected, the arrow and price badges are hidden and the fire badge
                // follows its tag.
                if (connerArrow.getTag() == null || !(connerArrow.getTag() instanceof Boolean) || !((Boolean) connerArrow.getTag())) {
                    connerArrow.setVisibility(GONE);
                } else {
                    connerArrow.setVisibility(GONE);
                }
                if (connerFire.getTag() == null || !(connerFire.getTag() instanceof Boolean) || !((Boolean) connerFire.getTag())) {
                    connerFire.setVisibility(GONE);
                } else {
                    connerFire.setVisibility(VISIBLE);
                }
                connerPrice.setVisibility(GONE);
            }
        }
    }

    /**
     * Deselects every selected child of the cached row, not only the one at index. index becomes
     * -1 even if the row was never cached, and lastHasFocus is left as it was.
     */
    public void clearRelateFocus() {
        if (relateLayout != null) {
            for (int i = 0; i < relateLayout.getChildCount(); i++) {
                View childAt = relateLayout.getChildAt(i);
                if (childAt.isSelected()) {
                    setItemSelected(childAt, false);
                }
            }
        }
        index = -1;
    }

    /**
     * The tag is unboxed to int, so it must be a non-null Integer holding the item's row position.
     * The item at the old index is not deselected, and lastHasFocus is unchanged.
     */
    public void requestRelateFocus(RelativeLayout layout) {
        if (layout != null) {
            int currentIndex = (int) layout.getTag();
            if (index != currentIndex) {
                setItemSelected(layout, true);
                index = currentIndex;
            }
        }
    }

    /**
     * Returns null when nothing is selected or the row is not cached yet. The child is cast to
     * RelativeLayout.
     */
    public RelativeLayout getCurrentIndexView() {
        RelativeLayout rl = null;
        if (index != -1 && relateLayout != null && relateLayout.getChildCount() > 0) {
            rl = (RelativeLayout) relateLayout.getChildAt(index);
        }
        return rl;
    }

    /**
     * The pivot is the horizontal centre of the item and the vertical centre of its product_img,
     * both from layout params with integer division, so a width of 301 gives a pivot of 150. The X
     * and Y animators run side by side for 100 ms, from 1.0 up to getScaleXY.
     */
    protected void scaleToLarge(View focused) {
        focused.setPivotX((float) (focused.getLayoutParams().width / 2));
        focused.setPivotY((float) (focused.findViewById(R.id.product_img).getLayoutParams().height / 2));
        ObjectAnimator sx = ObjectAnimator.ofFloat(focused, View.SCALE_X, 1.0f, getScaleXY());
        sx.setDuration(100);
        sx.start();
        ObjectAnimator sy = ObjectAnimator.ofFloat(focused, View.SCALE_Y, 1.0f, getScaleXY());
        sy.setDuration(100);
        sy.start();
    }

    /**
     * The exact reverse of scaleToLarge, with the same pivot and duration, so a deselected item
     * returns to scale 1.0.
     */
    protected void scaleToNormal(View focused) {
        focused.setPivotX((float) (focused.getLayoutParams().width / 2));
        focused.setPivotY((float) (focused.findViewById(R.id.product_img).getLayoutParams().height / 2));
        ObjectAnimator sx = ObjectAnimator.ofFloat(focused, View.SCALE_X, getScaleXY(), 1.0f);
        sx.setDuration(100);
        sx.start();
        ObjectAnimator sy = ObjectAnimator.ofFloat(focused, View.SCALE_Y, getScaleXY(), 1.0f);
        sy.setDuration(100);
        sy.start();
    }

    /**
     * Both scale animations read this value, so overriding it changes growing and shrinking
     * together.
     */
    public float getScaleXY() {
        return 1.1F;
    }

    public boolean isLastHasFocus() {
        return lastHasFocus;
    }

    private class CheckRelateLayoutRunnable implements Runnable {

        private boolean needRequestFocus;

        @Override
        public void run() {
            if (mHandler != null) {
                // Removes any queued copy of itself before the check runs.
                mHandler.removeCallbacks(this);
            }
            checkRelateLayout(needRequestFocus);
        }

        public void setNeedRequestFocus(boolean needRequestFocus) {
            this.needRequestFocus = needRequestFocus;
        }
    }

    /**
     * onKeyScroll fires on every key-down. onSearchLeftFocus decides whether left at the first
     * item moves on or gives up the row selection. onScrollBottom reports the outcome of each row
     * check.
     */
    public interface ScrollListener {
        void onKeyScroll();

        void onScrollOkClick();

        void onScrollRelateClick(int position, String extra);

        void onScrollBottom(boolean bottom);

        void onNextItem();

        void onPreItem();

        boolean onSearchLeftFocus();
    }
}
