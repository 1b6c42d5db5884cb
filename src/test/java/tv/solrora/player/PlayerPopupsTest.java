/*
 * Tests the player's popups and episode menu on a plain Activity, with the window's decor view as
 * the anchor for every popup. idle steps the main looper in 100 ms slices so countdowns that
 * repost themselves each second run at their due times, and key sends presses through the view
 * root so focus moves as on a device. The tests cover the quality prompt's countdown and buttons,
 * switch notices closing after five seconds, the ad notice restarting its count on each show, and
 * D-pad walking of the episode list.
 */
package tv.solrora.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.solrora.app.entity.ClipEntity.Quality;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.player.adapter.EpisodeAdapter;
import tv.solrora.player.adapter.EpisodeItemDecoration;
import tv.solrora.player.widget.EpisodeRecyclerView;
import tv.solrora.player.gui.PlayerMiddleAdNoticePopup;
import tv.solrora.player.gui.PlayerQualityPopupWindow;
import tv.solrora.player.gui.PlayerQualitySwitchedPopup;
import tv.solrora.player.gui.PlayerQualityWillSwitchPopup;

@RunWith(RobolectricTestRunner.class)
public class PlayerPopupsTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private View anchor;

    @Before
    public void setUp() {
        // setup runs the activity to resumed, so its decor view can anchor popups.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        anchor = activity.getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Steps the clock so that each tick posts its next one at the time it would run. */
    private static void idle(long millis) {
        // The time is rounded up to 100 ms steps: idle(150) moves the clock 200 ms.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void qualityPromptCountsDownAndConfirmsItselfUnlessTheViewerMovesToCancel() {
        List<PlayerQualityPopupWindow.ButtonIndex> pressed = new ArrayList<>();
        PlayerQualityPopupWindow popup = new PlayerQualityPopupWindow(activity);
        // Every button or timeout that closes the prompt appends its ButtonIndex, and the list is
        // shared by both prompts of this test.
        popup.setOnPopupWindowDismissListener(pressed::add);
        popup.setQuality(Quality.QUALITY_HIGH);
        // With the default countdown the tip reads 9 at once and 1 after 8000 ms; at 9000 ms the
        // prompt confirms itself and closes.
        popup.setCountdown(PlayerQualityPopupWindow.PlayerQualityPopupDefaultCountDownTime);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        View root = popup.getContentView();
        assertTrue(text(root, R.id.title).contains(" 超清 "));
        assertEquals("9 秒后自动切换", text(root, R.id.tip));
        idle(8000);
        assertEquals("1 秒后自动切换", text(root, R.id.tip));
        idle(1000);
        assertEquals("[Confirm]", pressed.toString());
        assertFalse(popup.isShowing());

        // Without a countdown the prompt waits for a button.
        popup = new PlayerQualityPopupWindow(activity);
        popup.setOnPopupWindowDismissListener(pressed::add);
        popup.setQuality(Quality.QUALITY_MEDIUM);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        root = popup.getContentView();
        assertTrue(text(root, R.id.title).contains(" 高清 "));
        assertEquals(View.GONE, root.findViewById(R.id.tip).getVisibility());
        View cancel = root.findViewById(R.id.cancel_button);
        cancel.performClick();
        assertEquals("[Confirm, Cancel]", pressed.toString());
    }

    @Test
    public void switchNoticesNameTheQualityAndCloseAfterFiveSeconds() {
        // Both notices are shown together, so one 5 s timeout is checked for each.
        PlayerQualitySwitchedPopup switched = new PlayerQualitySwitchedPopup(activity, Quality.QUALITY_BLUERAY);
        switched.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        assertEquals("已为您切换到 蓝光 ", text(switched.getContentView(), R.id.string));
        PlayerQualityWillSwitchPopup willSwitch = new PlayerQualityWillSwitchPopup(activity, Quality.QUALITY_4K);
        willSwitch.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        assertEquals("网络较慢，即将为您切换清晰度", text(willSwitch.getContentView(), R.id.string));
        // Still showing at 4900 ms, both closed by 5100 ms.
        idle(4900);
        assertTrue(switched.isShowing() && willSwitch.isShowing());
        idle(200);
        assertFalse(switched.isShowing() || willSwitch.isShowing());
    }

    @Test
    public void middleAdNoticeCountsDownEachShowFromTheStart() {
        // A count of 3 shows as the message followed by 3, reaches 1 after 2000 ms and closes at
        // 3000 ms; showing again starts from 3.
        PlayerMiddleAdNoticePopup notice = new PlayerMiddleAdNoticePopup(activity, "广告即将开始", 3);
        notice.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        assertEquals("广告即将开始 3", text(notice.getContentView(), R.id.string));
        idle(2000);
        assertEquals("广告即将开始 1", text(notice.getContentView(), R.id.string));
        idle(1000);
        assertFalse(notice.isShowing());
        notice.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        assertEquals("广告即将开始 3", text(notice.getContentView(), R.id.string));
    }

    private void key(int keyCode) {
        // Dispatching through the view root runs focus search as a real key press would.
        anchor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        anchor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // 1500 ms of looper time after each press, run as 15 steps.
        idle(1500);
    }

    @Test
    public void episodeMenuShowsTheEpisodesGivenAndTheDpadWalksThemPageByPage() {
        StringBuilder json = new StringBuilder("[");
        // Twelve episodes with pks 101 to 112.
        for (int i = 1; i <= 12; i++) {
            json.append(i > 1 ? "," : "").append("{\"pk\":").append(100 + i).append(",\"title\":\"某剧 第").append(i).append("集\"}");
        }
        List<ItemEntity> episodes = java.util.Arrays.asList(new Gson().fromJson(json + "]", ItemEntity[].class));
        List<Integer> clicked = new ArrayList<>();
        EpisodeRecyclerView menu = new EpisodeRecyclerView(activity);
        menu.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        menu.addItemDecoration(new EpisodeItemDecoration(activity, false));
        EpisodeAdapter adapter = new EpisodeAdapter(activity, episodes, 103, false, false, false);
        adapter.setEpisodeOnclickListener((pk, position) -> clicked.add(pk));
        menu.setAdapter(adapter);
        // One page: 10 items of 90 + 2 * 4 px and the 40 px padding at each end.
        activity.setContentView(menu, new ViewGroup.LayoutParams(1060, 200));
        controller.windowFocusChanged(true);
        idle(100);

        // The adapter reports 20 items for the 12 episodes given.
        assertEquals(20, adapter.getItemCount());
        View first = menu.getLayoutManager().findViewByPosition(0);
        assertEquals("第1集", text(first, R.id.title));
        assertEquals("   第3集", text(menu.getLayoutManager().findViewByPosition(2), R.id.title));
        first.findViewById(R.id.episode_list_item).requestFocus();
        // Left on the first episode keeps focus at index 0.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, adapter.getCurrentFocusedEpisode());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, adapter.getCurrentFocusedEpisode());
        // Ten more right presses from index 1 reach index 11, the last episode, and a further
        // press stays there.
        for (int i = 0; i < 10; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(11, adapter.getCurrentFocusedEpisode());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(11, adapter.getCurrentFocusedEpisode());
        // Clicking the focused item passes the twelfth episode's pk, 100 + 12 = 112.
        menu.findFocus().performClick();
        assertEquals("[112]", clicked.toString());
    }
}
