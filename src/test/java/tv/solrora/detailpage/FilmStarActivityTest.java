/*
 * Opens FilmStarActivity for one actor and checks that the grid shows the actor's related items
 * from the local API server across every facet. Clicking a row opens a page chosen by the row's
 * content model: detail for a movie, another film-star page for a person and the player for music.
 * Other tests check that a pause and resume before the answer still fills the grid, and that a
 * failed request shows the API-error toast and leaves the grid without an adapter. start() builds
 * the launch intent for actor pk 5 named Li Ming.
 */
package tv.solrora.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.solrora.app.Screens;
import tv.solrora.app.core.Action;
import tv.solrora.app.core.PageIntent;
import tv.solrora.detailpage.view.FilmStarActivity;
import tv.solrora.server.LocalApiServer;

@RunWith(RobolectricTestRunner.class)
public class FilmStarActivityTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity start() throws Exception {
        Intent intent = new Intent(PageIntent.ACTION_FILM_STAR).putExtra("pk", 5).putExtra("title", "Li Ming");
        return Screens.start(intent);
    }

    @Test
    public void showsTheActorsItemsAndOpensTheClickedItemsPage() throws Exception {
        // Two facets are served. The rows are expected to be flattened in order: two movie-facet
        // objects, then one music object. The pks are sent as strings.
        server.put("api/tv/actorrelate", "{\"facet\":["
                + "{\"name\":\"movie\",\"objects\":[{\"pk\":\"11\",\"title\":\"Spring River\",\"content_model\":\"movie\",\"bean_score\":\"8.26\"},"
                + "{\"pk\":\"12\",\"title\":\"Wang Fang\",\"content_model\":\"person\"}]},"
                + "{\"name\":\"music\",\"objects\":[{\"pk\":\"13\",\"title\":\"Night Song\",\"content_model\":\"music\"}]}]}");
        final Activity activity = start();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.filmstar_recyclerview);
        // The wait ends once the third row is bound. Its result is not asserted; the assertions
        // that follow fail if the grid never filled.
        Screens.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(2) != null);

        // The page title is the actor's name followed by the film_star_title string.
        assertEquals("Li Ming" + activity.getString(R.string.film_star_title), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] titles = {"Spring River", "Wang Fang", "Night Song"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        // The bean score 8.26 is shown with one decimal as 8.3.
        assertEquals("8.3", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_mark_br)).getText().toString());
        assertTrue(server.requests().contains("api/tv/actorrelate"));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // A movie row opens its detail page, with its string pk 11 sent as an int.
        assertEquals(Action.DETAIL.getValue(), detail.getAction());
        assertEquals(11, detail.getIntExtra("pk", 0));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent star = shadowOf(activity).getNextStartedActivity();
        // A person row opens another film-star page titled with that person's name.
        assertEquals(PageIntent.ACTION_FILM_STAR, star.getAction());
        assertEquals("Wang Fang", star.getStringExtra("title"));

        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // A music row opens the player with its pk, 13.
        assertEquals(Action.PLAYER.getValue(), play.getAction());
        assertEquals(13, play.getIntExtra("pk", 0));
    }

    @Test
    public void aPauseBeforeTheAnswerStillFillsTheGridOnResume() throws Exception {
        server.put("api/tv/actorrelate", "{\"facet\":[{\"name\":\"movie\",\"objects\":[{\"pk\":\"11\",\"title\":\"Spring River\"}]}]}");
        Intent intent = new Intent(PageIntent.ACTION_FILM_STAR).putExtra("pk", 5).putExtra("title", "Li Ming");
        // The activity is paused and resumed before the response can arrive, and the grid must
        // still fill afterwards.
        Activity activity = Robolectric.buildActivity(FilmStarActivity.class, intent).create().start().resume().pause().resume().visible().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.filmstar_recyclerview);

        // An object with no content model or score still counts as one grid item.
        assertTrue(Screens.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1));
    }

    @Test
    public void aFailedRequestLeavesTheGridEmptyAndSaysSo() throws Exception {
        // No answer is put for api/tv/actorrelate on this server, so the request fails.
        Activity activity = start();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);

        // The error text comes from the tv.solrora.daisy resources, not from this module's R.
        assertEquals(activity.getString(tv.solrora.daisy.R.string.base_api_error), ShadowToast.getTextOfLatestToast());
        // After the failure no adapter is ever set on the grid.
        assertNull(((RecyclerView) activity.findViewById(R.id.filmstar_recyclerview)).getAdapter());
    }
}
