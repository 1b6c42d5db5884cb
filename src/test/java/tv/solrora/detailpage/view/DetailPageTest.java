/*
 * Drives the item detail page end to end against a local API server: each test registers item,
 * clip and ad JSON on the server and media durations on Robolectric's shadow media player, opens
 * the page through its intent action, then steps the main looper until the bound playback service
 * reports the expected state. setUp starts the server and binds the playback service before any
 * page is opened, and tearDown stops the server. The helpers all take the page controller: waitFor
 * polls a condition while moving both real and looper time, fragment, playing and text read page
 * state, and key sends a full press. The tests cover free play with resume from watch history,
 * payment gating, the end of a preview, pre-roll ads and quality switching.
 */
package tv.solrora.detailpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import tv.solrora.app.VodApplication;
import tv.solrora.app.alert.AlertConstant;
import tv.solrora.app.core.PageIntent;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.entity.History;
import tv.solrora.app.util.Utils;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.server.LocalApiServer;

/**
 * The detail page opened by its action for items of the local API server, playing their clip
 * on SmartPlayer (PlayerSystem mode, Robolectric's MediaPlayer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DetailPageTest {
    /**
     * Started fresh for each test, so responses registered by one test never reach the next.
     */
    private LocalApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before any item is registered, because putItem builds its clip
        // URLs from server.url().
        server = LocalApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // The playback service is bound as Android would: created, and its binder handed out.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                Robolectric.setupService(PlaybackService.class).onBind(null));
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so each setUp starts a new server.
        server.stop();
    }

    /**
     * Overload for items whose clip object needs no extra fields: clipData is empty, so the clip
     * holds only its pk and url.
     */
    private String putItem(int pk, String expense) {
        return putItem(pk, "", expense);
    }

    /**
     * Registers one playable item: the clip URL gets media info in the shadow player, the clip
     * endpoint returns that URL as its normal quality, and the item endpoint embeds clipData
     * inside the clip object and expense after it. For pk 45 with clipData ",\"preview_length\":5"
     * the clip object ends in "api/clip/45/\",\"preview_length\":5}". Returns the clip URL.
     */
    private String putItem(int pk, String clipData, String expense) {
        String clip = server.url() + "media/clip" + pk + ".mp4";
        // The shadow player rejects a data source with no registered media info; this gives the
        // clip a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        server.put("api/clip/" + pk, "{\"urls\":{\"normal\":\"" + clip + "\"}}");
        // The clip's own pk is fixed at 5 for every item; only the clip URL path carries the item
        // pk.
        server.put("api/item/" + pk, "{\"pk\":" + pk + ",\"title\":\"Spring River " + pk + "\",\"content_model\":\"teleplay\","
                + "\"clip\":{\"pk\":5,\"url\":\"api/clip/" + pk + "/\"" + clipData + "}" + expense + "}");
        return clip;
    }

    /**
     * Resolving the intent through the package manager first makes the test fail if the action no
     * longer reaches DetailPageActivity; setup() then runs the activity through to resumed.
     */
    private ActivityController<DetailPageActivity> open(int pk) {
        Intent intent = new Intent("tv.solrora.daisy.Item").putExtra("pk", pk);
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        assertEquals(DetailPageActivity.class.getName(), component.getClassName());
        return Robolectric.buildActivity(DetailPageActivity.class, intent).setup();
    }

    /**
     * Polls for up to 10 s of wall time; each round advances the main looper by 100 ms of virtual
     * time and sleeps 20 ms so background network threads can deliver. A long wait therefore also
     * moves the player's clock, so playback positions grow while waiting.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so the assertion fails only if it
        // still does not hold at the deadline.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns null until the page has attached its fragment to detail_container.
     */
    private static DetailPageFragment fragment(ActivityController<DetailPageActivity> page) {
        return (DetailPageFragment) page.get().getSupportFragmentManager().findFragmentById(
                tv.solrora.detailpage.R.id.detail_container);
    }

    /**
     * Both the fragment and the service binding arrive asynchronously, so this reads false until
     * both exist and the service is playing.
     */
    private static boolean playing(ActivityController<DetailPageActivity> page) {
        DetailPageFragment fragment = fragment(page);
        return fragment != null && fragment.mPlaybackService != null && fragment.mPlaybackService.isPlaying();
    }

    private static String text(ActivityController<DetailPageActivity> page, int id) {
        return ((TextView) page.get().findViewById(id)).getText().toString();
    }

    /**
     * Down and up are sent as one press, then the looper is drained so work posted by the key
     * handler is done before the test asserts.
     */
    private static void key(ActivityController<DetailPageActivity> page, int keyCode) {
        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeItemShowsItsTitlePlaysGoesFullScreenPausesAndResumesWhereItWasLeft() throws Exception {
        putItem(42, "");
        // One floating-ad point with start 2; it is expected back below as 2000 ms on the
        // broadcast.
        server.put("api/get/ad?adpid=floating", "{\"retcode\":\"200\",\"ads\":{\"floating\":[{\"serial\":1,\"start\":2}]}}");
        ActivityController<DetailPageActivity> page = open(42);
        waitFor(() -> playing(page));
        TextView title = (TextView) page.get().findViewById(tv.solrora.detailpage.R.id.detail_title);
        assertEquals("Spring River 42", title.getText().toString());

        // Half a second of play before the center press that switches the video to full screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(fragment(page).isVideoFullScreen());
        // Five seconds of virtual play in full screen, so the position read below is at least 5000
        // ms; the second center press then pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(fragment(page).mPlaybackService.isPlaying());
        // The floating-ad point at 2 s was announced to the alert service.
        Intent floatAd = null;
        // Keeps the last float-ad broadcast found, so when several were sent the latest one is
        // checked.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            floatAd = AlertConstant.ShowPlayerFloatAdBroadcast.equals(sent.getAction()) ? sent : floatAd;
        }
        assertEquals("42", floatAd.getStringExtra(AlertConstant.ShowPlayerElementKey));
        assertEquals(2000L, floatAd.getLongExtra(AlertConstant.ShowPlayerTimeKey, 0));
        int left = fragment(page).mPlaybackService.getMediaPlayer().getCurrentPosition();
        assertTrue("position " + left, left >= 5000);

        // Two Back presses and the full lifecycle run-down come before the watch history for item
        // 42's URL is read.
        page.get().onBackPressed();
        page.get().onBackPressed();
        page.pause().stop().destroy();
        // the position the page last read from the player is the one kept in the watch history
        History saved = VodApplication.getModuleAppContext().getModuleHistoryManager()
                .getHistoryByUrl(Utils.getItemUrl(42), "no");
        // The saved position must be positive and no later than the position read just before
        // leaving, e.g. 5200 saved against 5300 read.
        assertTrue("saved " + saved.last_position, saved.last_position > 0 && saved.last_position <= left);
        // Reopening the same item must resume at or after the saved position rather than at 0.
        ActivityController<DetailPageActivity> again = open(42);
        waitFor(() -> playing(again));
        assertTrue(fragment(again).mPlaybackService.getMediaPlayer().getCurrentPosition() >= saved.last_position);
    }

    @Test
    public void unpaidItemOpensThePaymentScreenAndPlaysOncePaid() throws Exception {
        // The expense object with a price makes the item unpaid, so the page must not start the
        // clip.
        putItem(43, ",\"expense\":{\"price\":5.0,\"pay_type\":1,\"cpid\":1,\"jump_to\":1}");
        ActivityController<DetailPageActivity> page = open(43);
        waitFor(() -> fragment(page) != null && fragment(page).isAdded());
        // Waits for the fragment's mRemandDay to read 0 before checking the hint and pressing
        // play.
        waitFor(() -> fragment(page).mRemandDay == 0);
        waitFor(() -> text(page, tv.solrora.detailpage.R.id.ok_hint).startsWith("暂无试看"));
        // With no play right, the play button starts the payment screen for a result instead of
        // playing.
        page.get().findViewById(tv.solrora.detailpage.R.id.detail_btn_play).performClick();
        Intent pay = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(PageIntent.ACTION_PAYMENT, pay.getAction());
        assertEquals(43, pay.getIntExtra("pk", 0));
        assertFalse(playing(page));

        // The play check now answers "1", and result code 92 is delivered, the code the pay screen
        // returns on a paid order; the page then plays.
        server.put("api/play/check", "1");
        shadowOf(page.get()).receiveResult(pay, 92, null);
        waitFor(() -> playing(page));
    }

    @Test
    public void unpaidItemPlaysItsPreviewAndEndsOnTheOfferToBuy() throws Exception {
        // The clip gets a 5 s preview_length on top of the same paid expense, so the page plays
        // the preview instead of opening payment.
        putItem(45, ",\"preview_length\":5", ",\"expense\":{\"price\":5.0,\"pay_type\":1,\"cpid\":1,\"jump_to\":1}");
        ActivityController<DetailPageActivity> page = open(45);
        waitFor(() -> playing(page));
        assertTrue(fragment(page).mPlaybackService.isPreview());
        // 试看 plays the preview in full screen
        page.get().findViewById(tv.solrora.detailpage.R.id.detail_btn_play).performClick();
        assertTrue(fragment(page).isVideoFullScreen());
        // the 5 s preview of the 60 s clip ends on the hint
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(text(page, tv.solrora.detailpage.R.id.play_complete_text).startsWith("试看结束"));
        assertFalse(playing(page));

        // A center press on the end hint opens the payment screen.
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent pay = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(PageIntent.ACTION_PAYMENT, pay.getAction());
        // bought on the pay screen, then left by Back: the play right is read again
        server.put("api/play/check", "1");
        shadowOf(page.get()).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // The right is read again even though the result is RESULT_CANCELED, and the new check
        // answer gives the service remaining days above 0.
        waitFor(() -> fragment(page).mPlaybackService.getRemainDay() > 0);
    }

    @Test
    public void spotAdsCountDownAndEachIsReportedOnceBeforeTheClip() throws Exception {
        putItem(44, "");
        StringBuilder ads = new StringBuilder();
        // Two ads of 3 s each, every one with a start monitor URL under adlog/ followed by its
        // serial.
        for (int i = 1; i <= 2; i++) {
            String ad = server.url() + "media/ad" + i + ".mp4";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad), new ShadowMediaPlayer.MediaInfo(3000, 0));
            // A comma goes before each ad but the first, so the array stays valid JSON.
            ads.append(i == 1 ? "" : ",").append("{\"serial\":" + i + ",\"media_url\":\"" + ad + "\",\"duration\":3,"
                    + "\"monitor\":[{\"name\":\"start\",\"monitor_url\":\"" + server.url() + "adlog/" + i + "\"}]}");
        }
        server.put("api/get/ad?adpid=qiantiepian", "{\"retcode\":\"200\",\"ads\":{\"qiantiepian\":[" + ads + "]}}");
        ActivityController<DetailPageActivity> page = open(44);
        // Waits until the service reports an ad playing; the clip itself must not yet be playing.
        waitFor(() -> fragment(page) != null && fragment(page).mPlaybackService != null
                && fragment(page).mPlaybackService.isPlayingAd());
        assertFalse(playing(page));
        // the time left of both ads (6 s), one second less each second
        int first = Integer.parseInt(text(page, tv.solrora.detailpage.R.id.ad_count_text));
        // The two ads total 6 s; up to one second may already have passed while waiting, hence at
        // least 5.
        assertTrue("first " + first, first >= 5);
        // Each one-second step must lower the shown count by exactly one: starting at 6 it reads
        // 5, 4, 3, 2, 1.
        for (int second = 1; second <= 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(first - second, Integer.parseInt(text(page, tv.solrora.detailpage.R.id.ad_count_text)));
        }
        waitFor(() -> playing(page));
        assertFalse(fragment(page).mPlaybackService.isPlayingAd());
        // Waits for the second ad's start report, then checks that each start monitor was
        // requested exactly once.
        waitFor(() -> server.requests().contains("adlog/2"));
        assertEquals(1, server.requests().stream().filter("adlog/1"::equals).count());
        assertEquals(1, server.requests().stream().filter("adlog/2"::equals).count());
    }

    /**
     * The latest popup must be showing; returns its quality list.
     */
    private static RecyclerView menuQualities() {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return (RecyclerView) menu.getContentView().findViewById(tv.solrora.player.R.id.quality_list);
    }

    @Test
    public void menuOffersTheClipQualitiesAndPlaysTheChosenOneFromThePositionReached() throws Exception {
        // item 42 of the server's data: its clip in normal, medium and (with a VIP right) high
        for (String quality : new String[]{"normal", "medium", "high"}) {
            // Registers the three quality streams of item 42's clip in the shadow player so any of
            // them can be prepared.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "media/clip42_" + quality + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityController<DetailPageActivity> page = open(42);
        waitFor(() -> playing(page));
        PlaybackService service = fragment(page).mPlaybackService;
        // Playback starts at medium quality, not the first one listed.
        assertEquals(ClipEntity.Quality.QUALITY_MEDIUM, service.getCurrentQuality());
        // Full screen, then 5 s of play, so the switch below has a position of at least 5000 ms to
        // resume from.
        key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        key(page, KeyEvent.KEYCODE_MENU);
        RecyclerView qualities = menuQualities();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < qualities.getChildCount(); i++) {
            names.add(((TextView) qualities.getChildAt(i).findViewById(tv.solrora.player.R.id.title)).getText().toString());
        }
        // The list shows normal, medium and high in that order, so child 0 is normal and child 2
        // is high.
        assertEquals(Arrays.asList("流畅", "高清", "超清"), names);

        qualities.getChildAt(0).performClick();
        // Waits until the normal stream was requested from the server and playback is running
        // again.
        waitFor(() -> server.requests().contains("media/clip42_normal.m3u8") && playing(page));
        assertEquals(ClipEntity.Quality.QUALITY_NORMAL, service.getCurrentQuality());
        // The new quality continues from the position reached, not from the start of the clip.
        assertTrue(service.getMediaPlayer().getCurrentPosition() >= 5000);

        // the VIP quality: the billing server's play right has expired, so the pay screen opens for the VIP right
        key(page, KeyEvent.KEYCODE_MENU);
        // Choosing the VIP quality starts payment, so the intent is awaited before it is read.
        menuQualities().getChildAt(2).performClick();
        waitFor(() -> shadowOf(page.get()).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(PageIntent.ACTION_PAYMENT, pay.getAction());
        // The pay intent carries the item pk, pay_type 2, cpid 3 and the bitstream flag set.
        assertEquals(Arrays.asList(42, 2, 3, true), Arrays.asList(pay.getIntExtra("pk", 0), pay.getIntExtra("pay_type", 0),
                pay.getIntExtra("cpid", 0), pay.getBooleanExtra("bitstream", false)));
        // The quality does not change while payment is pending.
        assertEquals(ClipEntity.Quality.QUALITY_NORMAL, service.getCurrentQuality());
    }
}
