/*
 * Opens detail pages for items of the local API server and checks the lists below the header:
 * their rows, focus moves, clicks that open other pages, range paging, mouse-hover paging arrows
 * and hidden sections. open() waits until the page's fragment holds its playback service. The
 * helpers read row titles, find which list holds focus and click a bound row by adapter position.
 * Each test starts its own server and stops it afterwards.
 */
package tv.solrora.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.solrora.app.Screens;
import tv.solrora.app.core.PageIntent;
import tv.solrora.detailpage.view.DetailPageActivity;
import tv.solrora.detailpage.view.DetailPageFragment;
import tv.solrora.detailpage.widget.EpisodeRecyclerView;
import tv.solrora.detailpage.widget.InfoRecyclerView;
import tv.solrora.server.LocalApiServer;

/**
 * The detail page's lists below the header, on the screen that the detail action opens, for the
 * items of the local API server's data (stubs/data/api.json): series 50 with episodes, people and
 * related, same-play and you-may-like items; movie 42 without related data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DetailListsTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        Screens.hostPlayback();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DetailPageFragment fragment(DetailPageActivity page) {
        return (DetailPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.detail_container);
    }

    /**
     * Returns once the fragment is attached and has its playback service, which the episode-switch
     * checks read.
     */
    private static DetailPageActivity open(int pk) throws Exception {
        DetailPageActivity page = Screens.start(new Intent("tv.solrora.daisy.Item").putExtra("pk", pk));
        assertTrue(Screens.waitFor(() -> fragment(page) != null && fragment(page).mPlaybackService != null));
        return page;
    }

    private static RecyclerView list(Activity page, int id) {
        return (RecyclerView) page.findViewById(id);
    }

    /**
     * Reads only the rows currently attached to the list, so rows scrolled out of view are left
     * out. Every row must contain an R.id.title TextView.
     */
    private static List<String> titles(Activity page, int listId) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(page, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Starts from the focused view's parent and walks up through the ancestors until a parent is
     * no longer a View. The focused view's own id is not checked, and a view must hold focus.
     */
    private static boolean focusIn(Activity page, int id) {
        for (ViewParent v = page.getWindow().getDecorView().findFocus().getParent(); v instanceof View; v = v.getParent()) {
            if (((View) v).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * The row at the position must already be bound. When a row has an R.id.item_layout, that
     * child gets the click instead of the row itself.
     */
    private static void click(Activity page, int listId, int position) {
        View item = list(page, listId).findViewHolderForAdapterPosition(position).itemView;
        (item.findViewById(R.id.item_layout) != null ? item.findViewById(R.id.item_layout) : item).performClick();
    }

    @Test
    public void seriesListsShowTheirItemsAndLeadToWhatWasChosen() throws Exception {
        // Serves the default data with one episode title lengthened; the episode list still shows
        // 第2集 for it.
        server.putAll(new String(Files.readAllBytes(Paths.get(LocalApiServer.DEFAULT_DATA)), StandardCharsets.UTF_8)
                .replace("Mountain Song 第2集", "Mountain Song 第2集 第1季"));
        DetailPageActivity page = open(50);
        assertTrue(Screens.waitFor(() -> page.findViewById(R.id.relate_layout).isShown()
                && page.findViewById(R.id.same_play_layout).isShown() && page.findViewById(R.id.user_like_layout).isShown()));

        // Only the first two attached episode rows are compared.
        assertEquals(Arrays.asList("第1集", "第2集"), titles(page, R.id.episode_recyclerview).subList(0, 2));
        // Episodes are grouped into ranges of ten, and the last range holds the remainder.
        assertEquals(Arrays.asList("1-10", "11-12"), titles(page, R.id.episode_range_recyclerview));
        // The four header slots show the first four related items, while the related list below
        // holds all five.
        assertEquals(Arrays.asList("Spring River", "Autumn Rain", "Winter Lake", "Summer Hill"), Arrays.asList(text(page, R.id.rel_1_text),
                text(page, R.id.rel_2_text), text(page, R.id.rel_3_text), text(page, R.id.rel_4_text)));
        assertEquals(Arrays.asList("Spring River", "Autumn Rain", "Winter Lake", "Summer Hill", "Quiet Harbour"), titles(page, R.id.relate_recyclerview));
        assertEquals(Arrays.asList("Green Valley"), titles(page, R.id.user_like_recyclerview));
        assertEquals(Arrays.asList("Night Train", "Far Bridge"), titles(page, R.id.same_play_recyclerview));
        assertEquals(Arrays.asList("Zhou Hang", "Li Ming", "Wang Fang"), titles(page, R.id.star_recyclerview));

        // 更多 brings the related list into focus; down goes on to the next list shown
        page.findViewById(R.id.detail_relative_button).performClick();
        assertTrue(focusIn(page, R.id.relate_recyclerview));
        // The counter shows the focused position out of the total: the first of five.
        assertEquals("1/5", text(page, R.id.relate_title_count));
        // With you-may-like hidden, pressing down must skip it and land in the same-play list.
        page.findViewById(R.id.user_like_layout).setVisibility(View.GONE);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Idling runs the focus change posted by the key event.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(focusIn(page, R.id.same_play_recyclerview));

        // Position 1 in the star list is Li Ming, and clicking it opens the film-star page with pk
        // 302.
        click(page, R.id.star_recyclerview, 1);
        Intent actor = shadowOf(page).getNextStartedActivity();
        assertEquals(PageIntent.ACTION_FILM_STAR, actor.getAction());
        assertEquals(302, actor.getIntExtra("pk", 0));
        // Position 1 in the same-play list is Far Bridge, and clicking it opens that item's detail
        // page, pk 56.
        click(page, R.id.same_play_recyclerview, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("tv.solrora.daisy.Item", detail.getAction());
        assertEquals(56, detail.getIntExtra("pk", 0));

        // an episode is switched once the player holds the series
        assertTrue(Screens.waitFor(() -> fragment(page).mPlaybackService.getItemEntity() != null));
        click(page, R.id.episode_recyclerview, 2);
        // The switch is not applied at once, so half a second of looper time passes before the
        // service reports subitem 5003.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(5003, fragment(page).mPlaybackService.getSubItemPk());
    }

    @Test
    public void aRangeThatTakesFocusShowsItsEpisodes() throws Exception {
        DetailPageActivity page = open(50);
        EpisodeRecyclerView episodes = (EpisodeRecyclerView) list(page, R.id.episode_recyclerview);
        // Before any range is focused, the episode list starts at its first episode.
        assertEquals(0, episodes.findFirstCompletelyVisibleItemPosition());

        // Focusing the second range (11 onward) scrolls the episode list so that positions 10 to
        // 19 are the fully visible ones.
        list(page, R.id.episode_range_recyclerview).findViewHolderForAdapterPosition(1).itemView.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, episodes.findFirstCompletelyVisibleItemPosition());
        assertEquals(19, episodes.findLastCompletelyVisibleItemPosition());
    }

    /** A mouse pointer's hover event, sent to the view at the centre of another view within it. */
    private static void hover(ViewGroup view, int action, View at) {
        // The event's coordinates are relative to the receiving view: the target's window position
        // minus the view's, plus half the target's size, so the pointer lands on the target's
        // centre.
        int[] origin = new int[2];
        int[] place = new int[2];
        view.getLocationInWindow(origin);
        at.getLocationInWindow(place);
        MotionEvent event = MotionEvent.obtain(0, 0, action, place[0] - origin[0] + at.getWidth() / 2f,
                place[1] - origin[1] + at.getHeight() / 2f, 0);
        // Marking the source as a mouse makes the event a pointer hover rather than another input.
        event.setSource(InputDevice.SOURCE_MOUSE);
        view.dispatchGenericMotionEvent(event);
        // Idling runs whatever the hover posted, such as arrow visibility changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHoveredListShowsItsPagingArrowsAndPagesByThem() throws Exception {
        DetailPageActivity page = open(50);
        assertTrue(Screens.waitFor(() -> page.findViewById(R.id.relate_layout).isShown()));
        // Half a second of looper time lets the related list finish laying out before hovering.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView related = list(page, R.id.relate_recyclerview);
        // The paging arrows are the second and third children of the related section's parent.
        ViewGroup section = (ViewGroup) page.findViewById(R.id.relate_layout).getParent();
        View left = section.getChildAt(1);
        View right = section.getChildAt(2);

        // five related items, of which four fit: under the pointer the row offers the next page, also while on its arrow
        hover(section, MotionEvent.ACTION_HOVER_ENTER, related);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(left.getVisibility(), right.getVisibility()));
        hover(section, MotionEvent.ACTION_HOVER_MOVE, right);
        assertEquals(View.VISIBLE, right.getVisibility());

        // The 2-second idle lets the paging scroll finish before the position and arrows are read.
        right.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((InfoRecyclerView) related).findFirstCompletelyVisibleItemPosition() > 0);
        // After paging to the end, only the left arrow can still page.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(left.getVisibility(), right.getVisibility()));

        // When the pointer leaves the section, both arrows are hidden.
        hover(section, MotionEvent.ACTION_HOVER_EXIT, right);
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(left.getVisibility(), right.getVisibility()));
    }

    @Test
    public void anItemWithoutRelatedDataShowsNoRelatedSection() throws Exception {
        DetailPageActivity page = open(42);
        // Waiting for the related request and then idling ensures the empty answer has been
        // handled before the checks.
        assertTrue(Screens.waitFor(() -> server.requests().contains("api/tv/relate/42")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The related section, the first header slot and the 更多 button are all hidden when no
        // related data arrives.
        assertEquals(View.GONE, page.findViewById(R.id.relate_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rel_1_img).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.detail_relative_button).getVisibility());
    }
}
