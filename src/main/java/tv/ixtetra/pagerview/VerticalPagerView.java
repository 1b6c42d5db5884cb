/*
 * Shows a fixed column of up to rowCount item views inside a scroll view, and pages a longer data
 * list through them by rewriting each view's position tag and rebinding it, instead of creating
 * one view per item. addDatas builds the views and works only after the XML attributes have set
 * the layout and row count. The listener should be set before addDatas so the first views get
 * bound. The click, focus, hover and key listeners on each item keep mCurrentDataSelectPosition
 * and currentViewIndex in step. D-pad up or down past the first or last child, and pageArrowUp or
 * pageArrowDown, shift every tag through refreshView.
 */
package tv.ixtetra.pagerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

public class VerticalPagerView extends ScrollView {

    private static final String TAG = "LH/VerticalPagerView";
    private static final int UNIQUE_PAGE_ID = 128;

    private Context mContext;

    private LinearLayout linearContainer;
    /**
     * Number of item views built, read from vpRowCount with a default of 0, in which case addDatas
     * creates no views.
     */
    private int rowCount;
    private int itemLayoutId = -1;
    /**
     * Top margin in pixels placed before every item except the first; defaults to 20 when the
     * attribute is absent.
     */
    private int mSpace;

    // data
    private List mDataList;
    /**
     * Index into mDataList of the selected item, as opposed to currentViewIndex, which is the
     * child index within linearContainer that shows it.
     */
    private int mCurrentDataSelectPosition;
    private int currentViewIndex;
    private OnItemActionListener mOnItemActionListener;
    /**
     * Set when left or right leaves the column, so that focus coming back into an item keeps the
     * previous selection instead of taking that item's position; the next focus gain, click or
     * hover clears it.
     */
    private boolean focusMoveOut;

    public interface OnItemActionListener {
        void onItemFocusChanged(View view, boolean hasFocus, int position);

        void onKeyDown(View view, int keyCode, KeyEvent event);

        void onItemClick(View view, int position);

        void onItemHovered(View view, MotionEvent event, Object data, int position);

        void onBindView(View view, Object data, int position);
    }

    public VerticalPagerView(Context context) {
        this(context, null);
    }

    public VerticalPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes the setup below is skipped: linearContainer and mContext stay null
        // and itemLayoutId stays -1, so addDatas returns at once.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalPagerView);
        rowCount = typedArray.getInt(R.styleable.VerticalPagerView_vpRowCount, 0);
        itemLayoutId = typedArray.getResourceId(R.styleable.VerticalPagerView_vpItemLayoutId, -1);
        mSpace = typedArray.getDimensionPixelSize(R.styleable.VerticalPagerView_vpItemSpace, 20);
        typedArray.recycle();

