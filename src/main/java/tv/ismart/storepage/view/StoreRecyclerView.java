/*
 * Extends RecyclerView to steer D-pad focus and scrolling for two custom layout managers: a
 * staggered grid, which it scrolls about a screenful at a time and aligns with the focused item's
 * top, and a linear list, whose moves off the visible area it reports through
 * OnKeyMoveOutScreenListener. On each key press, dispatchKeyEvent asks the layout manager for the
 * next position. When that item has no view yet, it stores needFocusPos and scrolls, and
 * onChildAttachedToWindow focuses the item once its view attaches. requestChildRectangleOnScreen
 * replaces the default scroll-into-view arithmetic and is skipped while hovered:
 * dispatchHoverEvent sets the hover flag, dispatchKeyEvent clears it, and setHovered reports each
 * call to OnHoverStateChangedListener.
 */
package tv.ismart.storepage.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import cn.com.dragontec.smartlog.SmartLog;

import tv.ismart.storepage.R;
import tv.ismart.storepage.ui.subject.adapter.StoreLinearLayoutManager;
import tv.ismart.storepage.ui.subject.adapter.StoreStaggeredGridLayoutManager;

public class StoreRecyclerView extends RecyclerView {

    private int type;
    /**
     * False while a drag or settle is in progress; the linear branch of dispatchKeyEvent passes
     * keys straight on when it is false, so move-out callbacks fire only from a resting list.
     */
    private boolean isScrollIdle = true;
    /**
     * Adapter position that should take focus when its view next attaches; -1 means none is
     * pending. Set by dispatchKeyEvent, consumed and reset by onChildAttachedToWindow.
     */
    private int needFocusPos = -1;

    private OnKeyMoveOutScreenListener mOnKeyMoveOutScreenListener; // 按键将按钮移出屏幕

    public void setOnKeyMoveOutScreenListener(OnKeyMoveOutScreenListener listener) {
        this.mOnKeyMoveOutScreenListener = listener;
    }


    /**
     * Fired by dispatchKeyEvent with the linear layout manager, before the key is passed on, when
     * the next position lies before the first or after the last completely visible item.
     */
    public interface OnKeyMoveOutScreenListener {
        void leftMoveOutScreen();

        void rightMoveOutScreen();
    }

    public StoreRecyclerView(Context context) {
        this(context, null);
    }

