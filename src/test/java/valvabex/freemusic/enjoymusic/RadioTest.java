/*
 * Covers the radio part under Robolectric: the Radio tab's category grid and its palette colours,
 * a category's paged station list, the RadioPlaying screen and RadioService. Each stream URL is
 * first registered with ShadowMediaPlayer, so the service's MediaPlayer can prepare it and report
 * playing. Notification actions are driven by sending their PendingIntents and then delivering the
 * resulting start intent to the same service controller with a rising start id. The test may
 * register itself on the default EventBus to record what the service posts. The shared
 * PlayerQueueManager singleton is reset before each test.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.radio.PlayerQueueManager;
import valvabex.freemusic.enjoymusic.radio.RadioListActivity;
import valvabex.freemusic.enjoymusic.radio.RadioPlaying;
import valvabex.freemusic.enjoymusic.radio.RadioService;
import valvabex.freemusic.enjoymusic.radio.radio.*;

/** The Radio tab, a category's stations, the radio player and its service. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * These are the indexes of the buttons in the foreground notification's actions array.
     */
    private static final int PREVIOUS = 0, PLAY_PAUSE = 1, NEXT = 2, CLOSE = 3;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The queue manager is a singleton shared with the service and screens, so the test reads and
     * sets it directly.
     */
    private final PlayerQueueManager queue = PlayerQueueManager.getPlayerQueueManager();
    /**
     * Filled only while this test object is registered on EventBus.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * The controllers are kept in fields so stop can destroy whatever a test started.
     */
    private ServiceController<RadioService> sc;
    private ActivityController<RadioPlaying> pc;
    /**
     * Grows by one per delivered command, so each start gets a new id.
     */
    private int startId;

    @Before
    public void reset() {
        // The current station and the station list are cleared so no test inherits a queue.
        queue.resetCurrent();
        queue.setMusicBeanList(new ArrayList<>());
    }

    @After
    public void stop() {
        // The screen is destroyed before the service.
        if (pc != null) pc.destroy();
        if (sc != null) sc.destroy();
        // unregister is called even for tests that never registered this object.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscribing to Object records every event type posted while registered, in posting order.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void radioTabToPlayer() throws Exception {
        try (WebHost web = WebHost.start()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
            idle();
            // The page fragment's view holds both the category grid and its swipe-to-refresh
            // layout.
            View page = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter()).getItem(1).getView();
            RecyclerView grid = page.findViewById(R.id.rcv);
            // Each colours call also asserts the titles and that every colour is in the palette.
            List<Integer> colours = colours(grid);
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh);
            // The listener is read from SwipeRefreshLayout's private mListener field, because
            // there is no public getter, so a refresh can run without a gesture.
            SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
            // A refresh may pick the same colours again, so up to 20 refreshes are tried until any
            // row's colour differs.
            for (int i = 0; i < 20 && colours(grid).equals(colours); i++) {
                refresh.onRefresh();
                idle();
            }
            assertNotEquals(colours, colours(grid));

            grid.getChildAt(0).performClick();
            // The grid tap records a start; RadioListActivity is built from that intent.
            RadioListActivity list = Robolectric.buildActivity(RadioListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView rv = list.findViewById(R.id.recycle_view);
            // Scrolling to the last position, with idles between, lets further pages load.
            for (int i = 0; i < 3; i++) {
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                idle();
            }
            // Five stations plus one footer row.
            assertEquals(5 + 1, rv.getAdapter().getItemCount());
            // The footer's load-end text is visible, so no further page follows.
            assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_load_end).getVisibility());
            rv.scrollToPosition(0);
            idle();
            View row = rv.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Pop, Dance", text(row, R.id.tv_title));
            assertEquals("Sunny Pop FM", text(row, R.id.tv_description));
            // The logo loads asynchronously, so the test waits for a drawable.
            TestUtil.waitUntil(() -> ((ImageView) row.findViewById(R.id.iv_logo)).getDrawable() != null);

            // A station's video id is its stream URL; registering every queued one lets any
            // station prepare when next or previous reaches it.
            for (int i = 0; i < queue.getSize(); i++) stream(queue.getBeanByIndex(i).getVideoId());
            row.performClick();
            // The row tap opens RadioPlaying, and the screen's own start of RadioService is
            // delivered to a newly created service.
            pc = Robolectric.buildActivity(RadioPlaying.class, shadowOf(app).getNextStartedActivity()).setup();
            RadioPlaying playing = pc.get();
            Intent start = nextStart();
            sc = Robolectric.buildService(RadioService.class, start).create();
            deliver(start);
            // The service's MediaPlayer is private, so it is read reflectively; the same instance
            // is checked after every station change.
            MediaPlayer mp = ReflectionHelpers.getField(sc.get(), "mMediaPlayer");
            assertTrue(mp.isPlaying());
            // Once playing, the progress bar is hidden and the button shows pause.
            assertEquals(View.GONE, playing.findViewById(R.id.progressbar).getVisibility());
            assertEquals(R.drawable.ic_radio_pause, icon(playing));
            playing.findViewById(R.id.iv_play_pause).performClick();
            assertFalse(mp.isPlaying());
            assertEquals(R.drawable.ic_radio_play, icon(playing));
            playing.findViewById(R.id.iv_play_pause).performClick();
            assertTrue(mp.isPlaying());

            // On-screen previous and next restart the service for the new station, whose title and
            // stream are then checked.
            click(playing, R.id.iv_previous);
            assertStation(playing, mp, "Morning Sugar FM");
            click(playing, R.id.iv_next);
            assertStation(playing, mp, "Sunny Pop FM");
            // With the screen present, the notification's next and previous lead to a new start
            // intent, which is delivered like the screen's own.
            action(NEXT);
            deliver(nextStart());
            assertStation(playing, mp, "Candy Hits Radio");
            action(PREVIOUS);
            deliver(nextStart());
            assertStation(playing, mp, "Sunny Pop FM");
            // Notification play/pause pauses the stream, and the screen's icon follows.
            action(PLAY_PAUSE);
            assertFalse(mp.isPlaying());
            assertEquals(R.drawable.ic_radio_play, icon(playing));
            action(CLOSE);
            // Close stops the service by itself and also finishes the screen.
            assertTrue(shadowOf(sc.get()).isStoppedBySelf());
            assertTrue(playing.isFinishing());
        }
    }

    @Test
    public void serviceStartPauseNext() throws Exception {
        // Registering records events and also gives the service a subscriber, which changes how
        // next and previous behave below.
        EventBus.getDefault().register(this);
        String url = "https://stream.example.com/pop/sunny-pop-fm.mp3", bad = "https://stream.example.com/gone.mp3";
        stream(url);
        // Opening the bad URL throws an IOException, so it never prepares.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("no stream"));
        // A stream that cannot be opened: nothing starts, and play/pause waits for a prepared one.
        queue.setCurrentMusic(bean(bad));
        // The service is created without an intent, and the start below then uses the bad station
        // as current.
        sc = Robolectric.buildService(RadioService.class).create();
        deliver(new Intent(app, RadioService.class));
        action(PLAY_PAUSE);
        MediaPlayer mp = ReflectionHelpers.getField(sc.get(), "mMediaPlayer");
        assertFalse(mp.isPlaying());
        // No event is posted for a stream that never prepared.
        assertTrue(events.isEmpty());

        queue.setCurrentMusic(bean(url));
        deliver(new Intent(app, RadioService.class));
        assertTrue(mp.isPlaying());
        // A prepared stream plays, posts MusicStartEvent and gets a Pause action in the
        // notification.
        assertTrue(last() instanceof MusicStartEvent);
        assertEquals("Pause", label());

        // Pause and play events posted on the default bus reach the service.
        EventBus.getDefault().post(new PauseEvent());
        assertFalse(mp.isPlaying());
        assertEquals("Play", label());
        EventBus.getDefault().post(new PlayingEvent());
        assertTrue(mp.isPlaying());
        action(PLAY_PAUSE);
        // The notification toggle changes both the player and the queue's playing flag, and posts
        // a notification pause or play event.
        assertFalse(mp.isPlaying() || queue.isPlaying());
        assertTrue(last() instanceof NotificationPauseEvent);
        action(PLAY_PAUSE);
        assertTrue(mp.isPlaying() && queue.isPlaying());
        assertTrue(last() instanceof NotificationPlayEvent);

        // With a subscriber (the screen) there, next and previous only ask it to move the queue.
        action(NEXT);
        // isNext tells the two requests apart, and the stream itself is unchanged.
        assertTrue(((RadioPlayNextEvent) last()).isNext());
        action(PREVIOUS);
        assertFalse(((RadioPlayNextEvent) last()).isNext());
        assertTrue(mp.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(mp).getDataSource());

        // With none, the service moves the queue itself, wrapping both ways.
        EventBus.getDefault().unregister(this);
        // The queue becomes the current station, then Rock, then Jazz, each registered so it can
        // prepare.
        List<MusicBean> stations = new ArrayList<>();
        stations.add(queue.getCurrentMusic());
        for (String name : new String[]{"Rock", "Jazz"}) {
            MusicBean station = bean("https://stream.example.com/" + name + ".mp3");
            station.setTitle(name);
            stream(station.getVideoId());
            stations.add(station);
        }
        queue.setMusicBeanList(stations);
        action(PREVIOUS);
        // Previous from index 0 wraps to index 2, Jazz, which plays and titles the notification.
        assertEquals(DataSource.toDataSource(stations.get(2).getVideoId()), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        assertEquals("Jazz", shadowOf(sc.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        action(NEXT);
        // Next from Jazz wraps back to the first station's URL.
        assertEquals(DataSource.toDataSource(url), shadowOf(mp).getDataSource());
    }

    @Test
    public void playerOpensWithoutArtworkOrStation() {
        // With no intent extra and an empty queue, the title is empty.
        pc = Robolectric.buildActivity(RadioPlaying.class).setup(); // nothing queued either
        assertEquals("", text(pc.get().getWindow().getDecorView(), R.id.tv_title));
        // The first screen is destroyed before pc is replaced, so stop only handles the second.
        pc.destroy();
        MusicBean station = bean("https://stream.example.com/pop/sunny-pop-fm.mp3");
        station.setTitle("Sunny Pop FM");
        // The station passed as the MUSIC_BEAN extra supplies the title.
        pc = Robolectric.buildActivity(RadioPlaying.class, new Intent(app, RadioPlaying.class).putExtra("MUSIC_BEAN", station)).setup();
        assertEquals("Sunny Pop FM", text(pc.get().getWindow().getDecorView(), R.id.tv_title));
    }

    private static void idle() {
        // The looper is run for 20 ms of its clock, so tasks delayed up to that long run as well.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static void stream(String url) {
        // MediaInfo gives a duration of 3600000 ms and a preparation delay of 0, so prepare
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    private static MusicBean bean(String url) {
        MusicBean b = new MusicBean();
        // The station's stream URL is stored as its video id.
        b.setVideoId(url);
        return b;
    }

    private Object last() {
        // This throws if no event has been recorded.
        return events.get(events.size() - 1);
    }

    private String label() {
        // The label of the play/pause action: "Pause" while playing, "Play" while paused.
        return shadowOf(sc.get()).getLastForegroundNotification().actions[PLAY_PAUSE].title.toString();
    }

    /** Taps a notification action: its PendingIntent starts the service with the action. */
    private void action(int index) throws Exception {
        // Sending the action's PendingIntent only records a service start, so the start intent is
        // then delivered by hand.
        shadowOf(sc.get()).getLastForegroundNotification().actions[index].actionIntent.send();
        deliver(nextStart());
    }

    /** The next start of RadioService (the ads libraries start services of their own). */
    private Intent nextStart() {
        // Starts of other services are skipped by recursion. If no RadioService start was
        // recorded, the call fails instead of looping.
        Intent i = shadowOf(app).getNextStartedService();
        return i.getComponent() != null && i.getComponent().getClassName().equals(RadioService.class.getName()) ? i : nextStart();
    }

    private void deliver(Intent intent) {
        // Every command reuses the one service instance, with the next start id: 1, 2, 3 and so
        // on.
        sc.withIntent(intent).startCommand(0, ++startId);
        idle();
    }

    /** Next / previous on the screen: the screen restarts the service for the new station. */
    private void click(RadioPlaying playing, int id) {
        // The screen's button tap only records a start; delivering it plays the new station.
        playing.findViewById(id).performClick();
        deliver(nextStart());
    }

    private void assertStation(RadioPlaying playing, MediaPlayer mp, String name) {
        assertEquals(name, text(playing.getWindow().getDecorView(), R.id.tv_title));
        // The player's data source must be the current queue entry's URL, so the screen and the
        // service agree on the station.
        assertEquals(DataSource.toDataSource(queue.getCurrentMusic().getVideoId()), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        assertEquals(View.GONE, playing.findViewById(R.id.progressbar).getVisibility());
    }

    private static int icon(RadioPlaying playing) {
        return shadowOf(((ImageView) playing.findViewById(R.id.iv_play_pause)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The rows' colours, after checking the titles and that each colour is in an mdcolor array. */
    private List<Integer> colours(RecyclerView grid) {
        // Every colour from the arrays mdcolor_2 to mdcolor_9 is collected, each array looked up
        // by name at run time and recycled after reading.
        Set<Integer> palette = new HashSet<>();
        for (int n = 2; n <= 9; n++) {
            TypedArray a = app.getResources().obtainTypedArray(app.getResources().getIdentifier("mdcolor_" + n, "array", app.getPackageName()));
            for (int i = 0; i < a.length(); i++) palette.add(a.getColor(i, 0));
            a.recycle();
        }
        String[] titles = {"Pop", "Rock", "Jazz", "News"};
        List<Integer> colours = new ArrayList<>();
        // The grid must show exactly four categories, in this title order.
        assertEquals(titles.length, grid.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(grid.getChildAt(i), R.id.tv_main));
            colours.add(((ColorDrawable) grid.getChildAt(i).getBackground()).getColor());
            assertTrue(palette.contains(colours.get(i)));
        }
        return colours;
    }
}
