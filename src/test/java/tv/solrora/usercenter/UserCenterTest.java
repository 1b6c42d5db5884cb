/*
 * Drives the user center screens in Robolectric against LocalApiServer, which is filled with JSON
 * bodies for the account, offer and weather paths before each test. The activator is logged out
 * before and after every test, so each one starts logged out whatever the previous test did. The
 * helpers walk only the visible view tree: texts collects text view strings and adapter items, and
 * click presses the first text view whose text matches exactly. awaitShown idles the main looper
 * until a text appears or five seconds pass. One test signs in and steps through all five tabs;
 * the other stays logged out and checks that no accounts/ path was requested.
 */
package tv.solrora.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvezo.ott.defines.ActionDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.solrora.account.CysazoActivator;
import tv.solrora.app.Screens;
import tv.solrora.server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        CysazoActivator.getInstance().logout();
        server = LocalApiServer.start();
        server.put("accounts/balance", "{\"balance\":12.5}");
        // The playauth title and expiry date are shown joined by two spaces, as awaited below.
        server.put("accounts/playauths", "{\"playauth_list\":[{\"pk\":1,\"title\":\"VIP\",\"exprice_date\":\"2030-01-01\"}]}");
        server.put("accounts/orders", "{\"order_list\":[{\"title\":\"Monthly\",\"total_fee\":\"30\","
                + "\"purchase_date\":\"2026-01-01\",\"expiry_date\":\"2026-02-01\"}]}");
        // Title, price and duration of the offer, shown below as one line joined by two spaces.
        server.put("api/youhuidinggou", "{\"objects\":[{\"pk\":5,\"title\":\"Year pack\",\"price\":\"199\",\"duration\":\"365\"}]}");
        server.put("api/weather/bj", weather("北京", "晴"));
        server.put("api/weather/sh", weather("上海", "多云"));
    }

    private static String weather(String city, String condition) {
        // Today and tomorrow share one day; with temphigh 10 and templow 1 the range is shown as
        // 1~10℃.
        String day = "{\"condition\":\"" + condition + "\",\"temphigh\":\"10\",\"templow\":\"1\",\"image_url\":\"\"}";
        return "{\"city\":\"" + city + "\",\"today\":" + day + ",\"tomorrow\":" + day + "}";
    }

    @After
    public void tearDown() {
        server.stop();
        CysazoActivator.getInstance().logout();
    }

    @Test
    public void eachScreenShowsTheServersDataAndAnotherCityShowsItsWeather() throws Exception {
        // Signed in, so the balance and the account name are expected on the first tab.
        CysazoActivator.getInstance().signIn();
        Activity activity = open();
        awaitShown(activity, "12.5");
        assertTrue(texts(activity).contains("daisy-user"));
        awaitShown(activity, "VIP  2030-01-01");

        // Tab 1 lists the offer, and tab 2 the order with its purchase and expiry dates.
        tab(activity, 1);
        awaitShown(activity, "Year pack  199  365");
        tab(activity, 2);
        awaitShown(activity, "Monthly  30  2026-01-01  2026-02-01");

        tab(activity, 3);
        // Tab 3 first shows the first city's weather, with its low~high range.
        awaitShown(activity, "晴");
        assertTrue(texts(activity).contains("北京"));
        assertTrue(texts(activity).contains("1~10℃"));
        // Choosing the second city and confirming replaces the first city's condition with the
        // second's, while both city names stay listed.
        click(activity, "上海");
        activity.findViewById(R.id.confirm_btn).performClick();
        awaitShown(activity, "多云");
        List<String> shown = texts(activity);
        assertTrue(shown.contains("北京") && shown.contains("上海"));
        assertFalse(shown.contains("晴"));

        // Tab 4 shows the version and channel texts.
        tab(activity, 4);
        awaitShown(activity, "版本号：1");
        assertTrue(texts(activity).contains("渠道号：daisy"));

        tab(activity, 0);
        awaitShown(activity, "12.5");
        // Clicking the log-out text signs out at once and removes the balance and account name
        // from the visible texts.
        click(activity, "退出账号");
        assertFalse(CysazoActivator.getInstance().isLogin());
        assertFalse(texts(activity).contains("12.5"));
        assertFalse(texts(activity).contains("daisy-user"));
    }

    @Test
    public void loggedOutUserInfoHidesTheAccountAndAsksNothingOfIt() throws Exception {
        Activity activity = open();
        idle();
        List<String> shown = texts(activity);
        assertTrue(shown.contains("daisy-sn"));
        assertFalse(shown.contains("12.5"));
        // The parent row is GONE, not just the text, so label and value are hidden together.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.account_text).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.privilege_txt).getParent()).getVisibility());

        tab(activity, 2);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_login_hint).getVisibility());
        // requests() lists the paths asked for so far; none may start with accounts/ while logged
        // out.
        for (String request : server.requests()) {
            assertFalse(request, request.startsWith("accounts/"));
        }
    }

    private static Activity open() throws Exception {
        return Screens.start(new Intent(ActionDefine.OTT_ACTION_START_USERCENTER));
    }

    private static void tab(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.uc_tabs)).getChildAt(index).performClick();
        idle();
    }

    private static void click(Activity activity, String text) {
        // The walk is depth-first with each parent before its children, so the first match in that
        // order is clicked; a missing text fails with AssertionError.
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void idle() {
        // Advances the shadowed main looper clock by 50 ms, running anything posted within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void awaitShown(Activity activity, String text) throws InterruptedException {
        // A wall-clock deadline of 5000 ms; idleFor moves only the shadowed clock, so each round
        // also sleeps 20 ms for work the looper does not run.
        long end = System.currentTimeMillis() + 5000;
        while (!texts(activity).contains(text) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // On failure the message lists every visible text, to show what was there instead.
        assertTrue(text + " not in " + texts(activity), texts(activity).contains(text));
    }

    /** The texts of the visible text views and of the items of visible lists. */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
                for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
                    // Items go through String.valueOf, so they match by their toString.
                    texts.add(String.valueOf(((AdapterView<?>) view).getAdapter().getItem(i)));
                }
            }
        }
        return texts;
    }

    private static List<View> views(View view, List<View> found) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            found.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views(((ViewGroup) view).getChildAt(i), found);
                }
            }
        }
        return found;
    }
}