    public StoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Drawing cache at high quality is enabled for the whole list, and over-scroll is disabled
        // so reaching an end shows no edge effect.
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Attachments while the list is detached are ignored, super included. When the attached
        // child is the pending needFocusPos item, it takes focus and the pending position is
        // cleared, so this happens once.
        if (isAttachedToWindow()) {
            super.onChildAttachedToWindow(child);
            if (needFocusPos != -1) {
                int pos = getChildAdapterPosition(child);
                if (pos == needFocusPos) {
                    child.requestFocus();
                    needFocusPos = -1;
                }
            }
        }
    }

    /**
     * Returns true without scrolling when detached or hovered, so pointer-driven focus does not
     * move the list; otherwise returns whether a scroll was started.
     */
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        if (!isAttachedToWindow()) {
            return true;
        }

        if (isHovered()) {
            return true;
        }

        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final int parentWidth = parentRight - parentLeft;

        // 找出当前焦点原子相对于RecyclerView的坐标
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // With the linear layout manager, an item reaching past the right side is scrolled so its
        // left edge meets the left padding: with padding 0, width 1000 and item 900..1200,
        // offScreenLeft is 900.
        final int offScreenLeft;
        if (getLayoutManager() != null && getLayoutManager() instanceof StoreLinearLayoutManager) {
            int position = getChildAdapterPosition(child);
            // 没有使用到
            if (childRight > parentWidth) { // 焦点部分或者全部在屏幕右侧以外
                offScreenLeft = childLeft - parentLeft;
            } else {
                offScreenLeft = 0;
            }
        } else {
            offScreenLeft = Math.min(0, childLeft - parentLeft); // 焦点部分或者全部在屏幕左侧以外
        }


        final int offScreenTop;
        // The staggered grid always aligns the item's top with the top padding, so dy equals
        // childTop - parentTop whenever that is non-zero, even for a fully visible item.
        if (getLayoutManager() != null && getLayoutManager() instanceof StoreStaggeredGridLayoutManager) {
            offScreenTop = childTop - parentTop;
        } else {
            offScreenTop = Math.min(0, childTop - parentTop); // 焦点部分或者全部在屏幕上侧以外
        }

        // With the linear layout manager, an item starting left of the view gets a value that
        // aligns its right edge with parentRight: with padding 0, width 1000 and item -100..200,
        // this is -800. offScreenLeft is 0 here, so dx = min(-100, -800) = -800, and the item ends
        // at 700..1000.
        final int offScreenRight;
        if (getLayoutManager() != null && getLayoutManager() instanceof StoreLinearLayoutManager) {
            int position = getChildAdapterPosition(child);
            // 没有使用到
            if (childLeft < 0) { // 焦点部分或者全部在屏幕左侧以外
                SmartLog.debugLog("StoreRecyclerView", "childLeft = " + childLeft);
                SmartLog.debugLog("StoreRecyclerView", "childRight = " + childLeft + ", parentRight = " + parentLeft);
                offScreenRight = childRight - parentRight;
            } else {
                offScreenRight = 0;
            }

        } else {
            offScreenRight = Math.max(0, childRight - parentRight); // 焦点部分或者全部在屏幕右侧以外
        }

        final int offScreenBottom = Math.max(0, childBottom - parentBottom); // 焦点部分或者全部在屏幕下侧以外

        // 处理上下左右需要移动距离
        final int dx;
        if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (offScreenRight != 0) {
                dx = offScreenRight;
            } else {
                dx = Math.max(offScreenLeft, childRight - parentRight);
            }
        } else {
            if (offScreenLeft != 0) {
                dx = offScreenLeft;
            } else {
                dx = Math.min(childLeft - parentLeft, offScreenRight);
            }
        }

        final int dy;
        // The same rule applies vertically: a top overhang is used as is; otherwise the list
        // scrolls down at most until the item's top reaches the top padding.
        if (offScreenTop != 0) {
            dy = offScreenTop;
        } else {
            dy = Math.min(childTop - parentTop, offScreenBottom);
        }
        // immediate chooses an instant scrollBy over an animated smoothScrollBy; true is returned
        // only when a scroll was issued.
        if (dx != 0 || dy != 0) {
            if (immediate) {
                scrollBy(dx, dy);
            } else {
                smoothScrollBy(dx, dy);
            }
            return true;
        }
        return false;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                isScrollIdle = true;
                if (type == 2) {
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING: // 1
                isScrollIdle = false;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING: // 2
                isScrollIdle = false;
                break;
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Exceptions thrown while sending an accessibility event are printed instead of
        // propagating to the caller.
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Any hover event marks the list hovered, which stops requestChildRectangleOnScreen from
        // scrolling until a key event clears the flag.
        setHovered(true);
        return super.dispatchHoverEvent(event);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys arriving while detached skip the hover reset and all custom handling.
        if (!isAttachedToWindow()) {
            return super.dispatchKeyEvent(event);
        }
        // Clearing hover on every key re-enables focus-driven scrolling and calls the hover
        // listener.
        setHovered(false);

        // Only key-down runs the custom logic; on every path the event still reaches super, which
        // performs the actual focus move.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof StoreStaggeredGridLayoutManager) {

                    int curPos = getChildAdapterPosition(getFocusedChild());
                    if (curPos != -1) {
                        int direction = getFindFocusDirection(event.getKeyCode());
                        int nextPos = ((StoreStaggeredGridLayoutManager) layoutManager).getNextPos(curPos, direction);
                        if (nextPos != -1) {
                            ViewHolder viewHolder = findViewHolderForAdapterPosition(nextPos);
                            // A target without a view holder is remembered in needFocusPos, so
                            // onChildAttachedToWindow can focus it once the scroll brings it in.
                            if (viewHolder == null) {
                                needFocusPos = nextPos;
                                // Index 0 of each array is used, i.e. the first span's first
                                // completely visible position and its last visible position.
                                ViewHolder firstViewHolder = findViewHolderForAdapterPosition(((StoreStaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null)[0]);
                                ViewHolder lastViewHolder = findViewHolderForAdapterPosition(((StoreStaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)[0]);
                                if (firstViewHolder != null && lastViewHolder != null) {
                                    int location[] = new int[2];
                                    firstViewHolder.itemView.getLocationOnScreen(location);
                                    int firstY = location[1];

                                    lastViewHolder.itemView.getLocationOnScreen(location);
                                    // Bottom of the last visible item on screen; both branches of
                                    // the ternary yield the smaller of the two item heights.
                                    int lastY = location[1] + (firstViewHolder.itemView.getHeight() == lastViewHolder
                                            .itemView.getHeight() ? lastViewHolder.itemView.getHeight() : Math.min(firstViewHolder.itemView
                                            .getHeight(), lastViewHolder.itemView.getHeight()));

                                    // Down or right scrolls from the first item's top to that
                                    // bottom, plus the item margin unless the first item is
                                    // adapter position 0. Up or left scrolls back by the same span
                                    // plus the margin. Example: firstY 100, last top 700, height
                                    // 300 give lastY 1000 and an offset of 900 plus the margin. A
                                    // non-D-pad key gives direction -1 and an offset of 0.
                                    int offSet = 0;
                                    if (direction == FOCUS_DOWN || direction == FOCUS_RIGHT) {
                                        offSet = lastY - firstY;
                                        if (firstViewHolder.getAdapterPosition() != 0) {
                                            offSet += getResources().getDimensionPixelSize(R.dimen.subject_horizontal8_item_mt);
                                        }
                                    } else if (direction == FOCUS_UP || direction == FOCUS_LEFT) {
                                        offSet = (firstY - lastY) - getResources().getDimensionPixelSize(R.dimen.subject_horizontal8_item_mt);
                                    }
                                    smoothScrollBy(0, offSet);
                                    // Returns after passing the key on, so the
                                    // smoothScrollToPosition fallback below is skipped.
                                    return super.dispatchKeyEvent(event);
                                }

                                // Fallback when either edge holder is missing: forward moves step
                                // the target once more downward, clamp it to the last adapter
                                // index if that step fails or overshoots, and then scroll toward
                                // it.
                                if (direction == FOCUS_RIGHT || direction == FOCUS_DOWN) {
                                    nextPos = ((StoreStaggeredGridLayoutManager) layoutManager).getNextPos(nextPos, FOCUS_DOWN);
                                }
                                if (nextPos == -1 || nextPos > layoutManager.getItemCount() - 1) {
                                    nextPos = layoutManager.getItemCount() - 1;
                                }
                                smoothScrollToPosition(nextPos);
                            }
                        }
                    }
                } else if (layoutManager instanceof StoreLinearLayoutManager) {
                    int curPos = getChildAdapterPosition(getFocusedChild());
                    // While the list is still scrolling, or the focused child has no adapter
                    // position, the key is passed on with no callbacks.
                    if (!isScrollIdle || curPos == -1) {
                        return super.dispatchKeyEvent(event);
                    }

                    int direction = getFindFocusDirection(event.getKeyCode());
                    int nextPos = ((StoreLinearLayoutManager) layoutManager).getNextPos(curPos, direction);
                    if (nextPos != -1) {
                        // The target is compared with completely visible positions, so moving onto
                        // a partly visible item also counts as leaving the screen.
                        int allFirst = ((StoreLinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                        int allLast = ((StoreLinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();

                        if (nextPos < allFirst) { // 移出第一个完整可见项的左边
                            if (mOnKeyMoveOutScreenListener != null) {
                                mOnKeyMoveOutScreenListener.leftMoveOutScreen();
                            }
                        } else if (nextPos > allLast) {
                            if (mOnKeyMoveOutScreenListener != null) {
                                mOnKeyMoveOutScreenListener.rightMoveOutScreen();
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 根据keycode计算焦点查找方向
     */
    private int getFindFocusDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
        }
        // Any other key code gives -1, which is handed to getNextPos unchanged.
        return -1;
    }

    /**
     * Makes the product_name view INVISIBLE, keeping its space, for attached children whose
     * adapter position is below index. Children are walked in child order, and the loop stops at
     * the first one at or past index, so later children are not checked.
     */
    public void hideNameBeforeIndex(int index) {
        View child;
        int childPosition;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            childPosition = getChildAdapterPosition(child);
            if (childPosition < index) {
                child.findViewById(R.id.product_name).setVisibility(View.INVISIBLE);
            } else {
                break;
            }
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When detached, the key-up is reported as handled and not passed to super.
        if (!isAttachedToWindow()) {
            return true;
        }

        // When the list itself holds focus but no child does, focus goes to the first completely
        // visible item (span 0 for the staggered grid). If that item has no position or view
        // holder, it falls back to the first attached child.
        if (hasFocus()) {
            View childFocus = getFocusedChild();
            if (childFocus == null) {
                //当没有焦点的时候,尝试给第一个焦点
                LayoutManager layoutManager = getLayoutManager();
                int pos = RecyclerView.NO_POSITION;
                if (layoutManager instanceof StoreStaggeredGridLayoutManager) {
                    int[] poses = ((StoreStaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
                    if (poses != null) {
                        pos = poses[0];
                    }
                } else if (layoutManager instanceof StoreLinearLayoutManager) {
                    pos = ((StoreLinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                }

                if (pos != RecyclerView.NO_POSITION) {
                    ViewHolder viewHolder = findViewHolderForAdapterPosition(pos);
                    if (viewHolder != null) {
                        childFocus = viewHolder.itemView;
                    }
                }
                if (childFocus == null) {
                    childFocus = getChildAt(0);
                }
                if (childFocus != null) {
                    childFocus.requestFocus();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called from setHovered on every call while attached, including calls that leave the state
     * unchanged, such as the clear made on each key event.
     */
    private OnHoverStateChangedListener mOnHoverStateChangedListener;

    @Override
    public void setHovered(boolean hovered) {
        // super always runs; only the listener call is skipped while detached.
        super.setHovered(hovered);
        if (!isAttachedToWindow()) {
            return;
        }
        if (mOnHoverStateChangedListener != null) {
            mOnHoverStateChangedListener.onHoverStateChanged();
        }
    }

    public interface OnHoverStateChangedListener {
        void onHoverStateChanged();
    }

    public void setOnHoverStateChangedListener(OnHoverStateChangedListener onHoverStateChangedListener) {
        mOnHoverStateChangedListener = onHoverStateChangedListener;
    }

}
