/*
 * Fetches the badge list from the local API server's api/dpi and checks how VipMark looks up a
 * badge image. The server is stopped once a lookup succeeds, so every assertion reads marks that
 * were already fetched.
 */
package tv.solrora.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import tv.solrora.app.Screens;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.solrora.server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class VipMarkTest {

    @Test
    public void badgesFetchedFromTheApiAreFoundByPayTypeAndProvider() throws Exception {
        LocalApiServer server = LocalApiServer.start();
        server.put("api/dpi", "[{\"image\":\"http://img/vip-iqiyi.png\",\"name\":1,\"cp\":2,\"pay_type\":2},"
                + "{\"image\":\"http://img/single.png\",\"name\":2,\"cp\":3,\"pay_type\":1}]");
        Context context = RuntimeEnvironment.getApplication();
        // The fetch is asynchronous, so the wait below polls until a badge can be found.
        VipMark.getInstance().fetchMarks();
        Screens.waitFor(() -> VipMark.getInstance().getImage(context, 1, 3) != null);
        server.stop();

        // The first argument matches pay_type and the second matches cp. The pair (1,3) gives the
        // single-pay badge and (2,2) gives the VIP one.
        assertEquals("http://img/single.png", VipMark.getInstance().getImage(context, 1, 3));
        assertEquals("http://img/vip-iqiyi.png", VipMark.getInstance().getImage(context, 2, 2));
        // There is no entry with pay_type 2 and cp 3, so the lookup gives null.
        assertNull(VipMark.getInstance().getImage(context, 2, 3));
    }
}
