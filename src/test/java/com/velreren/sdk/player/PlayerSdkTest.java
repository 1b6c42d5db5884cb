/*
 * Takes the player SDK through one session: initialisation, login, feedback on an error, overlay
 * creation, and playback of a temp file through Robolectric's ShadowMediaPlayer. A single events
 * list records each callback in arrival order, and comparing its string form checks that order.
 */
package com.velreren.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.velreren.report.server.FeedbackServer;

import org.junit.Test;
import tv.solrora.app.Screens;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** PlayerSdk loads the app's own player as its feature and plays a local file through it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSdkTest {

    @Test
    public void initialisedSdkCreatesAPlayerThatPlaysALocalFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        PlayerSdk sdk = PlayerSdk.getInstance();
        sdk.initialize(app, new Parameter(), new PlayerSdk.OnInitializedListener() {
            public void onSuccess() { events.add("initialized"); }
            public void onFailed(int what, int extra) { events.add("failed " + what); }
        });
        Screens.waitFor(() -> !events.isEmpty());
        assertEquals("[initialized]", events.toString());
        // A non-empty cookie returns 0 and an empty one returns -1.
        assertEquals(0, sdk.login("cookie-1"));
        assertEquals(-1, sdk.login(""));

        // Feedback on an error reaches the feedback server through the log recorder.
        FeedbackServer server = FeedbackServer.start();
        sdk.sendFeedback(media("tv1", "http://cdn/tv1.m3u8"), error(504, "stalled"), new OnFeedbackFinishedListener() {
            public void onFinished(boolean success, String idOrCode) { events.add(success + " " + idOrCode); }
        });
        Screens.waitFor(() -> events.size() >= 2);
        // Removing the feedback entry keeps it out of the later order checks; stripping "true "
        // leaves the id the server gave.
        String id = events.remove(1).substring("true ".length());
        assertEquals("stalled", server.getForm(id).getString("content"));
        // The error's message arrives as the form content and its code as the category id.
        assertEquals(504, server.getForm(id).getInt("category_id"));

        FrameLayout container = new FrameLayout(app);
        IVideoOverlay overlay = sdk.createVideoOverlay(container);
        // The overlay's surface view is added straight into the given container.
        assertSame(container, overlay.getVideoSurfaceView().getParent());

        File file = File.createTempFile("clip", ".mp4");
        // Registers a duration of 3000 ms and a preparation delay of 100 ms for this path, so
        // onPrepared fires once 100 ms have passed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 100));
        IMediaPlayer player = sdk.createMediaPlayer();
        player.setOnStateChangedListener(new IMediaPlayer.OnStateChangedListener() {
            public void onPrepared(IMediaPlayer p) { events.add("prepared"); }
            public void onCompletion(IMediaPlayer p) { events.add("completed"); }
            public void onError(IMediaPlayer p, ISdkError error) { events.add("error " + error.getCode()); }
        });
        player.setDisplay(overlay.getVideoSurfaceView().getHolder());
        player.setDataSource(media("tv1", file.getPath()));
        player.prepareAsync();
        // Idling 200 ms moves past the 100 ms preparation delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[initialized, prepared]", events.toString());
        player.start();
        assertTrue(player.isPlaying());
        // 3500 ms is past the 3000 ms duration, so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("[initialized, prepared, completed]", events.toString());
        assertEquals(3000, player.getDuration());
        player.release();
    }

    /**
     * Returns an IMedia with fixed values; the url may be a remote address or a local file path.
     */
    private static IMedia media(final String tvId, final String url) {
        return new IMedia() {
            public String getTvId() { return tvId; }
            public String getUrl() { return url; }
        };
    }

    private static ISdkError error(final int code, final String message) {
        return new ISdkError() {
            public int getCode() { return code; }
            public String getMessage() { return message; }
        };
    }
}
