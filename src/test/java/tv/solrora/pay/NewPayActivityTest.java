/*
 * Tests the payment activity against the local API server. setUp logs out, routes RxJava's
 * computation scheduler to a TestScheduler so the order-status poll only ticks when the test
 * advances it, and registers the item, two plans, an order and a balance. open starts the page by
 * the payment action with item 42's extras, and awaitPlans waits until the plans are listed and
 * the order's QR image is drawn. The tests cover login before the plans, polling while unpaid,
 * closing with result 92 once the purchase check answers "1", and a quality purchase that reads
 * the play right first; tearDown undoes the hook and the login.
 */
package tv.solrora.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import tv.solrora.account.CysazoActivator;
import tv.solrora.app.Screens;
import tv.solrora.app.core.PageIntent;
import tv.solrora.pay.newpay.PayFragment;
import tv.solrora.server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewPayActivityTest {

    private LocalApiServer server;
    /** The poll's clock: its 10-second ticks come when the test moves it on. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        CysazoActivator.getInstance().logout();
        // Installed before any page opens, so the poll is scheduled on the test clock from its
        // first subscription.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        server = LocalApiServer.start();
        server.put("api/item/42", "{\"pk\":42,\"title\":\"Spring\"}");
        server.put("api/paylayer/42", "{\"vip_list\":["
                + "{\"pk\":7,\"name\":\"Month\",\"title\":\"Month\",\"type\":\"item\",\"price\":\"30\",\"source\":\"sky\",\"pay_type\":1,\"cpid\":0},"
                + "{\"pk\":8,\"name\":\"Year\",\"title\":\"Year\",\"type\":\"item\",\"price\":\"199.5\",\"source\":\"sky\",\"pay_type\":1,\"cpid\":0,\"focus\":true}]}");
        server.put("api/order/create", "{\"url\":\"order-8\",\"logo\":\"\",\"background\":\"\",\"expiry_second\":300}");
        // A zero balance for the account.
        server.put("accounts/balance", "{\"balance\":0}");
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting the hooks and logging out keep the test clock and the login from carrying into
        // other tests.
        RxJavaHooks.reset();
        CysazoActivator.getInstance().logout();
    }

    @Test
    public void loggedOutShowsLoginThenThePlansWithAQrCodeAndKeepsPollingWhileUnpaid() throws Exception {
        FragmentActivity activity = open();
        assertTrue(shownFragment(activity) instanceof LoginFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_tip).getVisibility());

        // The login button signs in at once, after which the plans load.
        activity.findViewById(R.id.pay_login_btn).performClick();
        assertTrue(CysazoActivator.getInstance().isLogin());
        awaitPlans(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.login_tip).getVisibility());
        // D-pad up moves the selection from the focused Year plan to Month, price 30.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("30", ((TextView) activity.findViewById(R.id.tv_QRprice)).getText().toString());

        // The purchase polls made so far are counted first, so one 10 s advance must add at least
        // one more.
        int polls = count("api/order/purchase");
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        await(() -> count("api/order/purchase") > polls);
        idle();
        // Without a paid answer the page stays open and its result is still RESULT_CANCELED.
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void paidOrderReturnsResult92AndCloses() throws Exception {
        // Signing in before opening skips the login fragment.
        CysazoActivator.getInstance().signIn();
        FragmentActivity activity = open();
        awaitPlans(activity);

        // From now on the purchase check answers "1", which the poll reads as paid.
        server.put("api/order/purchase", "1");
        // each step moves the poll's clock on, whenever the poll has subscribed
        await(() -> {
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            idle();
            return activity.isFinishing();
        });
        // A paid order finishes the page with result code 92.
        assertEquals(92, shadowOf(activity).getResultCode());
    }

    @Test
    public void aQualityPurchaseReadsTheExpiredPlayRightAsNotBought() throws Exception {
        CysazoActivator.getInstance().signIn();
        // The bitstream extra set to true marks a quality purchase.
        FragmentActivity activity = open(true);
        awaitPlans(activity);
        // not bought: the pay page goes on to wait for an order
        await(() -> {
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            idle();
            return count("api/order/purchase") > 0;
        });
        // The play right was checked for item 42 before polling began.
        assertTrue(server.requests().contains("api/play/authexpiry?source=cysazo&pk=42"));
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static FragmentActivity open() throws Exception {
        return open(false);
    }

    /**
     * The extras give item 42's pk, item id, cpid 0, pay_type 1, category, title and source;
     * Screens.start returns the started activity.
     */
    private static FragmentActivity open(boolean bitStream) throws Exception {
        Intent intent = new Intent(PageIntent.ACTION_PAYMENT).putExtra("bitstream", bitStream);
        intent.putExtra("pk", 42).putExtra("item_id", 42).putExtra("cpid", 0).putExtra("pay_type", 1)
                .putExtra("product_category", "item").putExtra("title", "Spring").putExtra("source", "detail");
        return Screens.start(intent);
    }

    /** The plans of the server's pay layer, the focused one's price, and its order's QR image. */
    private void awaitPlans(FragmentActivity activity) throws Exception {
        // triggerActions runs actions already due on the test clock without moving it, then the
        // main looper gets 50 ms.
        await(() -> {
            clock.triggerActions();
            idle();
            ImageView qr = activity.findViewById(R.id.qr_code_img);
            // A blanked image is a BitmapDrawable without a bitmap.
            return qr != null && qr.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null;
        });
        // Once the QR image is drawn, the shown fragment must be the plans screen with both plans
        // and the focused plan's price.
        assertTrue(shownFragment(activity) instanceof PayFragment);
        RecyclerView plans = activity.findViewById(R.id.rV);
        assertEquals(2, plans.getAdapter().getItemCount());
        assertEquals("199.5", ((TextView) activity.findViewById(R.id.tv_QRprice)).getText().toString());
        assertTrue(server.requests().contains("api/order/create"));
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Counts exact matches only, so a path with a query string is not counted under its bare path.
     */
    private int count(String path) {
        int n = 0;
        for (String request : server.requests()) {
            n += request.equals(path) ? 1 : 0;
        }
        return n;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Same polling as the detail page tests: up to 10 s of wall time, 50 ms of looper time and 20
     * ms of sleep per round, with a final check that fails the test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
