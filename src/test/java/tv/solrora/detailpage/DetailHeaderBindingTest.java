/*
 * Opens a detail page for paid items of three content models and checks which texts each header
 * shows. Each item's JSON is served by the local API server. The header buttons are also tested:
 * bookmarking, buying and going full screen. open() builds the item JSON and waits until the
 * visible view tree holds every expected text. shownTexts() collects those texts.
 */
package tv.solrora.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.solrora.app.Screens;
import tv.solrora.app.core.PageIntent;
import tv.solrora.detailpage.view.DetailPageActivity;
import tv.solrora.detailpage.view.DetailPageFragment;
import tv.solrora.server.LocalApiServer;

/**
 * The detail page's header for each content model (normal, movie, entertainment layout), on the
 * screen that the detail action opens for a paid item of the local API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class DetailHeaderBindingTest {

    /**
     * Closes both the attributes object and the item object, so it must come last in the item
     * JSON.
     */
    private static final String PEOPLE = "\"expense\":{\"price\":5.0,\"pay_type\":1,\"cpid\":3,\"jump_to\":1},"
            + "\"attributes\":{\"actor\":[{\"title\":\"Li Ming\"},{\"title\":\"Wang Fang\"}],"
            + "\"emcee\":[{\"title\":\"Zhao Lei\"}],\"guest\":[{\"title\":\"Sun Li\"}]}}";

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        Screens.hostPlayback();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a paid item of the content model (+ more JSON); returns once its header shows the texts. */
    private DetailPageActivity open(int pk, String contentModel, String more, String... texts) throws Exception {
        // The extra JSON is placed between the clip and PEOPLE, so a non-empty value must end with
        // a comma, as the variety test's subitems do.
        server.put("api/item/" + pk, "{\"pk\":" + pk + ",\"title\":\"Spring River\",\"content_model\":\"" + contentModel
                + "\",\"clip\":{\"pk\":5,\"url\":\"" + server.url() + "media/clip.mp4\"}," + more + PEOPLE);
        DetailPageActivity page = Screens.start(new Intent("tv.solrora.daisy.Item").putExtra("pk", pk));
        // The wait passes only once every given text is on screen at the same time.
        assertTrue(Screens.waitFor(() -> shownTexts(page.getWindow().getDecorView()).containsAll(Arrays.asList(texts))));
        return page;
    }

    /**
     * Walks the tree depth-first and collects the text of every visible TextView. A view that is
     * not VISIBLE is skipped together with all its children, so texts under a hidden parent are
     * never counted.
     */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void normalHeaderShowsTheItemAndBookmarks() throws Exception {
        // A teleplay gets the normal header: title, actors, price, trial and bookmark texts.
        DetailPageActivity page = open(71, "teleplay", "", "Spring River", "主演：Li Ming Wang Fang", "￥5.0", "试看", "收藏");
        page.findViewById(R.id.detail_btn_collect).performClick();
        // Clicking bookmark changes the button text to 已收藏.
        assertTrue(Screens.waitFor(() -> shownTexts(page.getWindow().getDecorView()).contains("已收藏")));
    }

    @Test
    public void movieHeaderShowsTheItemAndItsBuyButtonOpensThePayment() throws Exception {
        DetailPageActivity page = open(72, "movie", "", "Spring River", "主演：Li Ming Wang Fang", "￥5.0");
        page.findViewById(R.id.detail_btn_buy).performClick();
        // Buying starts the payment screen for a result, carrying the item's pk.
        Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PageIntent.ACTION_PAYMENT, pay.getAction());
        assertEquals(72, pay.getIntExtra("pk", 0));
    }

    @Test
    public void entertainmentHeaderShowsTheHostsABoughtItemLosesItsPriceAndEpisodeGoesFullScreen() throws Exception {
        // With this play-check answer the item counts as bought: the header shows 剩余1天 and 播放, and
        // the ¥5.0 price is absent.
        server.put("api/play/check", "1");
        DetailPageActivity page = open(73, "variety", "\"subitems\":[{\"pk\":731,\"title\":\"Spring River 1\",\"clip\":{\"pk\":6}}],", "Spring River", "主持人：Zhao Lei", "嘉宾：Sun Li", "剩余1天", "播放");
        assertTrue(!shownTexts(page.getWindow().getDecorView()).contains("￥5.0"));
        // The episode button switches the page's fragment to full-screen video.
        page.findViewById(R.id.detail_btn_drama).performClick();
        DetailPageFragment fragment = (DetailPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.detail_container);
        assertTrue(fragment.isVideoFullScreen());
    }
}
