/*
 * Runs the weekend-cinema album source end to end under Robolectric, against a local video API
 * server and a temporary directory registered as a mounted storage volume. setUp wires the
 * downloader holder, the source's download callbacks and an observer, and all of them append to
 * one shared events list. waitFor polls that list while idling the main looper, and consumes the
 * first entry that matches. The single test pushes films, lets them download, and checks the
 * listing and the play history. It then ages one database row and shrinks free space, so the next
 * start deletes the old film and shows an out-of-storage toast.
 */
package com.velreren.albumprovider.logic.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.tvapi.ApiCall;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.downloader.DownloadResponse;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;
import com.velreren.video.downloader.type.WeekendCinema;
import com.velreren.videoserver.VideoApiServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import tv.solrora.daisy.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumWeekendSourceTest {
    /**
     * Named with nanoTime so each run gets a fresh directory; being static, it is shared by every
     * test in the class.
     */
    private static final File SAVE = new File(System.getProperty("java.io.tmpdir"), "weekend-test-" + System.nanoTime());
    private VideoApiServer server;
    private Application app;
    private final AlbumWeekendSource source = new AlbumWeekendSource();
    /**
     * Copy-on-write lets callbacks append while waitFor iterates and removes, without a
     * ConcurrentModificationException from the iteration.
     */
    private final List<Object> events = new CopyOnWriteArrayList<Object>();
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object data) {
            events.add(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SAVE.mkdirs();
        // Plenty of room at first (900,000 of 1,000,000 blocks free); the test later re-registers
        // 10 free blocks to make space run short.
        ShadowStatFs.registerStats(SAVE, 1000000, 900000, 900000);
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Exposes SAVE as a mounted volume, so the downloader can find it through StorageManager.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", SAVE, "sd", Process.myUserHandle(),
                "mounted").build());
        server = new VideoApiServer().start();
        System.setProperty(ApiCall.BASE_URL_KEY, server.getBaseUrl());
        // the downloader's reachability check asks this machine's server
        System.setProperty("velreren.network.check", server.getBaseUrl());
        // w1 has three 40,000-byte segments and w2 has two; w3 is never added, so the API has no
        // playlist for it.
        server.addVideo("w1", "4", new byte[3][40000]);
        server.addVideo("w2", "4", new byte[2][40000]);
        // The network starts down; the test brings it up only after it has seen the
        // database-loaded callback.
        setNetwork(false);
        DownloaderHolder.getInstance().initWeekendCinema(app, "", "token", "user", SAVE.getPath());
        source.setDownloadActionCallback(new WeekendCinema.DownloadActionCallback() {
            public void onLoadDbDone() {
                events.add("loaded");
            }

            public void onStart() {
                events.add("start");
            }

            public void onPrepare(Context context) {
                events.add("prepare");
            }

            public void onEnd(Context context) {
                events.add("end");
            }

            public void onPaused() {
                events.add("paused");
            }
        });
        // The observer receives the DownloadResponse notices that waitFor matches by status and
        // tvQid.
        source.addObserver(observer);
    }

    @After
    public void tearDown() {
        source.deleteObserver(observer);
        server.stop();
        // Clearing the properties keeps later tests from reaching this stopped server.
        System.clearProperty(ApiCall.BASE_URL_KEY);
        System.clearProperty("velreren.network.check");
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as disconnected; the broadcast and the looper idle make
        // registered receivers react before this returns.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Album film(String qid) {
        Album album = new Album();
        album.tvQid = qid;
        album.qpId = qid;
        album.name = "film " + qid;
        return album;
    }

    /** waits for a callback name or an album's notice of a status */
    private void waitFor(String event, String qid, TaskStatus status) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object e : events) {
                // A non-null event matches only an equal callback name; otherwise the entry must
                // be a DownloadResponse with the given status for an album whose tvQid is qid.
                boolean match = event != null ? event.equals(e) : e instanceof DownloadResponse
                        && ((DownloadResponse) e).getStatus() == status && ((DownloadResponse) e).getAlbum() != null
                        && qid.equals(((DownloadResponse) e).getAlbum().tvQid);
                if (match) {
                    // Removing the match lets repeated waits for the same name, such as the three
                    // prepare waits, each consume a distinct event.
                    events.remove(e);
                    return;
                }
            }
            Thread.sleep(20);
        }
        // Reached after 30 seconds with no match; the message lists the events still unconsumed.
        throw new AssertionError("no " + event + "/" + qid + " " + status + " in " + events);
    }

    private File qvi(String qid) {
        // For example, qid w1 gives SAVE/w1-w1-4-2.qvi, and the "4" is the same value passed to
        // add.
        return new File(SAVE, qid + "-" + qid + "-4-2.qvi");
    }

    @Test
    public void pushedFilmsDownloadAndAnOldOneGoesWhenSpaceRunsShort() throws Exception {
        waitFor("loaded", null, null);
        setNetwork(true);
        waitFor("prepare", null, null);
        // the video API refuses w3 (no playlist): it is neither downloaded nor listed
        source.add(Arrays.asList(film("w1"), film("w3"), film("w2")), "4");
        // Two more prepare events follow the add, one for each film the API accepts (w1 and w2).
        for (int i = 0; i < 2; i++) {
            waitFor("prepare", null, null);
        }
        source.start();
        waitFor("start", null, null);
        waitFor(null, "w1", TaskStatus.COMPLETED);
        waitFor(null, "w2", TaskStatus.COMPLETED);
        waitFor("end", null, null);
        // w1's segments total 3 × 40,000 = 120,000 bytes, so a longer file holds at least all of
        // them.
        assertTrue(qvi("w1").length() > 120000);
        // The local URL is the .qvi path with ".m3u8" appended.
        assertTrue(source.getLocalVideoUrl("w2").endsWith(qvi("w2").getPath() + ".m3u8"));

        List<Album> listed = AlbumOfflineSourceTest.firstPage(source.getAlbumSet(""));
        assertEquals(2, listed.size());
        // The two-page read must give the same albums in the first page's order, prefixed with 1:
        // and 2:.
        assertEquals(Arrays.asList("1:" + listed.get(0).tvQid, "2:" + listed.get(1).tvQid),
                AlbumOfflineSourceTest.twoPagesAtOnce(source.getAlbumSet("")));

        source.updatePlayHistory("w2", 120);
        Album w2 = film("w2");
        // hasPlayHistory fills playTime on a fresh Album, so the 120 is read back from storage
        // rather than from the earlier call.
        assertTrue(DownloaderHolder.getInstance().getWeekendCinema().hasPlayHistory(w2));
        assertEquals(120, w2.playTime);

        // w1 came three weeks ago; with the space short it is deleted, w2 stays
        Thread.sleep(300);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(SAVE, "offline_database/weekend.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Backdates w1 by 21 days in the albums table, which makes it the older of the two films.
        db.execSQL("UPDATE albums SET time_stamp=datetime('now', '-21 days') WHERE tv_qid=?", new Object[] { "w1" });
        // Only 10 free blocks now, so the next start finds storage short.
        ShadowStatFs.registerStats(SAVE, 100, 10, 10);
        source.start();
        // Polls for up to 200 × 20 ms = 4 s while the task count is above one.
        for (int i = 0; i < 200 && source.getTasks().size() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(qvi("w1").exists());
        assertTrue(qvi("w2").exists());
        assertEquals(1, source.getTasks().size());
        Thread.sleep(200);
        // The toast is posted through the main looper, so the looper is idled before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.download_tip_cinema_out_of_storage), ShadowToast.getTextOfLatestToast());
        db.close();
    }
}
