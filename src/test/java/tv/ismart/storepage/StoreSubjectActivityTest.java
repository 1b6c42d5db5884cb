/*
 * Checks the store subject screen against the local API server. For each of three url forms, the
 * screen must pick a list fragment from the server's item data and fill its RecyclerView with the
 * goods, and a click on the first goods must start the detail screen with that goods' pk, url and
 * source. A second test requests an item the server answers with an error and checks that the
 * screen stays open with no fragment attached.
 */
package tv.ismart.storepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.solrora.app.Screens.start;
import static tv.solrora.app.Screens.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.ismart.storepage.ui.subject.StoreSubjectActivity;
import tv.ismart.storepage.ui.subject.fragment.Horizontal3Fragment;
import tv.ismart.storepage.ui.subject.fragment.Horizontal8Fragment;
import tv.ismart.storepage.ui.subject.fragment.VerticalFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class StoreSubjectActivityTest extends StoreTestSupport {

    /**
     * Source "list" and channel "shop" go to the subject screen. The detail intent it starts
     * carries its own source, checked below.
     */
    private StoreSubjectActivity open(String url) throws Exception {
        Intent intent = new Intent("tv.solrora.daisy.StoreSubject");
        intent.putExtra("pk", 1);
        intent.putExtra("source", "list");
        intent.putExtra("channel", "shop");
        intent.putExtra("title", "Store");
        intent.putExtra("url", url);
        return start(intent);
    }

    @Test
    public void eachLayoutFillsWithTheServerItemsAndAClickOpensTheGoodsDetail() throws Exception {
        // An absolute url, an /api/item/<id>/<clip> path and a bare id: each model gets its fragment.
        Object[][] cases = {
                {server.url() + "api/item/100/", Horizontal3Fragment.class, 1000, 3},
                {"/api/item/101/gather", VerticalFragment.class, 1010, 7},
                {"102", Horizontal8Fragment.class, 1020, 8},
        };
        // Each case opens a new activity. Detail intents started by earlier cases are consumed by
        // getNextStartedActivity in order.
        for (Object[] c : cases) {
            final StoreSubjectActivity activity = open((String) c[0]);
            // The fragment and its view appear only after the server answers, so the recycler is
            // polled until it has laid-out children.
            assertTrue(waitFor(() -> recycler(activity) != null && recycler(activity).getChildCount() > 0));
            // Each row holds the url, the expected fragment class, the pk of the first goods and
            // the adapter's item count.
            assertEquals(c[1], fragment(activity).getClass());
            RecyclerView list = recycler(activity);
            int firstPk = (Integer) c[2];
            assertEquals(c[3], list.getAdapter().getItemCount());
            // Only the children laid out on screen are checked. Each name follows from the adapter
            // position: in the second case, position 2 must read "Goods 1012".
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                int pk = firstPk + list.getChildAdapterPosition(item);
                assertEquals("Goods " + pk, ((TextView) item.findViewById(R.id.product_name)).getText().toString());
            }

            list.getChildAt(0).performClick();
            // The click starts the detail screen, so its intent is the next one the application
            // recorded.
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("tv.solrora.daisy.StoreDetail", detail.getAction());
            assertEquals(firstPk, detail.getIntExtra("pk", -1));
            assertEquals("/api/item/" + firstPk + "/", detail.getStringExtra("url"));
            // The detail intent carries source "gather" even though this screen was opened with
            // "list".
            assertEquals("gather", detail.getStringExtra("source"));
        }
    }

    @Test
    public void aServerErrorLeavesTheScreenUpAndEmpty() throws Exception {
        final StoreSubjectActivity activity = open("/api/item/999/");
        // The request for item 999 has been made once it appears in the server's log.
        assertTrue(waitFor(() -> server.requests().contains("api/item/999")));
        // A condition that never holds runs the whole 10 s wait, giving the error time to be
        // handled. The false result is ignored.
        waitFor(() -> false);

        assertFalse(activity.isFinishing());
        assertNull(fragment(activity));
    }

    private static Fragment fragment(StoreSubjectActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView recycler(StoreSubjectActivity activity) {
        Fragment fragment = fragment(activity);
        // Returns null until both the fragment and its view exist, so the polling in the tests
        // never throws while the page loads.
        return fragment == null || fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }
}
