/*
 * Tests the genre and Top World grids that the main menu opens, and the TopListActivity playlist
 * page those grids start. They cover where a page's songs come from: the JSON host, the weekly
 * stored file, YouTube playlist pages as a fallback, or songs carried in the bean. They also cover
 * footer states while paging, and what tapping, shuffling, saving and favouriting do. The
 * class-wide h1000dp screen keeps every row laid out, since the helpers read only attached
 * children.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.FirebasePageLoadActivity;
import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.activity.TopListActivity;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.module.PlaylistBean;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;
import valvabex.freemusic.enjoymusic.util.FileUtils;

/** Genres and Top World from the main menu, and the playlist page's sources. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TopListTest {
    /**
     * The Rock playlist's songs in the order the page shows them; the queue check below also
     * expects this order.
     */
    private static final List<String> ROCK = Arrays.asList("Northern Wind", "Glass Sky", "Last Train Home");
    /** Two YouTube playlist pages of four and two songs. */
    private static final List<String> JAZZ = Arrays.asList("Northern Wind", "City at Night", "Glass Sky",
            "Neon Rain", "Tokyo Dream", "Last Train Home");
    /**
     * Recorded starts of activities and services are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by menu() and kept so the save test can return to the same home screen.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        QueueLab.getQueueLab().clearQueues();
    }

    /** The screen that the main menu item opens. */
    private FirebasePageLoadActivity menu(int itemId) {
        // The controller is stored rather than just the activity, so it can be paused and resumed
        // later.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(home.get()).clickMenuItem(itemId);
        return Robolectric.buildActivity(FirebasePageLoadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Taps the grid entry titled title and opens the playlist page it starts. */
    private TopListActivity open(FirebasePageLoadActivity page, String title) {
        row(page.findViewById(R.id.recycler_view), R.id.tv_title, title).performClick();
        return next();
    }

    /**
     * Fails if the last start was not TopListActivity, then builds that activity from the recorded
     * intent.
     */
    private TopListActivity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TopListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TopListActivity.class, intent).setup().get();
    }

    /** The row of rv whose text view textId shows title. */
    private static View row(RecyclerView rv, int textId, String title) {
        // Only children attached to the RecyclerView are scanned, so a row scrolled off screen is
        // reported as missing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            if (t != null && title.contentEquals(t.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Children without tv_title, such as the footer, are skipped.
     */
    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.top_recyclerView);
    }

    /** Waits for these songs, then checks that the footer shows the end text. */
    private static void assertSongsThenEnd(Activity a, List<String> songs) {
        // Waits for at least as many titles, then compares the full list, so a duplicated or extra
        // row still fails the equality check.
        TestUtil.waitUntil(() -> titles(list(a)).size() >= songs.size());
        assertEquals(songs, titles(list(a)));
        assertTrue(visible(a, R.id.tv_load_end));
    }

    private static boolean visible(Activity a, int id) {
        // Searching from the RecyclerView only finds views in attached rows; a footer off screen
        // counts as not visible.
        View v = list(a).findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Detaches and attaches the playlist page: its view is destroyed and made again. */
    private static void newView(TopListActivity a) {
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fragment_container);
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
    }

    /**
     * The request log holds one entry per request; this counts those whose text contains part.
     */
    private long count(WebHost web, String part) {
        return web.requests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void genresFromJsonHostThenStoredForAWeek() throws Exception {
        try (WebHost web = WebHost.start()) {
            FirebasePageLoadActivity page = menu(R.id.menu_genres);
            RecyclerView grid = page.findViewById(R.id.recycler_view);
            assertEquals("Genres", page.getSupportActionBar().getTitle());
            // The genre grid is two columns wide.
            assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(Arrays.asList("Rap/Hip-Hop", "K-Pop", "Rock", "Jazz"), titles(grid));
            // Waits for the Jazz cover to be drawn, so the request count below is taken after
            // cover loading is done.
            TestUtil.waitUntil(() -> ((ImageView) row(grid, R.id.tv_title, "Jazz").findViewById(R.id.iv_cover)).getDrawable() != null);
            assertEquals(0, count(web, "genres/")); // covers come from the assets

            // The first open fetches Rock.json once and stores the answer.
            assertSongsThenEnd(open(page, "Rock"), ROCK);
            assertEquals(1, count(web, "api.musicdata.example /ytapi/Rock.json"));
            // The second open makes no new /ytapi/ request, because the stored text is still
            // within its week.
            assertSongsThenEnd(open(page, "Rock"), ROCK);
            assertEquals(1, count(web, "/ytapi/"));
            // The JSON host answered, so no YouTube page was needed.
            assertEquals(0, count(web, "www.youtube.com"));
        }
    }

    @Test
    public void topWorldNamesAndAPlaylistCarryingItsSongs() throws Exception {
        try (WebHost web = WebHost.start()) {
            FirebasePageLoadActivity page = menu(R.id.menu_top_world);
            assertEquals(Arrays.asList("United States", "France", "Japan", "Brazil"),
                    titles(page.findViewById(R.id.recycler_view)));
            // Brazil's songs come inside the opened entry itself, so the page lists them without
            // any request.
            TopListActivity a = open(page, "Brazil");
            assertEquals(Arrays.asList("Summer Haze", "Paper Moon Waltz"), titles(list(a)));
            assertTrue(visible(a, R.id.tv_load_end));
            newView(a); // the new view lists the songs once again, not twice
            assertSongsThenEnd(a, Arrays.asList("Summer Haze", "Paper Moon Waltz"));
            // Neither the JSON host nor YouTube was asked.
            assertEquals(0, count(web, "/ytapi/") + count(web, "www.youtube.com"));
        }
    }

    @Test
    public void jsonHostErrorFallsBackToTwoYoutubePages() throws Exception {
        try (WebHost web = WebHost.start()) {
            TopListActivity a = open(menu(R.id.menu_genres), "Jazz");
            // Six songs arrive over two YouTube pages of four and two after the Jazz JSON request,
            // as the checks below confirm.
            assertSongsThenEnd(a, JAZZ);
            assertTrue(web.requests().contains("api.musicdata.example /ytapi/Jazz.json"));
            // One playlist page request and one browse continuation make up the two YouTube pages.
            assertEquals(1, count(web, "www.youtube.com /playlist?list=PLchillMorning&pbj=1"));
            assertEquals(1, count(web, "www.youtube.com /youtubei/v1/browse"));
        }
    }

    @Test
    public void shuffleLeavesTheShownOrderAndANewViewListsThePagesAgain() throws Exception {
        try (WebHost web = WebHost.start()) {
            TopListActivity a = open(menu(R.id.menu_genres), "Jazz");
            assertSongsThenEnd(a, JAZZ);
            // Shuffle queues all six songs.
            shadowOf(a).clickMenuItem(R.id.menu_shuffle);
            assertEquals(JAZZ.size(), QueueLab.getQueueLab().getQueues().size());
            // The recreated view still lists the songs in loaded order, so shuffling changed only
            // the queue, not the shown list.
            newView(a);
            assertSongsThenEnd(a, JAZZ);
        }
    }

    @Test
    public void playlistAnsweredAfterTheScreenClosedIsStillStored() throws Exception {
        try (WebHost web = WebHost.start()) {
            FirebasePageLoadActivity page = menu(R.id.menu_genres);
            // A 500 ms delay makes the answer arrive after the page below has already been
            // destroyed.
            web.setDelay(500);
            row(page.findViewById(R.id.recycler_view), R.id.tv_title, "Rock").performClick();
            // Builds the started page and takes it straight through pause, stop and destroy while
            // its request is still pending.
            Robolectric.buildActivity(TopListActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();
            // The answer still reaches the weekly stored file under the title's name.
            TestUtil.waitUntil(() -> !FileUtils.getTxtEveryWeek("Rock", app).isEmpty());
        }
    }

    @Test
    public void failedFirstLoadShowsErrorViewAndATapLoadsAgain() throws Exception {
        try (WebHost web = WebHost.start()) {
            FirebasePageLoadActivity page = menu(R.id.menu_genres);
            // Offline only after the grid has loaded, so just the playlist page's first load
            // fails.
            web.setOffline(true);
            TopListActivity a = open(page, "Rock");
            View error = a.findViewById(R.id.network_error_ll);
            TestUtil.waitUntil(() -> error.getVisibility() == View.VISIBLE);
            web.setOffline(false);
            // Tapping the full-screen error view starts the first load again.
            error.performClick();
            assertSongsThenEnd(a, ROCK);
            assertEquals(View.GONE, error.getVisibility());
        }
    }

    @Test
    public void tapOnASongQueuesTheListAndPlaysItAndTheHeartSetsTheFavourite() throws Exception {
        try (WebHost web = WebHost.start()) {
            TopListActivity a = open(menu(R.id.menu_genres), "Rock");
            assertSongsThenEnd(a, ROCK);
            // Clears earlier service starts, so the next one popped comes from the tap below.
            shadowOf(app).clearStartedServices();
            // Tapping a song queues the whole list in shown order and sends the tapped song,
            // glassSky006, to YTService.
            row(list(a), R.id.tv_title, "Glass Sky").performClick();
            List<String> queued = new ArrayList<>();
            for (MusicBean b : QueueLab.getQueueLab().getQueues()) {
                queued.add(b.getTitle());
            }
            assertEquals(ROCK, queued);
            Intent play = shadowOf(app).getNextStartedService();
            assertEquals(YTService.class.getName(), play.getComponent().getClassName());
            assertEquals("glassSky006", ((MusicBean) play.getParcelableExtra("ARG_VIDEO")).getVideoId());

            // The heart on a row stores that song as a favourite.
            row(list(a), R.id.tv_title, "Last Train Home").findViewById(R.id.iv_favorite).performClick();
            // A bean holding only the video id is enough for the favourite lookup.
            MusicBean last = new MusicBean();
            last.setVideoId("lastTrain10");
            assertTrue(DBHelper.isFavoriteVideo(last));
        }
    }

    @Test
    public void saveAddsThePlaylistToTheHomeListWhichOpensTheSameSongs() throws Exception {
        try (WebHost web = WebHost.start()) {
            TopListActivity a = open(menu(R.id.menu_genres), "Rock");
            assertSongsThenEnd(a, ROCK);
            // Saving adds the playlist to the home screen's list.
            shadowOf(a).clickMenuItem(R.id.menu_save);

            a.finish();
            // Pausing and resuming the home controller runs its resume path, which brings the
            // saved entry into RvPlaylist.
            home.pause().resume(); // back on the home tab
            ShadowLooper.idleMainLooper();
            // The saved entry opens a page titled Rock that lists the same three songs.
            row(home.get().findViewById(R.id.RvPlaylist), R.id.tv_folder_name, "Rock").performClick();
            TopListActivity saved = next();
            assertEquals("Rock", saved.getSupportActionBar().getTitle());
            assertSongsThenEnd(saved, ROCK);
        }
    }

    @Test
    public void titlesMapToJsonFileNames() throws Exception {
        try (WebHost web = WebHost.start()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Each title is paired with the JSON file name it must request: the four
            // string-resource titles map to banner1 to banner4, Rap/Hip-Hop to Rap, K-Pop to Pop,
            // and Jazz stays Jazz.
            String[][] cases = {{main.getString(R.string.top_songs), "banner1"},
                    {main.getString(R.string.top_music_video), "banner2"},
                    {main.getString(R.string.top_trending), "banner3"},
                    {main.getString(R.string.top_artist), "banner4"},
                    {"Rap/Hip-Hop", "Rap"}, {"K-Pop", "Pop"}, {"Jazz", "Jazz"}};
            for (String[] c : cases) {
                PlaylistBean bean = new PlaylistBean();
                bean.setTitle(c[0]);
                bean.setType("genres");
                // actionStart only starts the activity; next() must build it before it makes its
                // request.
                TopListActivity.actionStart(main, bean);
                next();
                TestUtil.waitUntil(() -> web.requests().contains("api.musicdata.example /ytapi/" + c[1] + ".json"));
            }
        }
    }

    @Test
    public void storedTextIsServedForSevenDays() {
        // The text is stored as a file named Rock in the app's files directory, as the next lines
        // assume.
        FileUtils.writeTxt("[]", "Rock", app);
        assertEquals("[]", FileUtils.getTxtEveryWeek("Rock", app));
        File file = new File(app.getFilesDir(), "Rock");
        // One day is 86,400,000 ms; file ages are set by moving the modification time back.
        long day = 24L * 60 * 60 * 1000;
        // Six days old is still inside the week, so the text is served.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 6 * day));
        assertEquals("[]", FileUtils.getTxtEveryWeek("Rock", app));
        // Eight days old is past the week, so an empty string comes back.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 8 * day));
        assertEquals("", FileUtils.getTxtEveryWeek("Rock", app));
        // A title never stored also gives an empty string.
        assertEquals("", FileUtils.getTxtEveryWeek("Pop", app));
    }

    /** On a short screen the footer is reached by scrolling; after a failure a scroll loads again. */
    @Test
    @Config(qualifiers = "h250dp")
    public void scrollAfterAFailedPageLoadsItAgain() throws Exception {
        try (WebHost web = WebHost.start()) {
            PlaylistBean jazz = new PlaylistBean();
            jazz.setTitle("Jazz");
            jazz.setType("genres");
            // The entry carries its playlist id directly, so the two YouTube pages for it can be
            // loaded.
            jazz.setPlaylistId("PLchillMorning");
            TopListActivity.actionStart(Robolectric.buildActivity(MainActivity.class).setup().get(), jazz);
            TopListActivity a = next();
            // More than one title means the first page has arrived before going offline.
            TestUtil.waitUntil(() -> titles(list(a)).size() > 1);
            web.setOffline(true);
            // On the short screen, scrolling down brings the footer into view, which starts the
            // next-page request that fails offline.
            list(a).scrollBy(0, 5000);
            TestUtil.waitUntil(() -> visible(a, R.id.tv_load_retry));
            web.setOffline(false);
            list(a).scrollBy(0, -1);
            // Six songs plus the footer: 6 + 1 = 7 items once the retried page arrives.
            TestUtil.waitUntil(() -> list(a).getAdapter().getItemCount() == JAZZ.size() + 1); // and the footer
        }
    }

    @Test
    public void footerShowsLoadingThenFailedWithRetryThenTheEnd() throws Exception {
        try (WebHost web = WebHost.start()) {
            TopListActivity a = open(menu(R.id.menu_genres), "Jazz");
            // Four songs with the spinner footer showing means the first page has arrived and the
            // second is pending.
            TestUtil.waitUntil(() -> titles(list(a)).size() == 4 && visible(a, R.id.progressBar));
            web.setOffline(true); // the second page fails
            TestUtil.waitUntil(() -> visible(a, R.id.tv_load_retry));
            assertFalse(visible(a, R.id.progressBar));
            // The full-screen error view stays hidden because the first page succeeded; only the
            // footer reports the failure.
            assertEquals(View.GONE, a.findViewById(R.id.network_error_ll).getVisibility());
            web.setOffline(false);
            // The footer's retry button loads the second page once back online.
            list(a).findViewById(R.id.tv_load_retry).performClick();
            assertSongsThenEnd(a, JAZZ);
        }
    }
}
