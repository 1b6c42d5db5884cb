package tv.solrora.detailpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import tv.solrora.app.models.SamePlayArrayEntity;
import tv.solrora.app.models.UserLikeEntity;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.detailpage.adapter.EpisodeAdapter;
import tv.solrora.detailpage.adapter.EpisodeItemDecoration;
import tv.solrora.detailpage.adapter.EpisodeRangeAdapter;
import tv.solrora.detailpage.adapter.RelatedAdapter;
import tv.solrora.detailpage.adapter.SamePlayAdapter;
import tv.solrora.detailpage.adapter.StarAdapter;
import tv.solrora.detailpage.adapter.UserLikeAdapter;
import tv.solrora.detailpage.widget.DetailScrollView;
import tv.solrora.detailpage.widget.EpisodeRecyclerView;
import tv.solrora.detailpage.widget.InfoRecyclerView;

/**
 * The detail page's lists, set in a view tree shaped as the detail page holds them: each section a
 * LinearLayout of its count text and its list, inside the scroll view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class DetailListsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Gson gson = new Gson();

    private <T extends RecyclerView> T list(ViewGroup parent, T list, int id, int width, RecyclerView.Adapter<?> adapter) {
        list.setId(id);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        parent.addView(list, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return list;
    }

    private InfoRecyclerView section(ViewGroup parent, int layoutId, int countId, int listId, RecyclerView.Adapter<?> adapter) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setId(layoutId);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView count = new TextView(activity);
        count.setId(countId);
        layout.addView(count);
        parent.addView(layout);
        return list(layout, new InfoRecyclerView(activity), listId, ViewGroup.LayoutParams.MATCH_PARENT, adapter);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsShowTheirItemsAndDownMovesFocusToTheNextVisibleList() {
        DetailScrollView scroll = new DetailScrollView(activity);
        scroll.setId(R.id.scroll_view);
        LinearLayout sections = new LinearLayout(activity);
        sections.setId(R.id.scroll_layout);
        sections.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(sections);
        InfoRecyclerView related = section(sections, R.id.relate_layout, R.id.relate_title_count, R.id.relate_recyclerview,
                new RelatedAdapter(activity, gson.fromJson("[{\"pk\":1,\"title\":\"Spring River\"},{\"pk\":2,\"title\":\"Autumn Rain\"}]", ItemEntity[].class), false));
        InfoRecyclerView userLike = section(sections, R.id.user_like_layout, R.id.user_like_title_count, R.id.user_like_recyclerview,
                new UserLikeAdapter(activity, gson.fromJson("[{\"pk\":3,\"title\":\"Winter Lake\",\"bean_score\":\"7.84\"}]", UserLikeEntity[].class), true));
        InfoRecyclerView samePlay = section(sections, R.id.same_play_layout, R.id.same_play_title_count, R.id.same_play_recyclerview,
                new SamePlayAdapter(activity, gson.fromJson("{\"recommend_items\":[{\"pk\":4,\"title\":\"Summer Hill\"}]}", SamePlayArrayEntity.class).recommend_items, false));
        InfoRecyclerView stars = section(sections, R.id.star_layout, R.id.star_title_count, R.id.star_recyclerview,
                new StarAdapter(activity, gson.fromJson("[{\"pk\":5,\"title\":\"Li Ming\"}]", ItemEntity.PeopleObject[].class)));
        activity.setContentView(scroll);
        idle();

        assertEquals(Arrays.asList("Spring River", "Autumn Rain", "Winter Lake", "Summer Hill", "Li Ming"),
                Arrays.asList(title(related, 0), title(related, 1), title(userLike, 0), title(samePlay, 0), title(stars, 0)));
        assertEquals("7.8", ((TextView) userLike.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_mark_br)).getText().toString());

        related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).requestFocus();
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.relate_title_count)).getText().toString());

        activity.findViewById(R.id.user_like_layout).setVisibility(View.GONE);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        View focused = scroll.findFocus();
        assertEquals(samePlay, focused.getParent().getParent().getParent());
    }

    @Test
    public void episodeRangeTabsSwitchTheEpisodesShown() {
        ItemEntity[] episodes = new ItemEntity[25];
        for (int i = 0; i < episodes.length; i++) {
            episodes[i] = gson.fromJson("{\"pk\":" + (100 + i) + ",\"title\":\"Spring River 第" + (i + 1) + "集 HD\"}", ItemEntity.class);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int tenItems = (int) (10 * (80 + 12) * activity.getResources().getDisplayMetrics().density);
        EpisodeRecyclerView episodeList = list(root, new EpisodeRecyclerView(activity), R.id.episode_recyclerview, tenItems,
                new EpisodeAdapter(activity, false, episodes, false, false));
        EpisodeRangeAdapter rangeAdapter = new EpisodeRangeAdapter(activity, false, Arrays.asList("1-10", "11-20", "21-25"));
        EpisodeRecyclerView rangeList = list(root, new EpisodeRecyclerView(activity), R.id.episode_range_recyclerview,
                ViewGroup.LayoutParams.MATCH_PARENT, rangeAdapter);
        episodeList.addItemDecoration(new EpisodeItemDecoration(activity.getResources()));
        activity.setContentView(root);
        idle();
        assertEquals(0, episodeList.findFirstCompletelyVisibleItemPosition());
        assertEquals("第1集", title(episodeList, 0));
        assertEquals("11-20", title(rangeList, 1));

        rangeAdapter.updateCurrentSelect(rangeList, 1);
        rangeList.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        idle();

        assertEquals(10, episodeList.findFirstCompletelyVisibleItemPosition());
        assertEquals(19, episodeList.findLastCompletelyVisibleItemPosition());
        assertEquals("第11集", title(episodeList, 10));
    }
}
