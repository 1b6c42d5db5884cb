/*
 * Shows one store subject section as a single horizontal row of items over an optional background
 * image, with left and right arrow buttons that page through the row. onCreate unpacks the section
 * entity and corner map from the arguments, and onCreateView builds the list, its adapter,
 * item-click handling and the arrow and scroll listeners. Paging by arrow click or by a key press
 * past the screen edge goes through leftButtonClick and rightButtonClick. These measure item width
 * and spacing once through calDecorationOffset and then scroll by a pixel offset computed from
 * them. checkArrowState shows or hides the arrows whenever scrolling settles or hover state
 * changes, and onDestroyView detaches the listeners and the adapter.
 */
package tv.ismart.storepage.ui.subject.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import cn.com.dragontec.smartlog.SmartLog;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import tv.solrora.app.models.ShopCornersEntity;
import tv.solrora.app.models.ShopPageEntity;
import tv.solrora.app.ui.adapter.OnItemClickListener;
import tv.solrora.library.util.StringUtils;
import tv.ismart.storepage.R;
import tv.ismart.storepage.ui.BaseActivity;
import tv.ismart.storepage.ui.BaseFragment;
import tv.ismart.storepage.ui.subject.StoreSubjectActivity;
import tv.ismart.storepage.ui.subject.adapter.StoreDecoration;
import tv.ismart.storepage.ui.subject.adapter.StoreLinearLayoutManager;
import tv.ismart.storepage.ui.subject.adapter.SubjectAdapter;
import tv.ismart.storepage.view.ArrowLeftRightButton;
import tv.ismart.storepage.view.StoreRecyclerView;

// 竖型机位类

public class VerticalFragment extends BaseFragment {

    private static final String ARG_DATA = "data";
    private static final String ARG_CONNER = "conner";
    /**
     * Every Picasso load made here carries this tag, so the loads can be handled as one group.
     */
    public static final String PICASSO_TAG = "subjectVertical";

    private ShopPageEntity mItemEntity;
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData;
    private SubjectAdapter mAdapter;
    private String mJsonStr;

    private StoreRecyclerView recyclerView;

    /**
     * Paging only happens when the adapter holds more items than this; the page step of 6 in both
     * click methods uses the same number.
     */
    private final int ItemCountOneScreen = 6;

    /**
     * Set before measuring rather than after, so calDecorationOffset measures once even when it
     * finds no views.
     */
    private boolean mCalFinished = false; // 计算间距数据是否完成
    private int mCalItemWidth = 0; // 计算到的每一个item的宽度
    /**
     * Holds the negative of the gap between neighbouring items, which is why the paging formulas
     * subtract it.
     */
    private int mCalDecorationOffset = 0; // 计算到的每一个间距的大小

    private ArrowLeftRightButton leftBtn;
    private ArrowLeftRightButton rightBtn;
    private StoreLinearLayoutManager mLayoutManager;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private Handler mMainThreadHandler;
    private String source;

    public VerticalFragment() {
        // Required empty public constructor
    }

    /**
     * Both values travel as Serializable arguments, so a fragment recreated by the system gets
     * them back in onCreate.
     */
    public static VerticalFragment newInstance(ShopPageEntity data, HashMap<Integer, ShopCornersEntity.Corners> cornerUrlData) {
        VerticalFragment fragment = new VerticalFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        args.putSerializable(ARG_CONNER, cornerUrlData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from newInstance, because onCreateView reads mItemEntity and its
        // objects without a null check.
        if (getArguments() != null) {
            mItemEntity = (ShopPageEntity) getArguments().getSerializable(ARG_DATA);
            mShopCornersUrlData = (HashMap<Integer, ShopCornersEntity.Corners>) getArguments().getSerializable(ARG_CONNER);
        }

        // Used to post notifyItemChanged to the main thread after a scroll has started, instead of
        // calling it directly.
        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.subject_fragment_vertical, container, false);
        ImageView bg = (ImageView) v.findViewById(R.id.background);
        // The background loads only for a non-empty URL; RGB_565 stores each pixel in two bytes
        // instead of the four used by ARGB_8888.
        if (!StringUtils.isEmpty(mItemEntity.background_url))
            Picasso.with(mContext).load(mItemEntity.background_url).tag(PICASSO_TAG).config(Bitmap.Config.RGB_565).into(bg);

        recyclerView = (StoreRecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setType(0);

        mLayoutManager = new StoreLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        StoreDecoration storeDecoration = new StoreDecoration(getResources(), mItemEntity.objects, 0);
        recyclerView.addItemDecoration(storeDecoration);

        int count = mItemEntity.objects.length;
        // Rows of exactly 5 or 4 items get a fixed list width from dimensions; any other count
        // keeps the width from the layout.
        if (count == 5) {
            recyclerView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.subject_vertical_recycler_width_5);
        } else if (count == 4) {
            recyclerView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.subject_vertical_recycler_width_4);
        }

