/*
 * Shows a page section as a vertically scrolling four-span staggered grid of products, with up and
 * down arrow buttons that scroll the grid by about one visible screen. As in the other section
 * fragments, newInstance packs the page entity and corner map into the arguments, onCreate unpacks
 * them, and onCreateView builds the grid, relying on mItemEntity being non-null. checkArrowState
 * decides arrow visibility. It runs when the view is created, whenever the list's hover state
 * changes, and whenever scrolling comes to rest. The arrows appear only while the list is hovered,
 * and only in a direction that has more items to show. Item clicks report to the activity and
 * mListener as in the row variant. onDestroyView removes every listener it added before dropping
 * the views.
 */
package tv.ismart.storepage.ui.subject.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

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
import tv.ismart.storepage.ui.subject.adapter.StoreStaggeredGridLayoutManager;
import tv.ismart.storepage.ui.subject.adapter.SubjectAdapter;
import tv.ismart.storepage.view.ArrowUpDownButton;
import tv.ismart.storepage.view.StoreRecyclerView;

public class Horizontal8Fragment extends BaseFragment {
    private static final String ARG_DATA = "data";
    private static final String ARG_CONNER = "conner";
    public static final String PICASSO_TAG = "subjectHorizontal8";

    private ShopPageEntity mItemEntity;
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData;

    private StoreRecyclerView recyclerView;
    private SubjectAdapter mAdapter;
    /**
     * Kept as a field so the arrow handlers and checkArrowState can query visible positions and
     * the item count.
     */
    private StoreStaggeredGridLayoutManager mStaggeredGridLayoutManager;

