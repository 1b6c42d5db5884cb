/*
 * Checks several custom TV widgets on a bare Robolectric activity: dpad and arrow paging in
 * VerticalPagerView, and focus search from a clear-all button into
 * HistoryFavoriteListRecyclerView. It also checks dpad-down across a section title in
 * ListRecyclerView, DownloadProgress drawable bounds, and UpdatingPopupWindow's percent text and
 * dismiss. The two list tests share the sections adapter with FocusGridLayoutManager in three
 * columns, so a title row spans 300 px and items sit at x 0, 100 and 200. Idling the looper after
 * setContentView lets layout run before positions and focus are queried.
 */
package tv.solrora.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.ixtetra.pagerview.VerticalPagerView;
import tv.solrora.adapter.FocusGridLayoutManager;
import tv.solrora.app.widget.UpdatingPopupWindow;
import tv.solrora.listpage.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void verticalPagerViewPagesRowsOnTheDpad() {
        // Three visible rows, each inflated from a one-line platform layout whose TextView gets
        // its item string in onBindView.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(tv.ixtetra.pagerview.R.attr.vpRowCount, "3")
                .addAttribute(tv.ixtetra.pagerview.R.attr.vpItemLayoutId, "@android:layout/simple_list_item_1")
                .build();
        VerticalPagerView pager = new VerticalPagerView(activity, attrs);
        activity.setContentView(pager);
        final List<Integer> clicked = new ArrayList<>();
        pager.setOnItemActionListener(new VerticalPagerView.OnItemActionListener() {
            public void onItemFocusChanged(View view, boolean hasFocus, int position) { }
            public void onKeyDown(View view, int keyCode, KeyEvent event) { }
            public void onItemClick(View view, int position) { clicked.add(position); }
            public void onItemHovered(View view, MotionEvent event, Object data, int position) { }
            public void onBindView(View view, Object data, int position) { ((TextView) view).setText((String) data); }
        });
        pager.addDatas(Arrays.asList("a", "b", "c", "d", "e", "f", "g"));
        // The pager's first child holds the row views: three rows for seven items.
        ViewGroup rows = (ViewGroup) pager.getChildAt(0);
        assertEquals(3, rows.getChildCount());

        for (int i = 0; i < 3; i++) {
            // Presses land on rows 0, 1 and 2 in turn; only the third, on the last row, shifts the
            // window, which is why the first visible index ends at 1 with d in the bottom row.
            rows.getChildAt(Math.min(i, 2)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        }
        // the third press is on the last row: the window moves down by one item
        assertEquals(1, pager.getFirstVisibleChildIndex());
        assertEquals(3, pager.getCurrentDataSelectPosition());
        assertEquals("d", ((TextView) rows.getChildAt(2)).getText().toString());

        pager.pageArrowDown();
        // Paging moves by the row count: first index 1 plus 3 is 4, so the bottom row shows the
        // seventh item, g.
        assertEquals(4, pager.getFirstVisibleChildIndex());
        assertEquals("g", ((TextView) rows.getChildAt(2)).getText().toString());
        pager.pageArrowDown();
        // 4 is the last start that fills three rows from seven items (7 - 3), so a further page
        // leaves the window where it is.
        assertEquals(4, pager.getFirstVisibleChildIndex());

        rows.getChildAt(1).performClick();
        // Row 1 under a window starting at 4 is data position 5.
        assertEquals(Arrays.asList(5), clicked);
        pager.pageArrowUp();
        pager.pageArrowUp();
        // Two pages up bring the window back to the start, so the top row shows a.
        assertEquals("a", ((TextView) rows.getChildAt(0)).getText().toString());

        // fewer items than rows: paging down has nowhere to go
        pager.addDatas(Arrays.asList("x", "y"));
        pager.pageArrowDown();
        // The pager now shows two rows, x and y, and paging down leaves y in the second.
        assertEquals(2, rows.getChildCount());
        assertEquals("y", ((TextView) rows.getChildAt(1)).getText().toString());
    }

    @Test
    public void historyFavoriteListLayoutMovesFocusFromClearAllToTheItemBelowIt() {
        HistoryFavoriteListLayout layout = new HistoryFavoriteListLayout(activity);
        Button clearAll = new Button(activity);
        clearAll.setId(R.id.clear_all);
        // 60 px wide at translation 130, so the button spans 130 to 190 with its centre at 160.
        layout.addView(clearAll, new FrameLayout.LayoutParams(60, 40));
        clearAll.setTranslationX(130);
        HistoryFavoriteListRecyclerView list = new HistoryFavoriteListRecyclerView(activity);
        list.setId(R.id.history_favorite_list);
        // Moves the list below the 40 px tall button.
        list.setTranslationY(50);
        // a section title at 0, then items 1..6 in rows of three, each 100 px wide
        list.setLayoutManager(new FocusGridLayoutManager(activity, 3, Arrays.asList(0), 7));
        list.setAdapter(sections(Arrays.asList(0), 7));
        layout.addView(list, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(layout, new LinearLayout.LayoutParams(300, 500));
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling by 10 px leaves the 40 px title row partly out of view.
        list.scrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idle();

        // the title row is no longer completely visible; the button's centre (160) lies over the second column: item 2
        assertSame(list.findViewHolderForAdapterPosition(2).itemView, layout.focusSearch(clearAll, View.FOCUS_DOWN));
        // The centre is now at 430, past the list's 300 px width.
        clearAll.setTranslationX(400);
        // no item under it: the last completely visible item
        assertSame(list.findViewHolderForAdapterPosition(3).itemView, layout.focusSearch(clearAll, View.FOCUS_LEFT));
    }

    @Test
    public void listRecyclerViewMovesDownAcrossASectionTitleAndProgressBoundsFollowProgress() {
        ListRecyclerView list = new ListRecyclerView(activity);
        list.setIsFilter(false);
        // titles at 0 and 4, items 1-3 and 5-7 in rows of three
        list.setLayoutManager(new FocusGridLayoutManager(activity, 3, Arrays.asList(0, 4), 8));
        list.setAdapter(sections(Arrays.asList(0, 4), 8));
        activity.setContentView(list, new LinearLayout.LayoutParams(300, 400));
        shadowOf(Looper.getMainLooper()).idle();
        // Item 2 is the middle column of the first item row.
        list.findViewHolderForAdapterPosition(2).itemView.requestFocus();

        // The rows are items 1-3, title 4, then items 5-7; down from the middle column skips the
        // title and lands on 6, also in the middle.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(list.findViewHolderForAdapterPosition(6).itemView.hasFocus());

        tv.solrora.app.widget.DownloadProgress progress = new tv.solrora.app.widget.DownloadProgress(activity, null,
                android.R.attr.progressBarStyleHorizontal);
        // Measured at exactly 400 px wide and 10 high, so the drawable has a width to scale.
        progress.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        progress.setMax(100);
        progress.setProgress(25);
        // 25 of 100 on a 400 px bar: the drawable's bounds span 400 * 25 / 100 = 100 px rather
        // than the full width.
        assertEquals(100, progress.getProgressDrawable().getBounds().width());
    }

    @Test
    public void updatingPopupShowsThePercentAndOnlyClosesOnCallDismiss() {
        UpdatingPopupWindow popup = new UpdatingPopupWindow(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        popup.setMax(2048);
        // 512 of 2048 is a quarter: 25%.
        popup.setProgress(512);
        TextView percent = (TextView) popup.getContentView().findViewById(tv.solrora.app.R.id.total_progress);
        assertEquals("25%", percent.getText().toString());
        // Progress above the max shows 100%, not 200%.
        popup.setProgress(4096);
        assertEquals("100%", percent.getText().toString());

        popup.dismiss();
        // A plain dismiss leaves the popup showing; only callDismiss closes it.
        assertTrue(popup.isShowing());
        popup.callDismiss();
        assertTrue(!popup.isShowing());
    }

    /** count rows: 300 px section titles at the given positions, 100 px items elsewhere. */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> sections(final List<Integer> titles, final int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Titles are TextViews and items plain Views, and all are focusable, so dpad moves
                // and focus search can land on either.
                View item = viewType == 0 ? new TextView(activity) : new View(activity);
                item.setFocusable(true);
                // Every row is 40 px tall, the height the scroll and translation figures in the
                // tests rely on.
                item.setLayoutParams(new RecyclerView.LayoutParams(viewType == 0 ? 300 : 100, 40));
                return new RecyclerView.ViewHolder(item) { };
            }
            // Nothing to bind: the tests depend only on view sizes and positions.
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            // View type 0 marks a title and 1 an item, which picks the view class and width above.
            public int getItemViewType(int position) { return titles.contains(position) ? 0 : 1; }
            public int getItemCount() { return count; }
        };
    }
}
