/*
 * Horizontal episode list for D-pad navigation, paged by the page size that EpisodeAdapter
 * reports. dispatchKeyEvent handles left and right at page edges. When the neighbouring item has
 * no view yet, it stores that position in needFocusedPos and scrolls one full width.
 * onChildAttachedToWindow then focuses the child once it attaches. requestChildRectangleOnScreen
 * pulls a focused child that is off the display back to the edge, adding margin and padding for
 * the first or last item of a page. Keys are swallowed while a scroll runs, tracked by
 * onScrollStateChanged, and touch moves are dropped.
 */
package tv.solrora.player.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import tv.solrora.player.R;
import tv.solrora.player.adapter.EpisodeAdapter;

public class EpisodeRecyclerView extends RecyclerView {

    /**
     * Adapter position waiting for focus once its view attaches; −1 means none is pending.
     */
    private int needFocusedPos = -1;
    /**
     * Written by onScrollStateChanged and read by dispatchKeyEvent to block keys until the list is
     * idle.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public EpisodeRecyclerView(Context context) {
        super(context);
    }

    public EpisodeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        int cPos = getChildAdapterPosition(child);
        if(needFocusedPos != -1 && cPos == needFocusedPos){
            // Cleared before requestFocus so each pending request gives focus only once.
            needFocusedPos = -1;
            child.requestFocus();
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        int parentLeft = getPaddingLeft();
        int parentRight = getWidth() - getPaddingRight();
        int childLeft = child.getLeft() + rect.left;
        int childRight = childLeft + rect.width();
        // offScreenLeft is negative when the child starts left of the padding; offScreenRight is
        // positive when it ends past the right padding edge.
        int offScreenLeft = Math.min(0, childLeft - parentLeft);
        int offScreenRight = Math.max(0, childRight - parentRight);
        int scrollXDelta = 0;
        int[] windowLocation = new int[2];
        child.getLocationOnScreen(windowLocation);
        int cPos = getChildAdapterPosition(child);
        int onePageCount = 0;
        int margin = 0;
        int pad = getResources().getDimensionPixelSize(R.dimen.episode_recycler_padding);
        // With any other adapter, onePageCount stays 0, so the extra margin and padding are never
        // added.
        if (getAdapter() != null && getAdapter() instanceof EpisodeAdapter) {
            onePageCount = ((EpisodeAdapter) getAdapter()).getOnePageCount();
            margin = ((EpisodeAdapter) getAdapter()).getMargin(getContext());
        }
        // Scrolls only when the child lies wholly beyond the display on either side; in every
        // other case the delta stays 0 and the method returns false.
        if (windowLocation[0] > getResources().getDisplayMetrics().widthPixels
                || windowLocation[0] + child.getWidth() < 0) {
            // Child left of view: its right edge is aligned to the right padding. With
            // onePageCount 5, positions 4 and 9 end a page, so margin + pad is added to leave a
            // gap; for a child right of view the left edge is aligned, and positions 0 and 5 get
            // the same gap on the left.
            if (offScreenLeft != 0) {
                //对当前屏幕左侧的焦点处理
                if (onePageCount == 0 || cPos % onePageCount != onePageCount - 1) {
                    //不是每页最后一个，直接就右侧对齐
                    scrollXDelta = childRight - parentRight;
                } else {
                    //是每页最后一个，要多对齐一个外边距，在间距之内显示
                    scrollXDelta = (childRight - parentRight) + margin + pad;
                }
            } else if (offScreenRight != 0) {
                //滑动后焦点到当前屏幕右侧，要将焦点拉回来屏幕内
                if (onePageCount == 0 || cPos % onePageCount != 0) {
                    //不是每页第一个，直接就左侧对齐
                    scrollXDelta = childLeft - parentLeft;
                } else {
                    //是每页第一个，要多对齐一个外边距，在间距之内显示
                    scrollXDelta = (childLeft - parentLeft) - margin - pad;
                }
            }
        }

        boolean scroll = scrollXDelta != 0;
        if (scroll) {
            // immediate jumps at once; otherwise the scroll is animated.
            if (immediate) {
                scrollBy(scrollXDelta, 0);
            } else {
                smoothScrollBy(scrollXDelta, 0);
            }
        }
        return scroll;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every key while a scroll is running, so focus only moves once the list settles.
        if(scrollState != SCROLL_STATE_IDLE){
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                View focusedChild = getFocusedChild();
                if (focusedChild != null) {
                    int cPos = getChildAdapterPosition(focusedChild);
                    if(getAdapter() != null && getAdapter() instanceof EpisodeAdapter){
                        if(cPos % ((EpisodeAdapter) getAdapter()).getOnePageCount() == 0){
                            // Position 0 has no left neighbour, so the item shakes for 1000 ms and
                            // the key is consumed.
                            if(cPos == 0){
                                //已到最左侧，抖动提示
                                YoYo.with(Techniques.HorizontalShake).duration(1000).playOn(focusedChild);
                                return true;
                            }else{
                                // A null holder means the previous item has no view yet, so
                                // default focus search could not reach it.
                                if(findViewHolderForAdapterPosition(cPos - 1) == null){
                                    //上一个布局未依附，说明需要滑动，消耗事件并注册变量，等依附后再渲染焦点
                                    //这里整体向左滑动一整个屏幕宽度的距离，配合requestRect方法，可以保证焦点位置正确
                                    needFocusedPos = cPos - 1;
                                    // One full width left; requestChildRectangleOnScreen then
                                    // places the newly focused child.
                                    smoothScrollBy(-getMeasuredWidth(),0);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View focusedChild = getFocusedChild();
                if (focusedChild != null) {
                    int cPos = getChildAdapterPosition(focusedChild);
                    if(getAdapter() != null && getAdapter() instanceof EpisodeAdapter){
                        // Last item of a page, excluding the final item, which has no right
                        // neighbour.
                        if(cPos % ((EpisodeAdapter) getAdapter()).getOnePageCount() == ((EpisodeAdapter) getAdapter()).getOnePageCount() - 1
                                && cPos != ((EpisodeAdapter) getAdapter()).getDataCount() - 1){
                            if(findViewHolderForAdapterPosition(cPos + 1) == null){
                                //下一个布局未依附，说明需要滑动，消耗事件并注册变量，等依附后再渲染焦点
                                needFocusedPos = cPos + 1;
                                // On attach, onChildAttachedToWindow focuses cPos + 1.
                                smoothScrollBy(getMeasuredWidth(),0);
                                return true;
                            }
                        }
                        // The final item shakes and consumes the key instead of moving on.
                        if(cPos == ((EpisodeAdapter) getAdapter()).getDataCount() - 1){
                            //已到最右侧，抖动提示
                            YoYo.with(Techniques.HorizontalShake).duration(1000).playOn(focusedChild);
                            return true;
                        }
                    }
                }
            }
        }
        // Any other key, or a neighbour that already has a view, falls through to normal focus
        // handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Move events are consumed, which disables drag scrolling; down and up still reach the
            // children.
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Stored before super so the key filter sees the new state as soon as it changes.
        scrollState = state;
        super.onScrollStateChanged(state);
    }
}
