/*
 * Sends one failing request through the app's API client twice, first with the network up and then
 * with every network type removed.
 */
package tv.solrora.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.server.LocalApiServer;

/**
 * A failed API call reaches BaseActivity.apiOnError through BaseObserver: a notice while the
 * network is up, the no-network message when it is down.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void failedCallShowsANoticeOrTheNoNetworkMessage() throws Exception {
        // The finally block stops the server even when an assertion fails.
        LocalApiServer server = LocalApiServer.start();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        try {
            fetchMissingItem(activity);
            // With the network up, the failure shows the base_api_error text as a toast.
            assertEquals(activity.getString(R.string.base_api_error), ShadowToast.getTextOfLatestToast());

            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Clearing the network info for mobile, wifi and ethernet leaves the connectivity
            // service with none of those networks.
            for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET}) {
                shadowOf(cm).setNetworkInfo(type, null);
            }
            fetchMissingItem(activity);
            // The no-network message appears in a popup window, which the application's shadow
            // tracks.
            PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(activity.getString(R.string.base_no_net),
                    ((TextView) popup.getContentView().findViewById(R.id.module_pop_message)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Requests item "404" through the activity's API client, which the local server fails. The
     * result is delivered on the main thread, so Screens.waitFor's looper idling runs onError.
     */
    private static void fetchMissingItem(BaseActivity activity) throws Exception {
        // A one-element array lets the anonymous observer set the flag that the waiting lambda
        // reads.
        final boolean[] done = new boolean[1];
        activity.mSkyService.apiOptItem("404", "movie")
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(activity.new BaseObserver<ItemEntity>() {
                    @Override
                    public void onNext(ItemEntity itemEntity) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calling super lets BaseObserver route the error to the activity's
                        // handler before the flag is set.
                        super.onError(e);
                        done[0] = true;
                    }
                });
        // The result of waitFor is ignored; if the error never arrives, the asserts that follow
        // fail.
        Screens.waitFor(() -> done[0]);
    }
}
