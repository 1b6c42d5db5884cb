/*
 * Checks SmartPlayer's engine choice and its listener callbacks against a local HTTP server that
 * serves three small HLS playlists. Each test builds a player from three engine types and
 * registers listeners that record into a list or a one-slot queue. It then calls initPlayer and,
 * for playback, createPlayer, setDataSource and prepareAsync in that order. Init results are
 * awaited by polling the queue with a ten-second timeout, while prepared and completion events
 * arrive only once Robolectric's main looper is advanced. ShadowMediaPlayer.addMediaInfo gives the
 * shadowed MediaPlayer a duration and a prepare delay for each data source.
 */
package tv.solrora.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.solrora.player.SmartPlayer.PlayerType;

/** SmartPlayer on the stand-ins of its native libraries (stubs/native), with Robolectric's MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class SmartPlayerTest {
    private HttpServer server;
    /**
     * Scheme, loopback host and the bound port; each test appends a path to it to form a playlist
     * URL.
     */
    private String base;

    @Before
    public void serveHlsPlaylists() throws Exception {
        // Port 0 lets the system choose a free port, so runs don't clash over a fixed one; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Ends with the end tag, so it counts as on demand: three 10 s segments, 30 s in all.
        serve("/vod.m3u8", "#EXTM3U\n#EXTINF:10,\nseg0.ts\n#EXTINF:10,\nseg1.ts\n#EXTINF:10,\nseg2.ts\n#EXT-X-ENDLIST\n");
        // No end tag, so this playlist reads as live.
        serve("/live.m3u8", "#EXTM3U\n#EXTINF:10,\nseg0.ts\n");
        // Segment durations with fractional parts, 9.5 and 4.04.
        serve("/decimal.m3u8", "#EXTM3U\n#EXTINF:9.5,\nseg0.ts\n#EXTINF:4.04\nseg1.ts\n#EXT-X-ENDLIST\n");
        server.start();
        // Read after start so the URLs carry the port that was actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The exact byte length goes out as Content-Length, so the client knows where the body
            // ends; closing the stream below completes the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void playsALocalFileInSystemModeFromPreparedToCompletion() throws Exception {
        File media = File.createTempFile("clip", ".mp4");
        // The empty temp file is only needed for its path: the shadow plays it with a 3000 ms
        // duration after a 100 ms prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 100));
        SmartPlayer player = new SmartPlayer(PlayerType.PlayerSystem, PlayerType.PlayerSystem, PlayerType.PlayerSystem);
        List<String> events = new ArrayList<>();
        player.setOnInitCompleteListener((p, ok) -> events.add("init " + ok));
        player.setOnPreparedListener(p -> events.add("prepared"));
        player.setOnCompletionListener(p -> events.add("completed"));

        player.initPlayer(new String[]{media.getPath()}, PlayerType.PlayerSystem, 0);
        player.createPlayer();
        player.setDataSource(new String[]{media.getPath()});
        player.prepareAsync();
        // 200 ms of looper time covers the 100 ms prepare delay, so prepared is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[init true, prepared]", events.toString());

        player.start();
        assertTrue(player.isPlaying());
        // 4 s of looper time passes the 3000 ms duration, so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[init true, prepared, completed]", events.toString());
        player.release();
    }

    @Test
    public void enginesFollowThePlaylistAndTheDefaultsForH264H265AndLive() throws Exception {
        // H.264 -> codec, H.265 -> media, live -> system: the constructor's defaults.
        SmartPlayer player = new SmartPlayer(PlayerType.PlayerCodec, PlayerType.PlayerMedia, PlayerType.PlayerSystem);
        // Capacity one: each result must be polled before the next initPlayer, since add on a full
        // queue throws.
        BlockingQueue<Boolean> inits = new ArrayBlockingQueue<>(1);
        player.setOnInitCompleteListener((p, ok) -> inits.add(ok));

        // A playlist with an end tag is on demand; its segment does not probe as H.264, so H.265.
        player.initPlayer(new String[]{base + "/vod.m3u8"}, 25000);
        // poll returns null on timeout, and unboxing that null here throws, so a callback that
        // never comes fails the test just as a false one does.
        assertTrue(inits.poll(10, TimeUnit.SECONDS));
        assertEquals(PlayerType.PlayerMedia, player.getPlayerType());
        // Live, one URL: the live default; live with several URLs never gets the system player.
        player.initPlayer(new String[]{base + "/live.m3u8"}, 0);
        assertTrue(inits.poll(10, TimeUnit.SECONDS));
        assertEquals(PlayerType.PlayerSystem, player.getPlayerType());
        // The same live playlist twice makes a two-URL live source.
        player.initPlayer(new String[]{base + "/live.m3u8", base + "/live.m3u8"}, 0);
        assertTrue(inits.poll(10, TimeUnit.SECONDS));
        assertEquals(PlayerType.PlayerCodec, player.getPlayerType());
        // The caller's flags: H.264 on demand takes its default; a playlist that can't be read
        // falls back to the media engine and reports failure.
        player.initPlayer(new String[]{base + "/vod.m3u8"}, false, false, 0);
        assertTrue(inits.poll(10, TimeUnit.SECONDS));
        assertEquals(PlayerType.PlayerCodec, player.getPlayerType());
        // Durations with a decimal part, as most playlists give them, are read too.
        player.initPlayer(new String[]{base + "/decimal.m3u8"}, 0);
        assertTrue(inits.poll(10, TimeUnit.SECONDS));
        player.initPlayer(new String[]{base + "/decimal.m3u8"}, false, false, 0);
        assertTrue(inits.poll(10, TimeUnit.SECONDS));
        player.initPlayer(new String[]{base + "/missing.m3u8"}, false, false, 0);
        // An unreadable playlist still calls back, and with false.
        assertFalse(inits.poll(10, TimeUnit.SECONDS));
        assertEquals(PlayerType.PlayerMedia, player.getPlayerType());
    }

    @Test
    public void mediaEngineTakesTheUrlFromTheProxyAndReportsPreparedAfterThePreloadSeek() throws Exception {
        String vod = base + "/vod.m3u8";
        // 30000 ms matches the playlist's three 10 s segments; a prepare delay of 0 lets prepared
        // follow right after the seek.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(vod), new ShadowMediaPlayer.MediaInfo(30000, 0));
        SmartPlayer player = new SmartPlayer(PlayerType.PlayerMedia, PlayerType.PlayerMedia, PlayerType.PlayerSystem);
        BlockingQueue<Boolean> inits = new ArrayBlockingQueue<>(1);
        player.setOnInitCompleteListener((p, ok) -> inits.add(ok));
        List<String> events = new ArrayList<>();
        // Records the URL handed to the listener and the player's position at that moment, so the
        // start offset shows up in the event text.
        player.setOnPreparedListenerUrl((p, url) -> events.add("prepared " + url + " at " + p.getCurrentPosition()));

        player.initPlayer(new String[]{vod}, 25000);
        assertTrue(inits.poll(10, TimeUnit.SECONDS));
        player.createPlayer();
        player.setDataSource(new String[]{vod});
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Position 25000 equals the offset passed to initPlayer, so prepared is reported after the
        // seek to it, and with the same URL the test gave.
        assertEquals("[prepared " + vod + " at 25000]", events.toString());
        assertEquals(0, player.getCacheTime());
        player.release();
    }
}
