/*
 * Requests item 42 through SkyService's retrofit-style service against the local API server and
 * checks that the JSON is mapped onto ItemEntity. The checks cover nested expense fields, subitem
 * clips and the exact request path. The server gets the item's JSON before the test and is stopped
 * after it.
 */
package tv.solrora.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class SkyServiceTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // Every value in the JSON is distinct (pk 42, cpid 3, clip 7), so each assertion can only
        // pass if the right field was mapped.
        server.put("api/item/42", "{\"pk\":42,\"title\":\"Spring\",\"content_model\":\"movie\","
                + "\"expense\":{\"price\":5.0,\"duration\":2,\"jump_to\":1,\"cpid\":3},"
                + "\"subitems\":[{\"pk\":43,\"clip\":{\"pk\":7,\"url\":\"http://clip/7\"}}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void itemComesBackFromTheLocalServerAsItsEntity() throws Exception {
        // The service returns an observable; toBlocking().first() waits for the single parsed
        // item.
        ItemEntity item = SkyService.ServiceManager.getService().apiOptItem("42", "movie").toBlocking().first();

        assertEquals(42, item.getPk());
        assertEquals("movie", item.getContentModel());
        // A zero delta means the price must parse exactly to 5.0.
        assertEquals(5.0f, item.getExpense().price, 0f);
        assertEquals(3, item.getExpense().getCpid());
        // The JSON's subitems array is exposed through getMixSubitems.
        assertEquals("http://clip/7", item.getMixSubitems()[0].getClip().getUrl());
        // The content model is sent as the model query parameter on the item path.
        assertTrue(server.requests().contains("api/item/42?model=movie"));
    }
}
