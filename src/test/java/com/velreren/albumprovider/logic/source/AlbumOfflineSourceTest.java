/*
 * Exercises AlbumOfflineSource end to end. A temporary directory is registered as a mounted volume
 * with faked free space, the offline downloader is set up on it, and a local VideoApiServer serves
 * the play data and segments. The source reports each change as a DownloadResponse through
 * java.util.Observable; the test collects them, and waitFor picks one out by album and status. The
 * tests cover adding, progress, pause, resume, listing and delete, a batch where one title is
 * refused, and an add refused for lack of space. Each checks the saved file, the source's lookups
 * and the rows in the offline database.
 */
package com.velreren.albumprovider.logic.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.logic.set.AlbumOfflineSet;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.tvapi.ApiCall;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiException;
import com.velreren.video.downloader.DownloadResponse;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import tv.solrora.app.Screens;
import tv.solrora.daisy.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumOfflineSourceTest {
    /**
     * A new directory name per run, taken from nanoTime, so files from an earlier run do not carry
     * over.
     */
    private static final File SAVE = new File(System.getProperty("java.io.tmpdir"),
            "offline-test-" + System.nanoTime());
    private VideoApiServer server;
    private AlbumOfflineSource source;
    /**
     * Notices arrive from other threads while waitFor scans and removes them, so a copy-on-write
     * list is used; each scan works on a snapshot.
     */
    private final List<DownloadResponse> notices = new CopyOnWriteArrayList<DownloadResponse>();
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object data) {
            notices.add((DownloadResponse) data);
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SAVE.mkdirs();
        // Fakes the directory's file-system statistics so the downloader sees ample free space;
        // the storage-short test replaces them with smaller numbers.
        ShadowStatFs.registerStats(SAVE, 1000000, 900000, 900000);
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Registers SAVE as a mounted storage volume with StorageManager.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", SAVE, "sd",
                Process.myUserHandle(), "mounted").build());
        server = new VideoApiServer().start();
        System.setProperty(ApiCall.BASE_URL_KEY, server.getBaseUrl());
        // the downloader's reachability check asks this machine's server
        System.setProperty("velreren.network.check", server.getBaseUrl());
        // Downloads and the offline database are kept under SAVE; rows and the file assertions
        // below read them from there.
        DownloaderHolder.getInstance().initOfflineDownloader(app, SAVE.getPath());
        source = new AlbumOfflineSource();
        source.addObserver(observer);
    }

    @After
    public void tearDown() {
        source.deleteObserver(observer);
        server.stop();
        System.clearProperty(ApiCall.BASE_URL_KEY);
        System.clearProperty("velreren.network.check");
    }

    /**
     * qpId is q followed by the tvQid and shows up in the saved file name, for example qa1 in
     * qa1-a1-4-1.qvi.
     */
    private static Album album(String qid, String name) {
        Album album = new Album();
        album.tvQid = qid;
        album.qpId = "q" + qid;
        album.name = name;
        return album;
    }

    /**
     * Builds count arrays of size zero bytes each, with the first byte set to the segment's index
     * so that no two segments are equal.
     */
    private static byte[][] segments(int count, int size) {
        byte[][] data = new byte[count][size];
        for (int i = 0; i < count; i++) {
            data[i][0] = (byte) i;
        }
        return data;
    }

    /**
     * Polls for up to 30 seconds, idling the main looper each round, and returns the first notice
     * for the album with that status. A null qid matches only notices that carry no album. The
     * match is removed, so waiting twice for the same status needs two notices. On timeout the
     * error names the status, the album and how many notices are still held.
     */
    private DownloadResponse waitFor(String qid, TaskStatus status) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (DownloadResponse notice : notices) {
                boolean sameAlbum = qid == null ? notice.getAlbum() == null
                        : notice.getAlbum() != null && qid.equals(notice.getAlbum().tvQid);
                if (sameAlbum && notice.getStatus() == status) {
                    notices.remove(notice);
                    return notice;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + status + " for " + qid + " in " + notices.size() + " notices");
    }

    /** the first page of a downloaded-album set, as its callback gets it */
    static List<Album> firstPage(IAlbumSet set) throws InterruptedException {
        final List<Album> page = new CopyOnWriteArrayList<Album>();
        set.loadDataAsync(1, 10, new IAlbumCallback() {
            @Override
            public void onSuccess(int pageNo, List<Album> albums) {
                page.addAll(albums);
            }

            @Override
            public void onFailure(int pageNo, ApiException e) {
            }
        });
        // Tries up to 100 rounds of 20 ms; a failure or timeout returns an empty list, since
        // onFailure records nothing.
        for (int i = 0; i < 100 && page.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }

    /** pages 1 and 2 of one album each, both asked for before either answer, as "page:qid" per asker */
    static List<String> twoPagesAtOnce(IAlbumSet set) throws Exception {
        final String[] answers = new String[2];
        // Both requests go out before any wait, and each callback writes only its own slot, so an
        // answer sent to the wrong asker shows in the result.
        for (int i = 0; i < 2; i++) {
            final int asker = i;
            set.loadDataAsync(i + 1, 1, new IAlbumCallback() {
                @Override
                public void onSuccess(int pageNo, List<Album> albums) {
                    answers[asker] = pageNo + ":" + albums.get(0).tvQid;
                }

                @Override
                public void onFailure(int pageNo, ApiException e) {
                    answers[asker] = pageNo + ":" + e.getMessage();
                }
            });
        }
        Screens.waitFor(() -> answers[0] != null && answers[1] != null);
        return Arrays.asList(answers);
    }

    /**
     * Counts the album's rows straight from the database file, opened read-only, apart from the
     * source's own lookups.
     */
    private int rows(String qid) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(SAVE, "offline_database/offline.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM albums WHERE tv_qid=?", new String[] { qid });
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void addDownloadPauseResumeListAndDelete() throws Exception {
        server.addVideo("a1", "4", segments(3, 50000));
        // a1 has three segments of 50000 bytes, so the finished file must exceed 150000 bytes.
        source.add(album("a1", "First"), "4");
        waitFor("a1", TaskStatus.ADDING);
        waitFor("a1", TaskStatus.UPDATE_PROGRESS);
        waitFor("a1", TaskStatus.COMPLETED);
        assertEquals("a1", source.getAlbumWithVrs("a1", source.getAlbum("a1").order).tvQid);
        String url = source.getLocalVideoUrl("a1");
        // The local URL is a fixed prefix with port -1, followed by the file's absolute path under
        // SAVE.
        assertTrue(url, url.startsWith("http://127.0.0.1:-1" + SAVE.getPath() + "/iqiyi/qa1-a1-4-1.qvi"));
        File file = new File(SAVE, "iqiyi/qa1-a1-4-1.qvi");
        assertTrue(file.length() > 150000);

        // a slow video: paused after its first segment, resumed without fetching that one again
        server.setSegmentDelay(150);
        // At 150 ms per segment, eight segments take over a second, which leaves time to pause
        // after the first progress notice.
        server.addVideo("b1", "4", segments(8, 20000));
        source.add(album("b1", "Second"), "4");
        waitFor("b1", TaskStatus.UPDATE_PROGRESS);
        source.pause(album("b1", "Second"));
        waitFor("b1", TaskStatus.PAUSED);
        assertFalse(source.getAlbum("b1").isCompleted());
        source.start(album("b1", "Second"));
        waitFor("b1", TaskStatus.COMPLETED);
        // Segment 0 was requested only once, so the resumed task kept what it had fetched before
        // the pause.
        assertEquals(1, server.getHits("/media/b1_4/0.ts"));

        assertEquals(2, firstPage(source.getAlbumSet("")).size());
        // Page 1 holds b1 and page 2 holds a1, and each answer reaches the callback that asked for
        // it.
        assertEquals(Arrays.asList("1:b1", "2:a1"), twoPagesAtOnce(source.getAlbumSet("")));

        source.delete(album("a1", "First"));
        waitFor("a1", TaskStatus.NOT_TASK);
        assertFalse(file.exists());
        assertNull(source.getAlbum("a1"));
        // The database file is read after a short wait; by then a1's rows are gone while b1 keeps
        // its one.
        Thread.sleep(300);
        assertEquals(0, rows("a1"));
        assertEquals(1, rows("b1"));
    }

    @Test
    public void aRefusedTitleIsNotListedAndTheOthersDownload() throws Exception {
        server.addVideo("d1", "4", segments(2, 20000));
        server.addVideo("d3", "4", segments(2, 20000));
        // The server has no video for d2; the three albums are added as one batch.
        source.add(Arrays.asList(album("d1", "One"), album("d2", "Refused"), album("d3", "Three")), "4");
        // The refusal arrives as an ERROR notice with PLAY_AUTH for d2 alone, while d1 and d3
        // still finish.
        assertEquals(TaskError.PLAY_AUTH, waitFor("d2", TaskStatus.ERROR).getError());
        waitFor("d1", TaskStatus.COMPLETED);
        waitFor("d3", TaskStatus.COMPLETED);
        assertNull(source.getAlbum("d2"));
        // Each listed id is followed by a space, so the checks below match whole ids.
        String listed = "";
        for (Album album : firstPage(source.getAlbumSet(""))) {
            listed += album.tvQid + " ";
        }
        assertTrue(listed, listed.contains("d1 ") && listed.contains("d3 ") && !listed.contains("d2"));
        assertEquals(0, rows("d2"));
    }

    @Test
    public void addWhenStorageIsShortGivesTheTip() throws Exception {
        // Only 10 free blocks now, too few for the download.
        ShadowStatFs.registerStats(SAVE, 100, 10, 10);
        source.add(album("c1", "Third"), "4");
        // The out-of-storage error carries no album, so it is matched with a null qid.
        DownloadResponse notice = waitFor(null, TaskStatus.ERROR);
        assertEquals(TaskError.OUT_OF_STORAGE, notice.getError());
        // The out-of-storage tip is also shown to the user as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_tip_out_of_storage),
                ShadowToast.getTextOfLatestToast());
        assertNull(source.getAlbum("c1"));
    }
}
