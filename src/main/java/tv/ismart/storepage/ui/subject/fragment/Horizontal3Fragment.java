/*
 * Shows one page section as a single horizontally scrolling row of products, over an optional
 * background image loaded with Picasso. newInstance stores the page entity and the corner map in
 * the argument bundle, onCreate reads them back, and onCreateView builds the row from them.
 * onCreateView dereferences mItemEntity without a null check, so it relies on the fragment having
 * been created through newInstance. Clicking an item records its coordinate and related page data
 * on the hosting activity, reports a "goods_detail" event, and asks mListener to open the detail
 * page. After the first layout pass mListener gets loadComplete, and onDestroyView detaches the
 * adapter, the layout manager and the click listener.
 */
package tv.ismart.storepage.ui.subject.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import tv.ismart.storepage.ui.subject.adapter.StoreLinearLayoutManager;
import tv.ismart.storepage.ui.subject.adapter.SubjectAdapter;
import tv.ismart.storepage.view.StoreRecyclerView;

public class Horizontal3Fragment extends BaseFragment {
    private static final String ARG_DATA = "data";
    private static final String ARG_CONNER = "conner";
    /**
     * Tag put on every background image request from this fragment, so those Picasso requests can
     * be handled together by tag.
     */
    public static final String PICASSO_TAG = "subjectHorizontal3";

    private ShopPageEntity mItemEntity;
    /**
     * Integer-keyed corner data, passed unchanged to SubjectAdapter.
     */
    private HashMap<Integer, ShopCornersEntity.Corners> mShopCornersUrlData;

    private StoreRecyclerView recyclerView;
    private SubjectAdapter mAdapter;

    public static Horizontal3Fragment newInstance(ShopPageEntity param1, HashMap<Integer, ShopCornersEntity.Corners> param2) {
        Horizontal3Fragment fragment = new Horizontal3Fragment();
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
            // Unchecked cast; the bundle holds exactly what newInstance stored. When there are no
            // arguments, both fields stay null.
            mShopCornersUrlData = (HashMap<Integer, ShopCornersEntity.Corners>) getArguments().getSerializable(ARG_CONNER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.subject_fragment_horizontal3, container, false);
        ImageView bg = (ImageView) v.findViewById(R.id.background);
        // When the URL is empty no request is made, and the ImageView keeps whatever the layout
        // gives it.
        if (!StringUtils.isEmpty(mItemEntity.background_url))
            Picasso.with(mContext).load(mItemEntity.background_url).tag(Horizontal3Fragment.PICASSO_TAG)
                    .config(Bitmap.Config.RGB_565).into(bg);

        recyclerView = (StoreRecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setType(1);
        // The row height is one item height plus product_focus_expand on both sides. For example,
        // an item height of 300px and an expand of 20px give a 340px row.
        recyclerView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.subject_horizontal3_item_height)
                + getResources().getDimensionPixelSize(R.dimen.product_focus_expand) * 2;
        recyclerView.setLayoutManager(new StoreLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new StoreDecoration(getResources(), mItemEntity.objects, 1));
        mAdapter = new SubjectAdapter(mContext, mItemEntity.objects, mShopCornersUrlData, 1);
        // The adapter starts with the first item focused.
        mAdapter.setFocusedPosition(0);
        mAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards the array access below against positions past the end of objects.
                if (mItemEntity != null && position < mItemEntity.objects.length) {
                    if (getActivity() !=null && getActivity() instanceof BaseActivity){
                        BaseActivity activity = (BaseActivity)getActivity();
                        // The row part is always 1 and the column is 1-based, so position 2 gives
                        // "1,3".
                        activity.setCoordinate("1,"+(position+1));
                    }
                    ShopPageEntity.Object item = mItemEntity.objects[position];
                    if (getActivity() != null && getActivity() instanceof StoreSubjectActivity) {
                        StoreSubjectActivity activity = (StoreSubjectActivity) getActivity();
                        activity.video_gather_out("goods_detail", String.valueOf(item.pk), item.title);
                    }
                    // The related title, channel and item are set on the activity only when a
                    // listener exists to open the detail.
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

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so loadComplete fires once for
                // each view creation.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mListener != null) {
                    mListener.loadComplete();
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // Detaching the layout manager and adapter and dropping the field lets the old view
            // tree release them once the view is gone.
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
