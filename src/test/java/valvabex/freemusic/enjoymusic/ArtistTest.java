/*
 * Drives the artist top-tracks screen under Robolectric against a local WebHost server. It counts
 * requests to the charts host to tell a network load from a cache hit. The helpers open the screen
 * through actionStart and the next started intent, read text from its rows, and fire the
 * SwipeRefreshLayout listener directly. Each test relies on reset() emptying the static player
 * state, so queue and playback checks start clean. The tests cover play, favourite, menu and save
 * actions, the accepted and rejected JSON shapes, and the error view, cache fallback and refresh
 * window.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.activity.NewArtistListActivity;
import valvabex.freemusic.enjoymusic.activity.SearchActivity;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.module.ArtistBean;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.TopChartsUtil;

/** An artist's top tracks (NewArtistListActivity), saved into and reopened from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {
    /**
     * Prefix matched by charts() against recorded request strings; each network load of the top
     * tracks adds one such request.
     */
    private static final String CHARTS = "charts.youtube.com";
    private Application app;

    @Before
    public void reset() {
        // The queue and the current video are static, so they outlive a test; clearing them keeps
        // queue sizes and current-video checks from seeing earlier runs.
        app = RuntimeEnvironment.getApplication();
        QueueLab.getQueueLab().clearQueues();
        YTService.mCurrentVideo = null;
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Its id keys the artist cache in SuperSp, so tests that open this bean share one cache entry
     * unless they change the id first.
     */
    private static ArtistBean lenaVale() {
        ArtistBean bean = new ArtistBean();
        bean.setId("/m/0lenavale");
        bean.setTitle("Lena Vale");
        bean.setThumbnail("https://img.musicdata.example/ar/lena.png");
        return bean;
    }

    /**
     * Goes through actionStart rather than building the intent here, so the screen gets exactly
     * the extras actionStart writes; setup() runs create through resume, so the first load has
     * already begun when this returns.
     */
    private NewArtistListActivity open(Activity from, ArtistBean bean) {
        NewArtistListActivity.actionStart(bean, from);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewArtistListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewArtistListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_content);
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out, so call this only after
     * the list shows that row.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Grows by one for each network load and stays put when the screen uses its cache, which is
     * how the tests tell the two apart.
     */
    private static long charts(WebHost web) {
        return web.requests().stream().filter(r -> r.startsWith(CHARTS)).count();
    }

    /**
     * Takes the listener out of SwipeRefreshLayout's private mListener field and calls onRefresh,
     * the same call a finished swipe makes, without simulating touch; a renamed field makes this
     * throw NoSuchFieldException.
     */
    private static void pull(Activity a) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipe_layout))).onRefresh();
    }

    @Test
    public void topTracksPlaySaveAndReopen() throws Exception {
        try (WebHost web = WebHost.start()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            NewArtistListActivity a = open(main, lenaVale());
            RecyclerView rv = list(a);
            // Loading is asynchronous, so the test waits for three bound rows; then it checks for
            // exactly one charts request and that the cache for this id now holds the parsed list.
            TestUtil.waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 3);
            assertEquals(1, charts(web));
            // Ranks are one-based: row 0 shows "1" and row 2 shows "3".
            assertEquals("1", text(rv, 0, R.id.tv_rank));
            assertEquals("3", text(rv, 2, R.id.tv_rank));
            assertEquals("Harbor Light", text(rv, 0, R.id.tv_title));
            assertEquals("Lena Vale", text(rv, 1, R.id.tv_channel));
            assertTrue(SuperSp.getArtistCache("/m/0lenavale").contains("Paper Moon Waltz"));

            // a tap queues the list and plays the tapped song
            rv.findViewHolderForAdapterPosition(1).itemView.performClick();
            List<MusicBean> queue = QueueLab.getQueueLab().getQueues();
            assertEquals(3, queue.size());
            // Tapping row 1 puts all three tracks in the queue, makes the second one (paperMoon02)
            // current and starts YTService.
            assertEquals("paperMoon02", YTService.mCurrentVideo.getVideoId());
            assertEquals(YTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

            // the heart sets and clears the favourite
            View heart = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_favorite);
            MusicBean third = queue.get(2);
            // Two clicks toggle: the first marks the third track as favourite and the second
            // clears it again.
            heart.performClick();
            assertTrue(DBHelper.isFavoriteVideo(third));
            heart.performClick();
            assertTrue(!DBHelper.isFavoriteVideo(third));

            // Play all starts from the first track; shuffle keeps all three and plays whichever
            // track lands first in the queue.
            shadowOf(a).clickMenuItem(R.id.menu_play_all);
            assertEquals("hbrLight001", YTService.mCurrentVideo.getVideoId());
            shadowOf(a).clickMenuItem(R.id.menu_shuffle);
            assertEquals(3, queue.size());
            assertEquals(queue.get(0), YTService.mCurrentVideo);

            shadowOf(a).clickMenuItem(R.id.menu_search);
            Intent search = shadowOf(app).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
            // The search menu hands the artist title to SearchActivity as the "query" extra.
            assertEquals("Lena Vale", search.getStringExtra("query"));

            // save, then the home tab lists the artist and opens it again, from the cache
            shadowOf(a).clickMenuItem(R.id.menu_save);
            // A new MainActivity is built so the home tab reads the saved artist when it is
            // created; its list then holds only this one row.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView home = main.findViewById(R.id.RvPlaylist);
            assertEquals(1, home.getAdapter().getItemCount());
            View row = home.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Lena Vale", ((TextView) row.findViewById(R.id.tv_folder_name)).getText().toString());
            row.performClick();
            Intent again = shadowOf(app).getNextStartedActivity();
            // The home row reopens the screen with the artist parcelled under the "artist" extra.
            ArtistBean reopened = again.getParcelableExtra("artist");
            assertEquals("/m/0lenavale", reopened.getId());
            NewArtistListActivity b = Robolectric.buildActivity(NewArtistListActivity.class, again).setup().get();
            // Three rows with the charts count still at 1 shows the reopened screen was filled
            // from the cache written at the first open.
            assertEquals(3, list(b).getAdapter().getItemCount());
            assertEquals(1, charts(web));
        }
    }

    @Test
    public void parseArtistDataRules() throws Exception {
        // Two videos in the nested shape the parser walks. The asserts trace the mapping:
        // videoDuration 65 seconds becomes "1:05", the last thumbnail URL ("big") is used, and
        // only the first artist ("A") becomes the channel title.
        String reply = "{\"contents\":{\"sectionListRenderer\":{\"contents\":[{\"musicAnalyticsSectionRenderer\":"
                + "{\"content\":{\"videos\":[{\"videoViews\":[{\"id\":\"v1\",\"title\":\"One\",\"videoDuration\":65,"
                + "\"thumbnail\":{\"thumbnails\":[{\"url\":\"small\"},{\"url\":\"big\"}]},"
                + "\"artists\":[{\"name\":\"A\"},{\"name\":\"B\"}]},{\"id\":\"v2\",\"title\":\"Two\",\"videoDuration\":5,"
                + "\"thumbnail\":{\"thumbnails\":[{\"url\":\"t\"}]},\"artists\":[{\"name\":\"C\"}]}]}]}}}]}}}";
        ArtistBean bean = lenaVale();
        bean.setId("/m/x");
        List<MusicBean> list = TopChartsUtil.parseArtistData("", reply, bean, app);
        assertEquals(2, list.size());
        MusicBean one = list.get(0);
        assertEquals("v1", one.getVideoId());
        assertEquals("One", one.getTitle());
        assertEquals("A", one.getChannelTitle());
        assertEquals("1:05", one.getDuration());
        assertEquals("big", one.getThumbnails());
        assertEquals("v2", list.get(1).getVideoId());
        // The parsed list is also set on the bean, and the cache for /m/x holds the serialized
        // list, which contains "v2".
        assertEquals(list, bean.getMusicList());
        assertTrue(SuperSp.getArtistCache("/m/x").contains("\"v2\""));
        // other shapes throw and leave no cache
        for (String bad : new String[]{"{}", "not json", "{\"contents\":{\"sectionListRenderer\":{\"contents\":[]}}}"}) {
            // Each reply must throw: an empty object, text that is not JSON, and a section list
            // with no entries; the cache for /m/bad stays null, so nothing is written before the
            // parse succeeds.
            bean.setId("/m/bad");
            try {
                TopChartsUtil.parseArtistData("", bad, bean, app);
                // fail throws AssertionError, an Error that catch (Exception) does not catch, so a
                // reply that parses ends the test as a failure.
                fail(bad);
            } catch (Exception expected) {
                assertNull(SuperSp.getArtistCache("/m/bad"));
            }
        }
    }

    @Test
    public void errorViewAndRefreshWindow() throws Exception {
        try (WebHost web = WebHost.start()) {
            // Answers the browse call with 200 but without the expected content, so the load fails
            // while its request is still counted.
            web.override(CHARTS, "/youtubei/v1/browse", 200, "{\"contents\":{}}");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            NewArtistListActivity a = open(main, lenaVale());
            View error = a.findViewById(R.id.error);
            TestUtil.waitUntil(() -> error.getVisibility() == View.VISIBLE);
            // A failed load hides the progress bar, shows the error view and writes no cache.
            assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
            assertNull(SuperSp.getArtistCache("/m/0lenavale"));
            pull(a); // within 30 minutes of the last request: no reload
            assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
            // Still one request: the pull inside the window made no call.
            assertEquals(1, charts(web));

            // an unreadable cache falls back to the network
            SuperSp.setArtistCache("/m/0lenavale", "[broken");
            // The activity is not kept; only the request count, rising from 1 to 2, shows that the
            // broken cache was ignored.
            open(main, lenaVale());
            TestUtil.waitUntil(() -> charts(web) == 2);

            // a readable cache shows without a request; a pull reloads it
            SuperSp.setArtistCache("/m/0lenavale", "{\"id\":\"/m/0lenavale\",\"musicList\":[{\"videoId\":\"hbrLight001\",\"title\":\"Harbor Light\"}]}");
            // Checked right after setup without waiting: one cached row, a visible list, and the
            // count still at 2, so the cache is shown at once.
            NewArtistListActivity b = open(main, lenaVale());
            assertEquals(1, list(b).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, list(b).getVisibility());
            assertEquals(2, charts(web));
            pull(b); // no request made from this screen yet: a forced reload
            // The forced reload takes the count from 2 to 3.
            TestUtil.waitUntil(() -> charts(web) == 3);

            // offline, a first open ends in the error view, not an endless spinner
            web.setOffline(true);
            ArtistBean other = lenaVale();
            // A new id has no cache entry, so this open must go to the network, which is offline.
            other.setId("/m/0other");
            NewArtistListActivity c = open(main, other);
            TestUtil.waitUntil(() -> c.findViewById(R.id.error).getVisibility() == View.VISIBLE);
            // The spinner is hidden once the error view shows.
            assertEquals(View.GONE, c.findViewById(R.id.progressbar).getVisibility());
        }
    }
}