        setFocusable(false);
        setFocusableInTouchMode(false);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        setClipToPadding(false);
        setClipChildren(false);
        // The pager itself is not focusable, so focus goes to the item views inside it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        mContext = context;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        linearContainer = new LinearLayout(mContext);
        linearContainer.setOrientation(LinearLayout.VERTICAL);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        linearContainer.setClipChildren(false);
        linearContainer.setClipChildren(false);
        linearContainer.setLayoutParams(layoutParams);
        addView(linearContainer);
    }

    private OnClickListener OnClickListener = new OnClickListener() {
        @Override
        public void onClick(View itemView) {
            focusMoveOut = false;
            // The tag holds the data position, not the child index, so the loop searches the
            // children for a matching tag to recover currentViewIndex.
            int viewPosition = (int) itemView.getTag(R.id.lib_ver_pv_item_position);
            mCurrentDataSelectPosition = viewPosition;
            for (int i = 0; i < linearContainer.getChildCount(); i++) {
                View view = linearContainer.getChildAt(i);
                int position = (int) view.getTag(R.id.lib_ver_pv_item_position);
                if (position == viewPosition) {
                    currentViewIndex = i;
                    break;
                }
            }

            if (mOnItemActionListener != null) {
                mOnItemActionListener.onItemClick(itemView, viewPosition);
            }
        }
    };

    private OnFocusChangeListener OnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View itemView, boolean hasFocus) {
            final int viewPosition = (int) itemView.getTag(R.id.lib_ver_pv_item_position);
            if (hasFocus) {
                // After a left or right exit, focus search may re-enter on any child; skipping the
                // update keeps the selection the pager last held.
                if (!focusMoveOut) {
                    mCurrentDataSelectPosition = viewPosition;
                    for (int i = 0; i < linearContainer.getChildCount(); i++) {
                        View view = linearContainer.getChildAt(i);
                        int position = (int) view.getTag(R.id.lib_ver_pv_item_position);
                        if (position == viewPosition) {
                            currentViewIndex = i;
                            break;
                        }
                    }
                }
                focusMoveOut = false;
            }

            if (mOnItemActionListener != null) {
                mOnItemActionListener.onItemFocusChanged(itemView, hasFocus, viewPosition);
            }
        }
    };

    private OnHoverListener OnHoverListener = new OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            focusMoveOut = false;

            if (mOnItemActionListener != null) {
                int viewPosition = (int) v.getTag(R.id.lib_ver_pv_item_position);
                mOnItemActionListener.onItemHovered(v, event, mDataList.get(viewPosition), viewPosition);
            }
            // Returning false leaves hover events to the view's default handling.
            return false;
        }
    };

    private OnKeyListener OnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {

            // Only key presses are handled; key releases fall through and return false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.d(TAG, "OnKeyListener : " + keyCode + " - lastSelect:" + mCurrentDataSelectPosition + " - lastViewIndex:" + currentViewIndex);
                if (mOnItemActionListener != null) {
                    // The listener sees every key press before the pager acts on it.
                    mOnItemActionListener.onKeyDown(view, keyCode, event);
                }

                boolean handler = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Left and right are not consumed, so the framework's focus search can
                        // move focus out of the column.
                        focusMoveOut = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        focusMoveOut = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        focusMoveOut = false;
                        // Up and down are always consumed, even when there is nothing to move to,
                        // so focus never leaves the column vertically.
                        handler = true;
                        // On the first child with earlier data hidden above, refreshView shifts
                        // every tag back by one instead of moving focus; for example, tags 3..6
                        // become 2..5 and focus stays on child 0.
                        if (mCurrentDataSelectPosition > 0) { // has more data
                            if (currentViewIndex > 0) {
                                currentViewIndex--;
                                mCurrentDataSelectPosition--;
                                linearContainer.getChildAt(currentViewIndex).requestFocus(View.FOCUS_UP);
                            } else {
                                refreshView(View.FOCUS_UP);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        focusMoveOut = false;
                        handler = true;
                        if (mCurrentDataSelectPosition < mDataList.size() - 1) { // has more data
                            // Moves focus to the next child until the last of rowCount is reached;
                            // from there all tags shift forward by one, for example 0..3 becoming
                            // 1..4.
                            if (currentViewIndex < rowCount - 1) {
                                currentViewIndex++;
                                mCurrentDataSelectPosition++;
                                linearContainer.getChildAt(currentViewIndex).requestFocus(View.FOCUS_DOWN);
                            } else {
                                refreshView(View.FOCUS_DOWN);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return handler;
            }

            return false;
        }
    };

    public void addDatas(List datas) {
        if (datas == null || datas.isEmpty() || mContext == null || itemLayoutId == -1) {
            Log.e(TAG, "Datas null.");
            return;
        }
        // The list is held by reference and its size bounds all later paging.
        mDataList = datas;
        mCurrentDataSelectPosition = 0;
        currentViewIndex = 0;
        linearContainer.removeAllViews();

        // Builds min(rowCount, list size) views tagged 0..n-1; with 10 items and rowCount 4, the
        // children show items 0 to 3.
        for (int pageIndex = 0; pageIndex < rowCount; pageIndex++) {
            if (pageIndex > mDataList.size() - 1) {
                break;
            }
            View itemView = createItemView(pageIndex);
            // Initial binding happens only if the listener was set before this call.
            if (mOnItemActionListener != null) {
                mOnItemActionListener.onBindView(itemView, mDataList.get(pageIndex), pageIndex);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (pageIndex > 0) { // first item no space
                layoutParams.topMargin = mSpace;
            }
            itemView.setLayoutParams(layoutParams);

            linearContainer.addView(itemView);
        }

        View initFocus = linearContainer.getChildAt(currentViewIndex);
        if (initFocus != null) {
            // Focusing child 0 runs the focus listener, which confirms selection 0 and view index
            // 0.
            initFocus.requestFocusFromTouch();
        }

        requestLayout();
        invalidate();
    }

    private View createItemView(int pageIndex) {
        // The view is inflated without a parent, so addDatas supplies its layout params.
        View itemView = LayoutInflater.from(mContext).inflate(itemLayoutId, null);
        itemView.setTag(R.id.lib_ver_pv_item_position, pageIndex);   // position
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        itemView.setOnClickListener(OnClickListener);
        itemView.setOnFocusChangeListener(OnFocusChangeListener);
        itemView.setOnHoverListener(OnHoverListener);
        itemView.setOnKeyListener(OnKeyListener);
        return itemView;
    }

    public void pageArrowUp() {
        // Pages back by rowCount, or to the start of the list when less than a full page remains
        // above.
        refreshView(View.FOCUS_BACKWARD);
    }

    public void pageArrowDown() {
        refreshView(View.FOCUS_FORWARD);
    }

    public int getFirstVisibleChildIndex() {
        // Returns the data position shown by the top child, or -1 before any views exist.
        if (linearContainer == null || linearContainer.getChildAt(0) == null) {
            return -1;
        }
        return (int) linearContainer.getChildAt(0).getTag(R.id.lib_ver_pv_item_position);
    }

    public int getCurrentDataSelectPosition() {
        return mCurrentDataSelectPosition;
    }

    public int getLastVisibleChildIndex() {
        // Reads child rowCount-1, so it returns -1 whenever fewer than rowCount items were built.
        if (linearContainer == null || linearContainer.getChildAt(rowCount - 1) == null) {
            return -1;
        }
        return (int) linearContainer.getChildAt(rowCount - 1).getTag(R.id.lib_ver_pv_item_position);
    }

    /**
     * Finds the child now showing selectPosition; when no child shows it, getChildAt(-1) returns
     * null.
     */
    public View getChildViewAt(int selectPosition) {

        if (linearContainer != null) {
            int viewIndex = -1;
            for (int i = 0; i < linearContainer.getChildCount(); i++) {
                View itemView1 = linearContainer.getChildAt(i);
                int itemPosition = (int) itemView1.getTag(R.id.lib_ver_pv_item_position);
                if (itemPosition == selectPosition) {
                    viewIndex = i;
                    break;
                }
            }

            return linearContainer.getChildAt(viewIndex);
        }
        return null;
    }

    /**
     * Shifts every child's position tag by one common offset and rebinds it, leaving focus on the
     * same child, which then shows different data. Backward and forward move by a page clamped to
     * the list ends, up and down move by one, and mCurrentDataSelectPosition moves by the same
     * offset.
     */
    private void refreshView(int action) {
        if (linearContainer == null) {
            return;
        }
        // 滚动的位置
        int offset = 0;
        switch (action) {
            case View.FOCUS_BACKWARD:
                // 更新第一个view的页码
                int firstViewPageIndex = (int) linearContainer.getChildAt(0).getTag(R.id.lib_ver_pv_item_position);
                // With rowCount 4, a first tag of 6 gives offset -4 (tags 2..5) and a first tag of
                // 2 gives offset -2 (tags 0..3).
                if (firstViewPageIndex == 0) { // already first data, can't scroll
                    return;
                } else if (firstViewPageIndex - rowCount >= 0) {
                    // 往上翻圈
                    offset = -rowCount;
                } else {
                    offset = -firstViewPageIndex;
                }

                mCurrentDataSelectPosition += offset;
                break;
            case View.FOCUS_FORWARD:
                // 更新最后一个View的页面，
                int lastViewPageIndex = (int) linearContainer.getChildAt(linearContainer.getChildCount() - 1).getTag(R.id.lib_ver_pv_item_position);
                // With 10 items and rowCount 4, a last tag of 3 gives offset 4 (tags 4..7), and a
                // last tag of 7 gives offset 9 - 7 = 2 (tags 6..9), so the final page ends on the
                // last item.
                if (lastViewPageIndex == mDataList.size() - 1) {//already last data, can't scroll
                    return;
                } else if (lastViewPageIndex + rowCount >= mDataList.size() - 1) {
                    // 往下翻页
                    offset = mDataList.size() - 1 - lastViewPageIndex;

                } else {
                    offset = rowCount;
                }

                mCurrentDataSelectPosition += offset;
                break;
            case View.FOCUS_UP:
                //一个一个滚动，
                //取出第0个，
                int firstViewIndex = (int) linearContainer.getChildAt(0).getTag(R.id.lib_ver_pv_item_position);
                //不在最上时才滚动，
                if (firstViewIndex > 0) {
                    mCurrentDataSelectPosition--;
                    offset = -1;
                }
                break;
            // Reached only from a down key on child rowCount-1, so that child exists.
            case View.FOCUS_DOWN:
                //取出最后一个，
                int lastViewIndex = (int) linearContainer.getChildAt(rowCount - 1).getTag(R.id.lib_ver_pv_item_position);
                if (lastViewIndex < mDataList.size() - 1) {
                    mCurrentDataSelectPosition++;
                    offset = 1;
                }

                break;
            default:
                break;
        }
        // Offset 0 means nothing could move, and the range check rejects a selection pushed
        // outside the list; in either case the tags are left unchanged.
        if (mCurrentDataSelectPosition < 0 || mCurrentDataSelectPosition > mDataList.size() - 1 || offset == 0) {
            Log.e(TAG, "Error position.");
            return;
        }

        for (int pageIndex = 0; pageIndex < linearContainer.getChildCount(); pageIndex++) {
            View view = linearContainer.getChildAt(pageIndex);
            int viewPageIndex = (int) view.getTag(R.id.lib_ver_pv_item_position);
            viewPageIndex += offset;
            view.setTag(R.id.lib_ver_pv_item_position, viewPageIndex);
            if (mOnItemActionListener != null) {
                // Views are rebound only through the listener; without one, the tags change but
                // the views keep their old content.
                mOnItemActionListener.onBindView(view, mDataList.get(viewPageIndex), viewPageIndex);
                // setSelected
                if (viewPageIndex == mCurrentDataSelectPosition) {
                    // The child now showing the selected data is reported as focused again, so the
                    // listener can redraw its selected state after rebinding.
                    mOnItemActionListener.onItemFocusChanged(view, true, viewPageIndex);
                }
            }
        }
        requestLayout();
        invalidate();

    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.mOnItemActionListener = onItemActionListener;
    }
}
