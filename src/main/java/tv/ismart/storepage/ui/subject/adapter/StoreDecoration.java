/*
 * Computes item spacing for a RecyclerView in one of three layouts, selected by the type code
 * given to the constructor. The constructor reads pixel sizes from resources once; for type 0 it
 * also picks the horizontal gap by item count. getItemOffsets then applies those gaps by adapter
 * position on every layout pass. The getters expose the same values to other code.
 */
package tv.ismart.storepage.ui.subject.adapter;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tv.ismart.storepage.R;

public class StoreDecoration extends RecyclerView.ItemDecoration {

    private int spaceH;//item之间水平间距

    private int spaceV;//item之间竖直间距

    /**
     * Only 0, 1 and 2 are handled; any other value leaves both gaps at 0, and getItemOffsets sets
     * no offsets.
     */
    private int mType = 0;//装饰类型

    /**
     * items is read only for its length, and only when type is 0; every count other than 4 or 5
     * uses the six-item gap.
     */
    public StoreDecoration(Resources resources, Object[] items, int type) {
        mType = type;
        switch (mType) {
            case 1:
                spaceH = resources.getDimensionPixelOffset(R.dimen
                        .subject_horizontal3_item_ml);
                break;
            case 2:
                spaceH = resources.getDimensionPixelOffset(R.dimen
                        .subject_horizontal8_item_mlr);
                spaceV = resources.getDimensionPixelOffset(R.dimen
                        .subject_horizontal8_item_mt);
                break;
            case 0:
                switch (items.length) {
                    case 4:
                        spaceH = resources.getDimensionPixelOffset(R.dimen
                                .subject_vertical_item4_ml);
                        break;
                    case 5:
                        spaceH = resources.getDimensionPixelOffset(R.dimen
                                .subject_vertical_item5_ml);
                        break;
                    default:
                        spaceH = resources.getDimensionPixelOffset(R.dimen
                                .subject_vertical_item6_ml);
                        break;
                }
                // Half the spare height of the row, so an item sits centred in it; e.g. row 300
                // and item 260 give 20. An odd difference drops a pixel to integer division.
                spaceV = (resources.getDimensionPixelOffset(R.dimen
                        .subject_vertical_height) - resources
                        .getDimensionPixelOffset(R.dimen
                                .subject_vertical_item_height)) / 2;

                break;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // This can be NO_POSITION (-1) for a view being removed; such a view gets the full left
        // gap in types 0 and 1, and the middle-column halves in type 2, since -1 % 4 is -1 in
        // Java.
        int position = parent.getChildAdapterPosition(view);

        switch (mType) {
            case 1://每行显示3个，水平滑动
                // The first item has no left gap, so spacing appears only between items.
                if (position == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = spaceH;
                }
                break;
            case 2://每行显示4个，水平滑动
                outRect.bottom = spaceV;

                // Shared edges each get half a gap so neighbours add up to one full gap; e.g. with
                // spaceH 20, column 0 has left 20 and right 10, and column 1 has left 10, giving
                // 20 between them.
                if (position % 4 == 0) {//第一列左边距为完整间距
                    outRect.left = spaceH;
                    outRect.right = spaceH / 2;
                } else if (position % 4 == 3) {//最后一列右边距为完整间距
                    outRect.left = spaceH / 2;
                    outRect.right = spaceH;
                } else {//中间列左右各半个间距
                    outRect.left = spaceH / 2;
                    outRect.right = spaceH / 2;
                }
                break;
            case 0://每行4-6个
                if (position == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = spaceH;
                }

                outRect.top = spaceV;
                outRect.bottom = spaceV;
                break;
        }
    }

    public int getSpaceH() {
        return spaceH;
    }

    public int getSpaceV() {
        return spaceV;
    }
}
