/*
 * Runs the online album sets against a local VideoApiServer seeded with three channel-1 albums and
 * one channel-2 album. Each callback answer, either a list or an ApiException, goes into a queue
 * that the test takes from in order. The tests check page slicing and totals for the hot, newest
 * and play-history sets, and how an empty result and a server error are reported. They also check
 * how MyMovieSet groups themed albums into a map keyed by theme id.
 */
package com.velreren.albumprovider.logic.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSetCallback;
import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.ApiCall;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiException;
import com.velreren.videoserver.VideoApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineAlbumSetsTest {
    private VideoApiServer server;
    /**
     * Callbacks may run on other threads, so answers pass through a blocking queue; with room for
     * four, a fifth add would throw rather than block.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(4);

    private final IAlbumCallback callback = new IAlbumCallback() {
        @Override
        public void onSuccess(int pageNo, List<Album> albums) {
            answers.add(albums);
        }

        @Override
        public void onFailure(int pageNo, ApiException e) {
            answers.add(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new VideoApiServer().start();
        // Points the API client at the local server; tearDown clears it again.
        System.setProperty(ApiCall.BASE_URL_KEY, server.getBaseUrl());
        // a1, a2 and a3 differ in pCount (100, 300, 200) and in addTime (a1 earliest, a3 next, a2
        // latest), which gives their order in the hot and newest sets.
        server.addAlbum(album("a1", 1, "100", "2026-01-01"));
        server.addAlbum(album("a2", 1, "300", "2026-03-01"));
        server.addAlbum(album("a3", 1, "200", "2026-02-01"));
        server.addAlbum(album("b1", 2, "900", "2026-04-01"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiCall.BASE_URL_KEY);
    }

    /**
     * Builds the JSON one album is served as; chnId decides which channel's sets include it.
     */
    private static JSONObject album(String qid, int chnId, String pCount, String addTime) {
        return new JSONObject().fluentPut("tvQid", qid).fluentPut("name", "name " + qid).fluentPut("chnId", chnId)
                .fluentPut("pCount", pCount).fluentPut("addTime", addTime);
    }

    /**
     * Casts the answer to a list of albums and keeps each tvQid, in order.
     */
    private static List<String> qids(Object answer) {
        List<String> list = new ArrayList<String>();
        for (Album album : (List<Album>) answer) {
            list.add(album.tvQid);
        }
        return list;
    }

    /**
     * Waits up to 10 seconds for the next answer and fails with "no answer" if none came.
     */
    private Object next() throws InterruptedException {
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue("no answer", answer != null);
        return answer;
    }

    @Test
    public void hotAndNewestSetsLoadTheTagsAlbums() throws Exception {
        AlbumHotSet hot = new AlbumHotSet("1", "movie", new Tag("1", "movie", "-100"));
        // Hot order is by pCount, highest first: a2 (300), a3 (200), a1 (100). Page 1 of size 2 is
        // a2 and a3, while the count covers all three channel-1 albums.
        hot.loadDataAsync(1, 2, callback);
        assertEquals(Arrays.asList("a2", "a3"), qids(next()));
        assertEquals(3, hot.getAlbumCount());

        AlbumNewestSet newest = new AlbumNewestSet("1", "movie", new Tag("1", "movie", "-100"));
        // Newest order is by addTime, latest first: a2, a3, a1; page 2 of size 1 is a3.
        newest.loadDataAsync(2, 1, callback);
        assertEquals(Arrays.asList("a3"), qids(next()));
        assertEquals(3, newest.getSearchCount());
    }

    @Test
    public void emptyListIsAnEmptyPageAndServerErrorAFailure() throws Exception {
        AlbumNewestSet newest = new AlbumNewestSet("7", "none", new Tag("7", "none", "-100"));
        // Channel 7 has no albums, which comes back as an empty success rather than a failure.
        newest.loadDataAsync(1, 5, callback);
        assertEquals(0, ((List<?>) next()).size());

        // From here every request gets 500, which the hot set reports as an ApiException carrying
        // the HTTP code as a string.
        server.setFailure(500);
        AlbumHotSet hot = new AlbumHotSet("1", "movie", new Tag("1", "movie", "-100"));
        hot.loadDataAsync(1, 2, callback);
        assertEquals("500", ((ApiException) next()).getHttpCode());

        // The anonymous history request fails as well while the server keeps failing.
        new AlbumPlayHistorySet(false).loadNoLoginDataNewAsync("c1", 1, "52", 5, callback);
        assertTrue(next() instanceof ApiException);
    }

    @Test
    public void playHistoryOfUserAndOfAnonymousClient() throws Exception {
        server.setHistory("u1", Arrays.asList(album("a1", 1, "1", "1"), album("a3", 1, "1", "1"), album("b1", 2, "1", "1")));
        server.setHistory("c1", Arrays.asList(album("a2", 1, "1", "1")));
        AlbumPlayHistorySet history = new AlbumPlayHistorySet(false);
        // u1 has three albums, so page 2 of size 2 holds only the third, b1.
        history.loadDataNewAsync("u1", 2, 2, "time", 0, callback);
        assertEquals(Arrays.asList("b1"), qids(next()));
        assertEquals(3, history.getAlbumCount());
        // past the known count: refused without a request
        history.loadDataNewAsync("u1", 3, 2, "time", 0, callback);
        assertTrue(next() instanceof ApiException);

        // History is served per id, so c1 sees only a2.
        history.loadNoLoginDataNewAsync("c1", 1, "52", 10, callback);
        assertEquals(Arrays.asList("a2"), qids(next()));
    }

    @Test
    public void myMovieSetGroupsRecommendedThemes() throws Exception {
        server.addTheme("t1", "Comedy", "a1", "a3");
        server.addTheme("t2", "Drama", "b1");
        MyMovieSet set = new MyMovieSet("portrait");
        final BlockingQueue<Map<String, List<Album>>> maps = new ArrayBlockingQueue<Map<String, List<Album>>>(2);
        IAlbumSetCallback setCallback = new IAlbumSetCallback() {
            @Override
            public void onSuccess(int pageNo, Map<String, List<Album>> albums) {
                maps.add(albums);
            }

            @Override
            public void onFailure(int pageNo, ApiException e) {
            }
        };
        // An empty theme argument returns the recommended themes. The map is keyed by theme id
        // with the albums in order, and the set keeps one tag per theme listing its album ids
        // joined by commas.
        set.loadDataAsync("", "fb", "", 2, "", setCallback);
        Map<String, List<Album>> themes = maps.poll(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("a1", "a3"), qids(themes.get("t1")));
        assertEquals(Arrays.asList("b1"), qids(themes.get("t2")));
        assertEquals(2, set.getTagList().size());
        assertEquals("a1,a3", set.getTagList().get(0).getAlbumIds());

        // Naming t2 fetches only that theme's albums, whose area field comes back as local.
        set.loadDataAsync("", "fb", "t2", 2, "t2", setCallback);
        Map<String, List<Album>> info = maps.poll(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("b1"), qids(info.get("t2")));
        assertEquals("local", info.get("t2").get(0).area);

        server.addAlbum(album("a11", 1, "1", "1"));
        server.addTheme("t3", "Crime", "a11");
        // Reloads after t3 is added, before asking for t1 and t3; this answer is taken off the
        // queue without checks.
        set.loadDataAsync("", "fb", "", 3, "", setCallback);
        maps.poll(10, TimeUnit.SECONDS);
        // Two themes named together, joined by a comma, come back as two entries in one map.
        set.loadDataAsync("", "fb", "t1,t3", 2, "t1,t3", setCallback);
        Map<String, List<Album>> both = maps.poll(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("a1", "a3"), qids(both.get("t1")));
        assertEquals(Arrays.asList("a11"), qids(both.get("t3")));
    }
}
