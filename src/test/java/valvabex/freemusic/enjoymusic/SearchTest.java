/*
 * Drives the search screen end to end under Robolectric against the WebHost stub. Each test opens
 * SearchActivity from MainActivity's menu item, types and submits a query, then reads the Music
 * and Playlist tab lists through small helpers. Server answers are shaped with WebHost overrides,
 * offline mode and its request log. TestUtil.waitUntil pumps the main looper while background
 * loads finish. Row counts subtract one because each list's last adapter position is a footer that
 * shows loading, end or retry.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.activity.SearchActivity;
import valvabex.freemusic.enjoymusic.activity.TopListActivity;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;

/** Search from the main menu, the Music and Playlist tabs, paging, taps and failures. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The Robolectric application; its shadow records the activities and services the app starts,
     * which the tests pop to follow navigation and playback.
     */
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // QueueLab is reached through a static accessor, so queues left by an earlier test would
        // skew the queue-size assertions.
        QueueLab.getQueueLab().clearQueues();
        // Makes Settings.canDrawOverlays answer true for every test in this class.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The SearchActivity that MainActivity's search item opens, with query typed and submitted. */
    private SearchActivity searchFromMenu(String query) {
        // setup() takes MainActivity through create, start and resume, so its options menu exists
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the item only records the started intent; the next line replays that intent to
        // build the SearchActivity the app asked for.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        submit(s, query);
        return s;
    }

    /**
     * Typing then sending IME_ACTION_SEARCH goes through the box's editor-action listener, as the
     * keyboard's search key would; idling the main looper runs the work that submission posts.
     */
    private static void submit(SearchActivity s, String query) {
        EditText box = s.findViewById(R.id.search_src_text);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    /** The list of the Music (0) or Playlist (1) tab. */
    private static RecyclerView tab(Activity a, int page) {
        // Reads the RecyclerView from the pager's fragment. The fragment that getItem returns must
        // already have a view, or getView() is null and the lookup throws.
        ViewPager pager = a.findViewById(R.id.vp_chart);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page)
                .getView().findViewById(R.id.rv_content);
    }

    private static int rows(RecyclerView rv) {
        // A null adapter means no page has arrived yet and counts as zero. Otherwise the footer is
        // subtracted: two songs plus the footer give an item count of 3, so 2.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() - 1;
    }

    private static String text(RecyclerView rv, int row, int id) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so only rows on
        // screen can be read.
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Whether the footer shows the view id (tv_load_end or tv_load_retry). */
    private static boolean footer(RecyclerView rv, int id) {
        // The footer is always the last adapter position; when no adapter is set, or the footer is
        // not laid out, the answer is false.
        RecyclerView.ViewHolder h = rv.getAdapter() == null ? null
                : rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
        return h != null && h.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first walk of the view tree looking for a TextView whose whole text equals the given
     * one; a partial match does not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Counts logged requests to the search continuation path, that is, Playlist pages after the
     * first.
     */
    private static long continuations(WebHost web) {
        return web.requests().stream().filter(r -> r.contains("/youtubei/v1/search")).count();
    }

    @Test
    public void searchRainFromMainMenu() throws Exception {
        try (WebHost web = WebHost.start()) {
            // Uses the stub's default answers for "rain"; no override is set in this test.
            SearchActivity s = searchFromMenu("rain");
            RecyclerView music = tab(s, 0), playlists = tab(s, 1);
            // Music: the songs whose title or artist holds "rain"; one page, then the end footer.
            TestUtil.waitUntil(() -> footer(music, R.id.tv_load_end));
            assertEquals(2, rows(music));
            assertEquals("Neon Rain", text(music, 0, R.id.tv_title));
            assertEquals("Kiro Sato", text(music, 0, R.id.tv_channel));
            assertEquals("Last Train Home", text(music, 1, R.id.tv_title));
            // Playlist: two on the first page, the third through the continuation, then the end.
            TestUtil.waitUntil(() -> footer(playlists, R.id.tv_load_end));
            assertEquals(3, rows(playlists));
            assertEquals("Rainy Day Mix", text(playlists, 0, R.id.tv_title));
            assertEquals("3", text(playlists, 0, R.id.tv_count));
            assertEquals("Night Train Songs", text(playlists, 1, R.id.tv_title));
            assertEquals("Rain on the City", text(playlists, 2, R.id.tv_title));
            assertEquals("4", text(playlists, 2, R.id.tv_count));
            // At least one rather than exactly one, because the stub's log can hold more than one
            // continuation request.
            assertTrue(continuations(web) >= 1);

            // A song: the results become the queue and YTService plays it.
            music.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent play = shadowOf(app).getNextStartedService();
            assertEquals(YTService.class.getName(), play.getComponent().getClassName());
            assertEquals("lastTrain10", ((MusicBean) play.getParcelableExtra("ARG_VIDEO")).getVideoId());
            assertEquals(2, QueueLab.getQueueLab().getQueues().size());

            // A playlist: TopListActivity lists its songs.
            playlists.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(TopListActivity.class.getName(), open.getComponent().getClassName());
            TopListActivity top = Robolectric.buildActivity(TopListActivity.class, open).setup().get();
            RecyclerView songs = top.findViewById(R.id.top_recyclerView);
            TestUtil.waitUntil(() -> rows(songs) == 3);
            assertEquals("Slow River", text(songs, 0, R.id.tv_title));
        }
    }

    /**
     * The playlist parser: a first page with an item that is no playlistRenderer and one with only
     * id and title, then a continuation page without a token, which ends paging. No match on Music.
     */
    @Test
    public void playlistPagesAndNoMatch() throws Exception {
        // Single quotes keep the JSON readable inside Java strings; they become double quotes when
        // the overrides are registered.
        String item = "{'playlistRenderer':{'playlistId':'PLa','title':{'simpleText':'Alpha'},"
                + "'thumbnails':[{'thumbnails':[{'url':'https://img.musicdata.example/a.png'}]}],'videoCount':'2',"
                + "'videos':[{'childVideoRenderer':{'title':{'simpleText':'First'}}}]}}";
        // First page: an array whose second element carries the response. Its section holds the
        // Alpha item, a shelfRenderer that the parser must skip, and Beta with only id and title,
        // followed by a continuation item with token T1.
        String first = "[{},{'response':{'contents':{'twoColumnSearchResultsRenderer':{'primaryContents':"
                + "{'sectionListRenderer':{'contents':[{'itemSectionRenderer':{'contents':[" + item
                + ",{'shelfRenderer':{}},{'playlistRenderer':{'playlistId':'PLb','title':{'simpleText':'Beta'}}}]}},"
                + "{'continuationItemRenderer':{'continuationEndpoint':{'continuationCommand':{'token':'T1'}}}}]}}}}}}]";
        // Continuation answer: one section with Gamma and no continuation item, so paging stops
        // after it.
        String next = "{'onResponseReceivedCommands':[{'appendContinuationItemsAction':{'continuationItems':"
                + "[{'itemSectionRenderer':{'contents':[" + item.replace("Alpha", "Gamma") + "]}}]}}]}";
        try (WebHost web = WebHost.start()) {
            // Only the Playlist requests are overridden. Music gets the stub's default answer for
            // zzzq, which lists nothing, so it ends with zero rows.
            web.override("www.youtube.com", "/results?search_query=zzzq&sp=EgIQAw", 200, first.replace('\'', '"'));
            web.override("www.youtube.com", "/youtubei/v1/search", 200, next.replace('\'', '"'));
            SearchActivity s = searchFromMenu("zzzq");
            RecyclerView music = tab(s, 0), playlists = tab(s, 1);
            TestUtil.waitUntil(() -> footer(playlists, R.id.tv_load_end) && footer(music, R.id.tv_load_end));
            assertEquals(3, rows(playlists));
            assertEquals("Alpha", text(playlists, 0, R.id.tv_title));
            // Alpha's count comes from videoCount "2"; Beta has none and shows an empty count on
            // the next checks.
            assertEquals("2", text(playlists, 0, R.id.tv_count));
            assertEquals("Beta", text(playlists, 1, R.id.tv_title));
            assertEquals("", text(playlists, 1, R.id.tv_count));
            assertEquals("Gamma", text(playlists, 2, R.id.tv_title));
            // Exactly one continuation request: the page without a token must not ask for another.
            assertEquals(1, continuations(web));
            assertEquals(0, rows(music));
        }
    }

    /** A recreated Playlist page lists its results again; a new query replaces the pages too. */
    @Test
    public void playlistPageComesBackAndANewQueryReplacesThePages() throws Exception {
        try (WebHost web = WebHost.start()) {
            SearchActivity s = searchFromMenu("rain");
            // The Playlist fragment is kept before detaching, because detach and attach act on
            // this same instance.
            Fragment page = ((FragmentStatePagerAdapter) ((ViewPager) s.findViewById(R.id.vp_chart)).getAdapter()).getItem(1);
            TestUtil.waitUntil(() -> footer(tab(s, 1), R.id.tv_load_end));
            FragmentManager fm = page.getParentFragmentManager();
            // Detaching destroys the page's view and attaching builds a new one, so tab(s, 1) must
            // be looked up again rather than reused.
            fm.beginTransaction().detach(page).commitNow();
            fm.beginTransaction().attach(page).commitNow();
            TestUtil.waitUntil(() -> footer(tab(s, 1), R.id.tv_load_end));
            // Three rows again, not six, so the recreated view neither loses nor doubles the
            // loaded pages.
            assertEquals(3, rows(tab(s, 1)));

            submit(s, "chill");
            // The activity's manager still holds one fragment, so the new query replaced the
            // previous set instead of adding to it.
            assertEquals(1, s.getSupportFragmentManager().getFragments().size());
            RecyclerView chill = tab(s, 1);
            // The chill list is the freshly built view; rows appear once its first page arrives.
            TestUtil.waitUntil(() -> rows(chill) > 0);
            assertEquals("Chill Evening Mix", text(chill, 0, R.id.tv_title));
        }
    }

    /** On a short screen the footer is reached by scrolling; after a failure a scroll loads again. */
    @Test
    @Config(qualifiers = "h250dp")
    public void scrollAfterAFailedPlaylistPageLoadsItAgain() throws Exception {
        try (WebHost web = WebHost.start()) {
            // At h250dp the first Playlist page fills the screen, so the footer that asks for the
            // next page is only reached by scrolling.
            SearchActivity s = searchFromMenu("rain");
            RecyclerView playlists = tab(s, 1);
            TestUtil.waitUntil(() -> rows(playlists) == 2);
            // Going offline before the scroll makes the continuation request fail, which should
            // turn the footer into retry.
            web.setOffline(true);
            playlists.scrollBy(0, 5000);
            TestUtil.waitUntil(() -> footer(playlists, R.id.tv_load_retry));
            web.setOffline(false);
            // A one-pixel scroll back online must ask for the page again and bring in the third
            // playlist.
            playlists.scrollBy(0, -1);
            TestUtil.waitUntil(() -> rows(playlists) == 3);
        }
    }

    /** An error answer on the Playlist tab: the message, and the spinner stops. */
    @Test
    public void serverErrorOnThePlaylistTab() throws Exception {
        try (WebHost web = WebHost.start()) {
            // Only the first Playlist page answers 500; the Music tab keeps its default answer.
            web.override("www.youtube.com", "/results?search_query=rain&sp=EgIQAw", 500, "");
            SearchActivity s = searchFromMenu("rain");
            // The progress bar sits beside the RecyclerView in the same parent, so it is found
            // through the list's parent.
            View progress = ((View) tab(s, 1).getParent()).findViewById(R.id.progress_bar);
            // Searches the whole window, because the failure text is not inside either list.
            TestUtil.waitUntil(() -> shows(s.getWindow().getDecorView(), s.getString(R.string.network_failed)));
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    /** Offline: the message and, on Music, the failed footer, whose retry loads once online. */
    @Test
    public void networkFailure() throws Exception {
        try (WebHost web = WebHost.start()) {
            // Offline before the search, so both tabs' first requests fail.
            web.setOffline(true);
            SearchActivity s = searchFromMenu("rain");
            RecyclerView music = tab(s, 0), playlists = tab(s, 1);
            // Music shows its retry footer with no songs above it.
            TestUtil.waitUntil(() -> footer(music, R.id.tv_load_retry));
            assertEquals(0, rows(music));
            TestUtil.waitUntil(() -> shows(s.getWindow().getDecorView(), s.getString(R.string.network_failed)));
            // The Playlist tab's first page failed before it had a list: only the message.
            TestUtil.waitUntil(() -> ((View) playlists.getParent()).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            // The Playlist list never receives an adapter when its first page fails, so it has no
            // footer to retry from.
            assertNull(playlists.getAdapter());

            web.setOffline(false);
            // With no songs, adapter position 0 is the footer itself; its retry button reloads the
            // first page once back online.
            music.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_load_retry).performClick();
            TestUtil.waitUntil(() -> footer(music, R.id.tv_load_end));
            assertEquals(2, rows(music));
        }
    }
}