    /**
     * Kept as a field so onDestroyView can remove this exact listener.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    private ArrowUpDownButton upBtn;
    private ArrowUpDownButton downBtn;

    public static Horizontal8Fragment newInstance(ShopPageEntity param1, HashMap<Integer, ShopCornersEntity.Corners> param2) {
        Horizontal8Fragment fragment = new Horizontal8Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, param1);
        args.putSerializable(ARG_CONNER, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mItemEntity = (ShopPageEntity) getArguments().getSerializable(ARG_DATA);
            mShopCornersUrlData = (HashMap<Integer, ShopCornersEntity.Corners>) getArguments().getSerializable(ARG_CONNER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.subject_fragment_horizontal8, container, false);
        ImageView bg = (ImageView) v.findViewById(R.id.background);
        if (!StringUtils.isEmpty(mItemEntity.background_url))
            Picasso.with(mContext).load(mItemEntity.background_url).tag(Horizontal8Fragment.PICASSO_TAG)
                    .config(Bitmap.Config.RGB_565).into(bg);

        recyclerView = (StoreRecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setType(2);
        // Four spans stacked vertically; the coordinate arithmetic in the click handler divides by
        // the same 4.
        mStaggeredGridLayoutManager = new StoreStaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        recyclerView.addItemDecoration(new StoreDecoration(getResources(), mItemEntity.objects, 2));
        mAdapter = new SubjectAdapter(mContext, mItemEntity.objects, mShopCornersUrlData, 2);
        mAdapter.setFocusedPosition(0);
        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mItemEntity != null && position < mItemEntity.objects.length) {
                    // The coordinate is computed as if items fill the four spans row by row, both
                    // parts 1-based. For example, position 9 gives row 9/4+1 = 3 and column 9%4+1
                    // = 2, sent as "3,2".
                    int positionX = position / 4 + 1;
                    int positionY = position % 4 + 1;
                    if (getActivity() !=null && getActivity() instanceof BaseActivity){
                        BaseActivity activity = (BaseActivity)getActivity();
                        activity.setCoordinate(positionX + "," + positionY);
                    }

                    ShopPageEntity.Object item = mItemEntity.objects[position];
                    if (getActivity() != null && getActivity() instanceof StoreSubjectActivity) {
                        StoreSubjectActivity activity = (StoreSubjectActivity) getActivity();
                        activity.video_gather_out("goods_detail", String.valueOf(item.pk), item.title);
                    }
                    if (mListener != null) {
                        if (getActivity() !=null && getActivity() instanceof BaseActivity){
                            BaseActivity activity = (BaseActivity)getActivity();
                            activity.setRelatedTitle(mItemEntity.title);
                            activity.setRelatedChannel(mItemEntity.content_model);
                            activity.setRelatedItem(Integer.toString(mItemEntity.pk));
                        }
                        mListener.switchToDetail(item.pk, item.url);
                    }
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnHoverStateChangedListener(new StoreRecyclerView.OnHoverStateChangedListener() {
            @Override
            public void onHoverStateChanged() {
                checkArrowState();
            }
        });
        mOnScrollListener = new RecyclerView.OnScrollListener() {

            // Starts at 0, the value of SCROLL_STATE_IDLE, and tracks the last state seen.
            private int currentState;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reacts only to real changes, so checkArrowState runs once each time scrolling
                // settles, not on repeated idle callbacks.
                if (currentState != newState) {
                    currentState = newState;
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

        upBtn = (ArrowUpDownButton) v.findViewById(R.id.up_btn);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow does nothing while the first item is already fully visible.
                if (mStaggeredGridLayoutManager != null
                        && mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {

                    int firstPosition = mStaggeredGridLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = mStaggeredGridLayoutManager.findLastVisibleItemPosition();
                    RecyclerView.ViewHolder topViewHolder = recyclerView.findViewHolderForAdapterPosition(firstPosition);
                    RecyclerView.ViewHolder bottomViewHolder = recyclerView.findViewHolderForAdapterPosition(lastPosition);

                    int topLocation[] = new int[2];
                    int bottomLocation[] = new int[2];

                    // View holders can be null for positions that are not laid out; in that case
                    // the click has no effect.
                    if (topViewHolder != null && bottomViewHolder != null) {
                        topViewHolder.itemView.getLocationOnScreen(topLocation);
                        int topY = topLocation[1];
                        bottomViewHolder.itemView.getLocationOnScreen(bottomLocation);

                        // The bottom edge uses the smaller of the two item heights, so staggered
                        // items of different heights do not overshoot the scroll.
                        int height = Math.min(topViewHolder.itemView.getHeight(), bottomViewHolder.itemView.getHeight());
                        int bottomY = bottomLocation[1] + height;

                        // The negative distance spans from the top of the first visible item to
                        // the bottom of the last, plus one item margin. For example, topY 100,
                        // last item top 700 and heights 250 and 300 give bottomY 950. With a
                        // margin of 20, offSet is 100-950-20 = -870, scrolling 870px toward the
                        // start.
                        int offSet = (topY - bottomY) - getResources().getDimensionPixelSize(R.dimen.subject_horizontal8_item_mt);
                        recyclerView.smoothScrollBy(0, offSet);
                    }
                }
            }
        });

        downBtn = (ArrowUpDownButton) v.findViewById(R.id.down_btn);
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The down arrow does nothing once the last item is fully visible; the count comes
                // from the layout manager.
                if (mStaggeredGridLayoutManager != null
                        && mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPosition() != mStaggeredGridLayoutManager.getItemCount() - 1) {

                    int firstPosition = mStaggeredGridLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = mStaggeredGridLayoutManager.findLastVisibleItemPosition();
                    RecyclerView.ViewHolder topViewHolder = recyclerView.findViewHolderForAdapterPosition(firstPosition);
                    RecyclerView.ViewHolder bottomViewHolder = recyclerView.findViewHolderForAdapterPosition(lastPosition);

                    int topLocation[] = new int[2];
                    int bottomLocation[] = new int[2];

                    if (topViewHolder != null && bottomViewHolder != null) {
                        topViewHolder.itemView.getLocationOnScreen(topLocation);
                        int topY = topLocation[1];
                        bottomViewHolder.itemView.getLocationOnScreen(bottomLocation);

                        int height = Math.min(topViewHolder.itemView.getHeight(), bottomViewHolder.itemView.getHeight());
                        int bottomY = bottomLocation[1] + height;

                        // The same span as the up arrow, but positive, so the scroll moves toward
                        // the end.
                        int offSet = bottomY - topY;

                        // The margin is added only when the top visible item is not the first
                        // item. For example, topY 100 and bottomY 950 give 850, or 870 with a
                        // margin of 20.
                        if (topViewHolder.getAdapterPosition() != 0) {
                            offSet += getResources().getDimensionPixelSize(R.dimen.subject_horizontal8_item_mt);
                        }

                        recyclerView.smoothScrollBy(0, offSet);
                    }
                }
            }
        });

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call so loadComplete fires once for each view creation.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mListener != null) {
                    mListener.loadComplete();
                }
            }
        });
        return v;
    }

    /**
     * Sets the arrows from the list's hover state and the fully visible range. The up arrow is
     * hidden when item 0 is fully visible, and the down arrow is hidden when the last item
     * (count-1) is fully visible. When the list is not hovered, both arrows are hidden.
     */
    private void checkArrowState() {
        if (recyclerView != null) {
            if (recyclerView.isHovered()) {
                if (mStaggeredGridLayoutManager != null) {
                    int firstPos = mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastPos = mStaggeredGridLayoutManager.findLastCompletelyVisibleItemPosition();

                    if (firstPos == 0) {
                        upBtn.setVisibility(View.GONE);
                    } else {
                        upBtn.setVisibility(View.VISIBLE);
                    }
                    if (lastPos == mStaggeredGridLayoutManager.getItemCount() - 1) {
                        downBtn.setVisibility(View.GONE);
                    } else {
                        downBtn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Both arrows are hidden whenever the pointer is not over the list, whatever the
                // scroll position.
                upBtn.setVisibility(View.GONE);
                downBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the arrows' starting visibility; later changes come from the hover and scroll
        // callbacks.
        checkArrowState();
    }

    @Override
    public void onDestroyView() {
        // Button, scroll and hover listeners are removed before the list is detached, so none of
        // them can call checkArrowState against a nulled recyclerView.
        if (downBtn != null) downBtn.setOnClickListener(null);
        if (upBtn != null) upBtn.setOnClickListener(null);
        if (recyclerView != null) {
            if (mOnScrollListener != null)
                recyclerView.removeOnScrollListener(mOnScrollListener);
            recyclerView.setOnHoverStateChangedListener(null);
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
     * Forwards the key to switchToOtherDetail with a null second argument. Nothing happens if no
     * listener is set.
     */
    public void switchToDetail(String key) {
        if (mListener != null) {
            mListener.switchToOtherDetail(key, null);
        }
    }
}
