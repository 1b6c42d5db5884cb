/*
 * Drives AlertService through the local ad server. Each test puts a float-ad config, usually with
 * an ad, on the server and starts the service the app asked for. After its startup wait it sends a
 * minute tick or player broadcasts and looks for the ad view the service adds to the window
 * manager. The idle helper sleeps in real time while moving the main looper's clock by the same
 * amount, so the HTTP threads and the service's delayed work both progress. The controller field
 * links startService with tearDown and windowViews, and startedOnce lets later starts in one test
 * build their own intent.
 */
package tv.solrora.app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerImpl;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import tv.solrora.app.BaseActivity;
import tv.solrora.server.LocalApiServer;

/**
 * The app starts AlertService; after its 30 s wait it fetches the float-ad config from the local
 * ad server, and each minute tick runs the gates before asking for an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertServiceTest {

    /**
     * One day in milliseconds, used to shift the config's date window.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private LocalApiServer server;
    private ServiceController<AlertService> controller;
    /**
     * The app's request to start the service is consumed on first use. Later starts in the same
     * test must build their own intent, which this flag permits.
     */
    private boolean startedOnce;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // Makes Settings.canDrawOverlays report true for the app.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // The controller can already be null when assertNoAdRequest destroyed it.
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    /** A screen of the app that counts the float-ad jumps it is told of. */
    public static class JumpActivity extends BaseActivity {
        /**
         * Counts the float-ad jumps this screen receives.
         */
        int jumps;

        @Override
        public void receiveJumpPageAction() {
            jumps++;
        }
    }

    @Test
    public void floatAdShowsTheServersImageAndCountdownThenAScreenChangeOrItsJumpCloseIt() throws Exception {
        // Up to 3 ads a day for source "top", in a window from today to tomorrow.
        putConfig(3, "top", 0);
        // The ad is an image with a 15 s countdown, a "show" monitor url on the local server, and
        // a jump to the StoreDetail action with pk 5.
        server.put("api/floatad/ads", "{\"code\":\"200\",\"data\":{\"media_id\":7,\"media_type\":\"image\","
                + "\"template_type\":\"1\",\"duration\":15,\"ad_tag\":true,\"title\":\"Spring sale\","
                + "\"media_url\":\"" + server.url() + "media/floatad.png\",\"material_size\":\"(40,22)\","
                + "\"monitor\":[{\"name\":\"show\",\"monitor_url\":\"" + server.url() + "log/show?ad=7\"}],"
                + "\"is_jump\":true,\"jump_info\":{\"action\":\"tv.solrora.daisy.StoreDetail\",\"pk\":5}}}");
        // A resumed screen is in front before the service starts, so the jump has a target.
        ActivityController<JumpActivity> screen = Robolectric.buildActivity(JumpActivity.class).setup();

        final AdLayout popup = startAndTick(20000);
        // The message includes the server's requests to show how far the flow got.
        assertNotNull("popup shown " + server.requests(), popup);
        ImageView poster = (ImageView) popup.findViewById(tv.solrora.app.R.id.posterImageView);
        assertEquals(40, ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth());
        assertEquals("15", ((TextView) popup.findViewById(tv.solrora.app.R.id.alert_count_down_text)).getText().toString());
        // The ad request carries the sn, the model and the config's source as query parameters.
        assertTrue(server.requests().toString().contains("api/floatad/ads?sn=daisy-sn&model=robolectric&source=top"));
        // The show monitor url is requested once the ad is shown.
        waitFor(() -> server.requests().contains("log/show?ad=7"));

        screen.pause();
        // Pausing the screen removes the popup: its window token becomes null once it is detached
        // from the window manager.
        waitFor(() -> popup.getWindowToken() == null);
        assertFalse(windowViews().contains(popup));

        screen.resume();
        // After the screen resumes, a new tick brings up a second popup.
        final AdLayout second = tick(20000);
        assertNotNull("second popup shown", second);
        // A click on the poster closes the popup, tells the resumed screen of one jump, and starts
        // the StoreDetail action with pk 5.
        second.findViewById(tv.solrora.app.R.id.fullPosterView).performClick();
        waitFor(() -> second.getWindowToken() == null && screen.get().jumps == 1);
        Intent target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tv.solrora.daisy.StoreDetail", target.getAction());
        assertEquals(5, target.getIntExtra("pk", 0));
    }

    @Test
    public void anHtmlAdKeepsItsPagesQuery() throws Exception {
        putConfig(3, "top", 0);
        // The media url already has a query, x=1.
        server.put("api/floatad/ads", "{\"code\":\"200\",\"data\":{\"media_id\":7,\"media_type\":\"html\","
                + "\"template_type\":\"1\",\"duration\":15,\"media_url\":\"" + server.url() + "media/page?x=1\"}}");
        startService();
        // The popup of an html ad has no poster image, so the test waits for any window view
        // instead of using tick.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> !windowViews().isEmpty());
        String loaded = shadowOf((WebView) windowViews().get(0).findViewById(tv.solrora.app.R.id.webView)).getLastLoadedUrl();
        // The service's parameters follow the existing query after '&', so the url must contain
        // exactly one '?'.
        assertTrue(loaded, loaded.contains("page?x=1&sn=daisy-sn&"));
        assertEquals(loaded, loaded.indexOf('?'), loaded.lastIndexOf('?'));
    }

    @Test
    public void gatesKeepTheAdRequestOff() throws Exception {
        putConfig(0, "top", 0);                       // daily count reached
        // Each call starts a new service and destroys it, so every config is checked from a fresh
        // start.
        assertNoAdRequest();
        putConfig(3, "detail", 0);                    // another source
        assertNoAdRequest();
        putConfig(3, "top", -2);                      // date window ended yesterday
        assertNoAdRequest();
    }

    @Test
    public void playerBroadcastShowsThePlayerFloatAd() throws Exception {
        putConfig(3, "top", 0);
        server.put("api/get/ad", "{\"retcode\":\"200\",\"ads\":{\"floating\":[{\"serial\":1,\"media_id\":9,"
                + "\"media_type\":\"image\",\"template_type\":\"2\",\"duration\":10,"
                + "\"media_url\":\"" + server.url() + "media/floatad.png\"}]}}");
        startService();
        Application app = RuntimeEnvironment.getApplication();
        // Switches the service's source to PLAY through its params broadcast, with the key given
        // by its ordinal.
        Intent source = new Intent(AlertConstant.ParamsChangedBroadCast);
        source.putExtra(AlertConstant.ParamKey, AlertConstant.KEY.SOURCE.ordinal());
        source.putExtra(AlertConstant.ParamValue, AlertConstant.SOURCE.PLAY.getValue());
        app.sendBroadcast(source);
        Intent player = new Intent(AlertConstant.ShowPlayerFloatAdBroadcast);
        // Asks for the player float ad at time 1 for element "player".
        player.putExtra(AlertConstant.ShowPlayerTimeKey, 1L);
        player.putExtra(AlertConstant.ShowPlayerElementKey, "player");
        app.sendBroadcast(player);

        waitFor(() -> !windowViews().isEmpty());
        // The request carries the percent-encoded list ['floating'] as adpid, and the element.
        assertTrue(server.requests().toString().contains("adpid=%5B%27floating%27%5D&element=player"));
        // The countdown starts from the ad's duration of 10.
        assertEquals("10", ((TextView) windowViews().get(0).findViewById(tv.solrora.app.R.id.alert_count_down_text)).getText().toString());
    }

    private void assertNoAdRequest() throws Exception {
        // The tick waits only 1 s: no popup may appear, and the ad endpoint must never have been
        // requested.
        assertEquals(null, startAndTick(1000));
        assertFalse(server.requests().toString().contains("api/floatad/ads"));
        // The service is destroyed and the controller cleared, so the next check starts a new
        // service and tearDown skips it.
        controller.destroy();
        controller = null;
    }

    /** One ad (id 7) for the source, in a date window starting startDays from today. */
    private void putConfig(int totalCount, String source, int startDays) {
        // The window starts startDays from today and ends one day later: with startDays -2 it runs
        // from two days ago until yesterday, so today falls outside it. The time window covers the
        // whole day.
        server.put("api/floatad/config", "{\"code\":\"200\",\"load_interval\":300,\"load_retry_time\":2,"
                + "\"next_rq_time\":3600,\"put_interval\":0,\"total_count\":" + totalCount + ",\"data\":[{\"ad_id\":7,"
                + "\"start_date\":\"" + day(startDays) + "\",\"end_date\":\"" + day(startDays + 1) + "\","
                + "\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\","
                + "\"source\":[\"" + source + "\"],\"channels\":[\"homepage\"]}]}");
    }

    private static String day(int offset) {
        // A fixed time zone makes the dates independent of the machine's zone. offset * DAY is
        // computed as a long, since DAY is a long.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    /** Starts the service the app asked for, lets its 30 s wait pass and the config arrive. */
    private void startService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Drains started services until the AlertService intent is found. The queue is empty once
        // the first start has consumed it.
        while (started != null && !started.getComponent().getClassName().equals(AlertService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        if (started == null) {
            // Fails if the app never asked for AlertService before the first start in a test.
            assertTrue("the app started AlertService", startedOnce);
            started = new Intent(app, AlertService.class);
        }
        startedOnce = true;
        // Creates the service and delivers one start command with flags 0 and start id 1.
        controller = Robolectric.buildService(AlertService.class, started).create().startCommand(0, 1);
        // The request count taken before the clock moves lets the wait detect the config fetch
        // that the 30 s wait releases.
        final int before = server.requests().size();
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        waitFor(() -> server.requests().size() > before);
        // Gives the config answer time to be parsed before the caller sends a tick.
        idle(300);
    }

    /** Starts the service, sends one minute tick and returns the popup shown within the time, or null. */
    private AdLayout startAndTick(long millis) throws Exception {
        startService();
        return tick(millis);
    }

    /**
     * Sends one tick, then polls in 50 ms steps until an AdLayout's poster has a drawable, which
     * means its image has loaded. Returns null when the time runs out.
     */
    private AdLayout tick(long millis) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(50);
            for (View view : windowViews()) {
                ImageView poster = (ImageView) view.findViewById(tv.solrora.app.R.id.posterImageView);
                // The poster is read only after the instanceof check, so other window views that
                // lack it are skipped.
                if (view instanceof AdLayout && poster.getDrawable() != null) {
                    return (AdLayout) view;
                }
            }
        }
        return null;
    }

    private List<View> windowViews() {
        // The service's window manager is the one it adds views to; its shadow lists them in the
        // order they were added.
        WindowManagerImpl windowManager = (WindowManagerImpl) controller.get().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** Lets the main looper's clock run by the time, while the other threads work. */
    private static void idle(long millis) throws InterruptedException {
        // Sleeping first gives background threads real time, and the clock then catches up by the
        // same amount.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Unlike Screens.waitFor, this waits up to 20 s, moves the looper clock through idle, and
     * fails the test itself when the condition never holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(20);
        }
        assertTrue(condition.call());
    }
}