        mAdapter = new SubjectAdapter(mContext, mItemEntity.objects, mShopCornersUrlData, 0);
        mAdapter.setFocusedPosition(0);
        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Ignores clicks when the entity is gone or the position lies past the item array.
                if (mItemEntity == null || position >= mItemEntity.objects.length)
                    return;

                int row = position / 4 + 1;
                int column = position % 4 + 1;
                // The coordinate is the 1-based position followed by ",1", so position 2 becomes
                // "3,1".
                if (getActivity() != null && getActivity() instanceof BaseActivity)
                    ((BaseActivity) getActivity()).setCoordinate((position + 1) + (",1"));

                ShopPageEntity.Object item = mItemEntity.objects[position];
                if (getActivity() != null && getActivity() instanceof StoreSubjectActivity) {
                    StoreSubjectActivity storeSubjectActivity = (StoreSubjectActivity) getActivity();
                    // Reports a goods_detail event with the item's pk and title before any
                    // navigation.
                    storeSubjectActivity.video_gather_out("goods_detail", String.valueOf(item.pk), item.title);
                }
                // Navigation needs a listener; the related title, channel and item recorded on the
                // activity come from the section entity, not from the clicked item.
                if (mListener != null) {
                    if (getActivity() != null && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).setRelatedTitle(mItemEntity.title);
                        ((BaseActivity) getActivity()).setRelatedChannel(mItemEntity.content_model);
                        ((BaseActivity) getActivity()).setRelatedItem(Integer.toString(mItemEntity.pk));
                    }
                    mListener.switchToDetail(item.pk, item.url);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        /*left and right button*/

