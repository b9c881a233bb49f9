/*
 * Exercises online playback under Robolectric. YTService loads a web player page for the current
 * song, and the test calls the bridge's state and time callbacks directly, as the page would. It
 * reads back the loaded page HTML and the last evaluated JavaScript from the WebView shadow to see
 * what the service told the player. PlayActivity is opened from the floating window and bound to
 * the same service instance, so its buttons can be checked against the service and the static
 * fields YTService exposes. Those statics and QueueLab outlive a test, so reset restores them and
 * destroy tears down every started controller.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.player.PlayActivity;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;
import valvabex.freemusic.enjoymusic.util.Utils;

/** Online playback: the service's web player, its bridge and the play screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * These fields are rebuilt for every test, so each test starts from fresh beans; list gives
     * the queue order a, b, c that play uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MusicBean a = song("hbrLight001", "Harbor Light");
    private final MusicBean b = song("paperMoon02", "Paper Moon Waltz");
    private final MusicBean c = song("slowRiver03", "Slow River");
    private final List<MusicBean> list = Arrays.asList(a, b, c);
    /** Destroyed after each test, so no service or screen stays on the static EventBus. */
    private final List<ComponentController<?, ?>> started = new ArrayList<>();

    @Before
    public void reset() {
        // YTService keeps the current video, mode and playing flag in static fields. Each test
        // therefore starts in ORDER mode with nothing current or playing.
        QueueLab.getQueueLab().clearQueues();
        YTService.mCurrentVideo = null;
        YTService.mCurrentMode = "ORDER";
        YTService.isPlaying = false;
        // Overlays are allowed so the floating window that openPlayScreen searches for can be
        // added.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void destroy() {
        // Controllers are destroyed newest first, so activities go before the service they bound
        // to, since play registers the service before any screen.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).destroy();
        }
    }

    private static MusicBean song(String id, String title) {
        MusicBean m = new MusicBean();
        m.setVideoId(id);
        m.setTitle(title);
        m.setChannelTitle("Lena Vale");
        // The thumbnail address is built from the id, so every song has its own image path.
        m.setThumbnails("https://img.musicdata.example/vi/" + id + ".png");
        return m;
    }

    /** Queues the list and starts song as a list tap does; returns the running service. */
    private YTService play(MusicBean song) {
        // The queue is cleared and refilled with the whole list, with song as the current one,
        // just as a list tap would do.
        QueueLab.getQueueLab().clearQueues();
        QueueLab.getQueueLab().addMusicListToQueue(list, song);
        // start only records a start intent; it is then delivered to a newly created service with
        // start id 1.
        YTService.start(app, song);
        Intent intent = shadowOf(app).getNextStartedService();
        // The controller goes through add, so the service is destroyed after the test even if an
        // assertion fails.
        return add(Robolectric.buildService(YTService.class, intent).create().startCommand(0, 1)).get();
    }

    private <C extends ComponentController<?, ?>> C add(C controller) {
        started.add(controller);
        return controller;
    }

    private static String page(YTService service) {
        // This is the HTML passed to loadDataWithBaseURL; tests search it for the videoId that the
        // page will load.
        return shadowOf(service.getWebPlayer()).getLastLoadDataWithBaseURL().data;
    }

    private static String js(YTService service) {
        // Only the most recent script is kept, so each check must come directly after the action
        // that caused it.
        return shadowOf(service.getWebPlayer()).getLastEvaluatedJavascript();
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int icon(PlayActivity activity, int id) {
        // getCreatedFromResId names the drawable resource the icon was made from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private PlayActivity openPlayScreen(YTService service) {
        // Every view added to the window manager is scanned for the floating window that holds
        // player_window_open. If none is found, window stays null and the click fails.
        View window = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.player_window_open) != null) {
                window = v;
            }
        }
        click(window.findViewById(R.id.player_window_open));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // The binder of this service instance is registered for YTService intents, so the play
        // screen's bind connects to the same service the test drives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, YTService.class),
                new ComponentName(app, YTService.class), service.onBind(null));
        PlayActivity activity = add(Robolectric.buildActivity(PlayActivity.class, intent).setup()).get();
        // Idling lets posted binding and UI work run before the screen is inspected.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The qualifiers fix the screen at 400 by 1000 dp for this test only.
     */
    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    public void playQueuedSongOnPlayScreen() throws Exception {
        try (WebHost web = WebHost.start()) {
            YTService service = play(b);
            // Playing b loads a page for its id, makes it current and puts it at the top of
            // history.
            assertTrue(page(service).contains("videoId: 'paperMoon02'"));
            assertEquals(b, YTService.mCurrentVideo);
            assertEquals(b, DBHelper.getVideoByFolder(DBHelper.getHistoryFolder()).get(0));

            PlayActivity activity = openPlayScreen(service);
            View screen = activity.getWindow().getDecorView();
            assertEquals("Paper Moon Waltz", text(screen, R.id.tv_songName));
            assertEquals("Lena Vale", text(screen, R.id.tv_album));
            // The cover image loads asynchronously, so the test waits for a drawable.
            TestUtil.waitUntil(() -> ((ImageView) activity.findViewById(R.id.cover)).getDrawable() != null);
            RecyclerView rv = activity.findViewById(R.id.rv_songList);
            // All three queued songs are listed. Row 1 is b, the current song, and it carries the
            // selected row colour.
            assertEquals(3, rv.getAdapter().getItemCount());
            View row = rv.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(ContextCompat.getColor(app, R.color.player_row_selected), ((ColorDrawable) row.getBackground()).getColor());

            // The page reports playing, then paused; play taps reach it.
            service.getBridge().onStateChange("1");
            // After state "1" (playing) the button shows pause, and a tap sends pauseVideo; state
            // "2" then switches it back to play.
            assertEquals(R.drawable.ic_playback_pause, icon(activity, R.id.btn_play));
            click(activity.findViewById(R.id.btn_play));
            assertEquals("player.pauseVideo();", js(service));
            service.getBridge().onStateChange("2");
            assertEquals(R.drawable.ic_playback_play, icon(activity, R.id.btn_play));
            click(activity.findViewById(R.id.btn_play));
            assertEquals("player.playVideo();", js(service));

            // Time moves the bar and labels; a drag's release seeks the page.
            service.getBridge().onTimeUpdate(65, 200);
            SeekBar seekBar = activity.findViewById(R.id.seekBar);
            // onTimeUpdate(65, 200) gives current and total seconds: the bar's progress is 65 of
            // 200, and formatDuration renders 65 as 1:05 and 200 as 3:20.
            assertEquals(65, seekBar.getProgress());
            assertEquals(200, seekBar.getMax());
            assertEquals("1:05", text(screen, R.id.duration_start));
            assertEquals("3:20", text(screen, R.id.duration_end));
            seekBar.setProgress(120);
            // No real drag happens, so the release callback is invoked by hand; the seek uses the
            // bar's progress of 120.
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            assertEquals("player.seekTo(120, true);", js(service));

            // Next and previous wrap at both ends; the screen follows.
            click(activity.findViewById(R.id.btn_next));
            // From b at index 1, the first next goes to c and the second wraps to a at index 0,
            // reloading the page for a.
            click(activity.findViewById(R.id.btn_next));
            assertEquals("Harbor Light", text(screen, R.id.tv_songName));
            assertTrue(page(service).contains("videoId: 'hbrLight001'"));
            // Previous from a wraps back to c; the second previous returns to b, so the heart and
            // lyrics steps below act on b.
            click(activity.findViewById(R.id.btn_previous));
            assertEquals(c, YTService.mCurrentVideo);
            click(activity.findViewById(R.id.btn_previous));

            // The mode button cycles ORDER, REPEAT, SHUFFLE.
            click(activity.findViewById(R.id.btn_playmode));
            // Starting from ORDER, set in reset, taps go to REPEAT with the single icon, then
            // SHUFFLE with the random icon, then back to ORDER with the list loop icon.
            assertEquals(R.drawable.ic_play_mode_single, icon(activity, R.id.btn_playmode));
            click(activity.findViewById(R.id.btn_playmode));
            assertEquals(R.drawable.ic_play_mode_random, icon(activity, R.id.btn_playmode));
            click(activity.findViewById(R.id.btn_playmode));
            assertEquals(R.drawable.ic_play_mode_list_loop, icon(activity, R.id.btn_playmode));

            // The heart sets and clears the favourite.
            click(activity.findViewById(R.id.btn_favourite));
            // The heart acts on the current song, b.
            assertTrue(DBHelper.isFavoriteVideo(b));
            click(activity.findViewById(R.id.btn_favourite));
            assertFalse(DBHelper.isFavoriteVideo(b));

            // Lyrics: the stand-in's text, or the no-lyrics line.
            String[] expected = {app.getString(R.string.player_no_lyrics),
                    "Slow river, take your time\nthe sea will wait for you and I"};
            // The first pass asks for b's lyrics and expects the no-lyrics line. The second pass
            // first moves to c and expects its two-line text.
            for (int i = 0; i < 2; i++) {
                if (i == 1) {
                    click(activity.findViewById(R.id.btn_next));
                }
                click(activity.findViewById(R.id.btn_options));
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                // The popup is not tapped on screen; its item listener is called directly with the
                // lyrics item.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.show_lyrics));
                ShadowLooper.idleMainLooper();
                // The lyrics dialog is found by its tag, "lyrics"; its view is captured once and
                // polled below.
                View lyrics = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("lyrics")).getView();
                String want = expected[i];
                // Lyrics arrive asynchronously, so the text is polled until it matches.
                TestUtil.waitUntil(() -> want.equals(text(lyrics, R.id.lyrics_text)));
                ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("lyrics")).dismiss();
                // Idling after dismiss removes the dialog before the next pass adds a new one
                // under the same tag.
                ShadowLooper.idleMainLooper();
            }

            // The row's more sheet deletes the song from the queue and the list.
            click(rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.service_item_more));
            // Adapter position 2 holds c. Its more sheet is the dialog tagged "dialog", and its
            // delete button removes c from both the queue and the list.
            View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
            click(sheet.findViewById(R.id.bottom_play_delete));
            assertEquals(Arrays.asList(a, b), QueueLab.getQueueLab().getQueues());
            assertEquals(2, rv.getAdapter().getItemCount());

            // The options menu: full player, then power mode, each closing the screen.
            shadowOf(activity).clickMenuItem(R.id.menu_item_full);
            // The full player item sets the size to FULL and closes the screen.
            assertEquals("FULL", YTService.mCurrentSize);
            assertTrue(activity.isFinishing());
            // A second screen is opened through the floating window. Save battery also closes it,
            // and the size read afterwards is still FULL.
            PlayActivity again = openPlayScreen(service);
            shadowOf(again).clickMenuItem(R.id.menu_item_save_battery);
            assertEquals("FULL", YTService.mCurrentSize);
            assertTrue(again.isFinishing());
        }
    }

    @Test
    public void lyricsWithoutASongShowNothing() {
        // The binder comes from a service that was only constructed, never created or started, and
        // reset left no song current.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, YTService.class),
                new ComponentName(app, YTService.class), Robolectric.buildService(YTService.class).get().onBind(null));
        PlayActivity activity = add(Robolectric.buildActivity(PlayActivity.class).setup()).get();
        click(activity.findViewById(R.id.btn_options));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.show_lyrics));
        // With no current song, the lyrics item adds no dialog at all.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("lyrics"));
    }

    @Test
    public void queueRules() {
        QueueLab q = QueueLab.getQueueLab();
        // An empty queue has no next song.
        assertNull(q.getNext(a));
        // Appends what is not queued yet; the current song is queued even if the list lacks it.
        q.addMusicListToQueue(Arrays.asList(a, b), a);
        // b is already queued, so only c is appended.
        q.addMusicListToQueue(Arrays.asList(b, c), a);
        MusicBean d = song("northWind04", "Northern Wind");
        // d is current but not in the list, so it is appended after c; a is already queued and is
        // skipped.
        q.addMusicListToQueue(Arrays.asList(a), d);
        assertEquals(Arrays.asList(a, b, c, d), q.getQueues());
        // Lookup is by video id alone: a different title still finds index 2.
        assertEquals(2, q.getIndexById(song("slowRiver03", "other title")));
        assertEquals(-1, q.getIndexById(song("none", "x")));
        // Next from the last song d wraps to a; previous from a wraps to d.
        assertEquals(a, q.getNext(d));
        assertEquals(d, q.getPrevious(a));
        // A song not in the queue behaves like position -1: next gives the first song and previous
        // gives the last.
        assertEquals(a, q.getNext(song("none", "x")));
        assertEquals(d, q.getPrevious(song("none", "x")));
        // With four songs queued, twenty draws must never return the current song b.
        for (int i = 0; i < 20; i++) {
            assertNotEquals(b, q.getShuffle(b));
        }
        q.delete(b);
        assertEquals(Arrays.asList(a, c, d), q.getQueues());
        q.clearQueues();
        q.addMusicListToQueue(Arrays.asList(a), a);
        // With a single song queued, shuffle returns that song itself.
        assertEquals(a, q.getShuffle(a));
    }

    @Test
    public void playModes() {
        // c is last of a, b, c, so the end of c tests the wrap.
        YTService service = play(c);
        // ORDER: the end moves on, wrapping to the first.
        service.getBridge().onStateChange("0");
        // State "0" (ended) in ORDER mode moves to the next song, wrapping from c to a.
        ShadowLooper.idleMainLooper();
        assertEquals(a, YTService.mCurrentVideo);
        // setPlayMode advances to the next mode and returns its name.
        assertEquals("REPEAT", service.setPlayMode());
        service.getBridge().onStateChange("0");
        ShadowLooper.idleMainLooper();
        // In REPEAT, the end replays a and reloads the page for its id.
        assertEquals(a, YTService.mCurrentVideo);
        assertTrue(page(service).contains("videoId: 'hbrLight001'"));
        assertEquals("SHUFFLE", service.setPlayMode());
        // In SHUFFLE, every end and every button press must change the song. The loop alternates
        // the argument of onPreOrNextButtonClick, so both directions are covered.
        for (int i = 0; i < 10; i++) {
            MusicBean before = YTService.mCurrentVideo;
            service.getBridge().onStateChange("0");
            ShadowLooper.idleMainLooper();
            assertNotEquals(before, YTService.mCurrentVideo);
            before = YTService.mCurrentVideo;
            service.onPreOrNextButtonClick(i % 2 == 0);
            assertNotEquals(before, YTService.mCurrentVideo);
        }
        // A third call cycles back to ORDER.
        assertEquals("ORDER", service.setPlayMode());
    }

    @Test
    public void formatDuration() {
        assertEquals("0:00", Utils.formatDuration(0));
        assertEquals("0:09", Utils.formatDuration(9));
        assertEquals("1:05", Utils.formatDuration(65));
        // Minutes are not split into hours, so 3600 seconds gives 60:00, and seconds are always
        // two digits (9 gives 0:09).
        assertEquals("60:00", Utils.formatDuration(3600));
    }
}