        recyclerView.setOnHoverStateChangedListener(new StoreRecyclerView.OnHoverStateChangedListener() {
            @Override
            public void onHoverStateChanged() {
                checkArrowState();
            }
        });
        // Key moves past an edge page with changeSelect set to true, so focus follows onto the
        // newly revealed item.
        recyclerView.setOnKeyMoveOutScreenListener(new StoreRecyclerView.OnKeyMoveOutScreenListener() {
            @Override
            public void leftMoveOutScreen() {
                leftButtonClick(true);
            }

            @Override
            public void rightMoveOutScreen() {
                rightButtonClick(true);
            }
        });
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            private int currentState;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Remembering the last state makes checkArrowState run once per change to IDLE,
                // not on repeated reports of the same state.
                if (currentState != newState) {
                    currentState = newState;
                    // 处理滑动后状态
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkArrowState();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(mOnScrollListener);
        leftBtn = (ArrowLeftRightButton) v.findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButtonClick(false);
            }
        });
        rightBtn = (ArrowLeftRightButton) v.findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonClick(false);
            }
        });
        // Initially only the right arrow is shown, and only for more than six items; later
        // visibility comes from checkArrowState.
        if (mItemEntity.objects.length > 6) {
            rightBtn.setVisibility(View.VISIBLE);
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so loadComplete fires only on the first
                // layout pass.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mListener != null) {
                    mListener.loadComplete();
                }
            }
        });
        return v;
    }

    private void calDecorationOffset() {
        // 计算间距，当所有情况下（所有屏幕下）间距大小不变时调用一次就可以了，如果发生变化（比如横竖屏），
        // 须每个 FragemntItem 自己计算，暂时不需要，所以做了缓存 ，只计算一次
        if (!mCalFinished) {
            mCalFinished = true;
            // When no item is fully visible this is -1. If the first holder is then not found,
            // mCalItemWidth stays 0, and because mCalFinished is already true, both paging methods
            // skip scrolling from then on.
            int firstIndex = mLayoutManager.findFirstCompletelyVisibleItemPosition(); // 得到从左边开始第一个完整显示的 item position
            int nextIndex = firstIndex + 1;
            int[] location1 = new int[2];
            int[] location2 = new int[2];
            RecyclerView.ViewHolder view1 = recyclerView.findViewHolderForAdapterPosition(firstIndex);
            RecyclerView.ViewHolder view2 = recyclerView.findViewHolderForAdapterPosition(nextIndex);
            if (view1 != null) {
                mCalItemWidth = view1.itemView.getWidth();
            }
            if (view1 != null && view2 != null) {
                view1.itemView.getLocationOnScreen(location1);
                view2.itemView.getLocationOnScreen(location2);
                // Example: the first item at x=100, 200 wide, and the next at x=340 give 100 + 200
                // - 340 = -40, that is, a 40px gap.
                mCalDecorationOffset = location1[0] + mCalItemWidth - location2[0];
            } else { // 获取不到相邻两个 view 时使用默认间距
                // The fallback dimension is negated to keep the same sign as the measured value.
                mCalDecorationOffset = -getResources().getDimensionPixelSize(R.dimen.subject_vertical_item6_ml);
            }

            SmartLog.debugLog("VerticalFragment", "calDecorationOffset mCalItemWidth:" + mCalItemWidth + " mCalDecorationOffset:" + mCalDecorationOffset);
        }
    }

    private void leftButtonClick(boolean changeSelect) {
        // Paging left needs more than six items and a first fully visible item that is not index
        // 0.
        if (mLayoutManager != null && mAdapter.getItemCount() > ItemCountOneScreen && mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
            calDecorationOffset();
            boolean fullMove = true; // 是否全幅翻页
            int allFirst = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            // Steps back one page of six, clamped at 0. For example, allFirst=8 gives firstPos=2
            // and moveCount=6, a full move, while allFirst=4 gives firstPos=0 and moveCount=4,
            // with fullMove false.
            int firstPos = allFirst - 6;
            if (firstPos < 0) {
                fullMove = false;
                firstPos = 0;
            }
            int moveCount = allFirst - firstPos;
            SmartLog.debugLog("VerticalFragment", "leftButtonClick moveCount:" + moveCount);
            if (mCalItemWidth != 0) {
                int viewWidth = mCalItemWidth;
                // This is n item widths plus n-1 gaps, because mCalDecorationOffset is the negated
                // gap. With width 200, gap 40 and n=6, the offset is 1200 + 5*40 = 1400.
                int offset = viewWidth * moveCount - (moveCount - 1) * mCalDecorationOffset;
                if (changeSelect) {
                    // Focus moves to the item just left of the first visible one, and that item is
                    // redrawn by a posted notify only on a full six-item move.
                    final int focusIndex = allFirst - 1;
                    mAdapter.setFocusedPosition(focusIndex);
                    if (fullMove) {
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemChanged(focusIndex);
                            }
                        });
                    }
                }
                // A negative dx scrolls the content toward the start of the list.
                recyclerView.smoothScrollBy(-offset, 0);
                SmartLog.debugLog("VerticalFragment", "leftButtonClick smooth by " + (-offset));
            }
        }
    }

    private void rightButtonClick(boolean changeSelect) {
        // 实现 第n屏最后一个item 跟随 第n+1屏第一个item (之间有间距）
        if (mLayoutManager != null && mAdapter.getItemCount() > ItemCountOneScreen && mLayoutManager.findLastCompletelyVisibleItemPosition() != (mLayoutManager.getItemCount() - 1)) {
            calDecorationOffset();
            boolean fullMove = true; // 是否全幅翻页
            int allLast = mLayoutManager.findLastCompletelyVisibleItemPosition();
            // Steps forward six, clamped to the last index. For example, with 10 items and
            // allLast=5, lastPos=11 is clamped to 9, so moveCount=4 and fullMove is false.
            int lastPos = allLast + 6;
            if (lastPos > (mLayoutManager.getItemCount() - 1)) {
                lastPos = mLayoutManager.getItemCount() - 1;
                fullMove = false;
            }
            int moveCount = lastPos - allLast;
            SmartLog.debugLog("VerticalFragment", "rightButtonClick moveCount:" + moveCount + " allLast:" + allLast);
            if (mCalItemWidth != 0) {
                int viewWidth = mCalItemWidth;
                int offset = viewWidth * moveCount - (moveCount - 1) * mCalDecorationOffset;
                if (changeSelect) {
                    // Focus moves to the item just after the last fully visible one, matching the
                    // left case in reverse.
                    final int focusIndex = allLast + 1;
                    mAdapter.setFocusedPosition(focusIndex);
                    if (fullMove) {
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemChanged(focusIndex);
                            }
                        });
                    }
                }
                recyclerView.smoothScrollBy(offset, 0);
                SmartLog.debugLog("VerticalFragment", "leftButtonClick smooth by " + offset);
            }
        }
    }

    private void checkArrowState() {
        if (recyclerView != null && mLayoutManager != null) {
            int first = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            int last = mLayoutManager.findLastCompletelyVisibleItemPosition();
            // The left arrow shows once the first fully visible item is past index 0; a result of
            // -1, meaning nothing is fully visible, hides it.
            if (first > 0 && first != -1) {
                leftBtn.setVisibility(View.VISIBLE);
            } else {
                leftBtn.setVisibility(View.GONE);
            }
            // The right arrow shows while the final item is not yet fully visible, and hides when
            // the position is -1.
            if (last < mLayoutManager.getItemCount() - 1 && last != -1) {
                rightBtn.setVisibility(View.VISIBLE);
            } else {
                rightBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching every listener, the layout manager and the adapter lets the view tree and
        // adapter be released. Nulling recyclerView also turns later checkArrowState calls into
        // no-ops.
        if (leftBtn != null) {
            leftBtn.setOnClickListener(null);
        }
        if (rightBtn != null) {
            rightBtn.setOnClickListener(null);
        }

        if (recyclerView != null) {
            if (mOnScrollListener != null) {
                recyclerView.removeOnScrollListener(mOnScrollListener);
            }
            recyclerView.setOnHoverStateChangedListener(null);
            recyclerView.setOnKeyMoveOutScreenListener(null);
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (mAdapter != null) {
            mAdapter.setItemClickListener(null);
            mAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Forwards the URI to the listener's switchToOtherDetail with null as the second argument, and
     * does nothing when no listener is set.
     */
    public void switchToDetail(String uri) {
        if (mListener != null) {
            mListener.switchToOtherDetail(uri, null);
        }
    }

}
