package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.activity.SearchActivity;
import valvabex.freemusic.enjoymusic.download.custom.DownloadActivity;
import valvabex.freemusic.enjoymusic.download.custom.PlayToDownload;
import valvabex.freemusic.enjoymusic.localmusic.playing.LocalPlayingActivity;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.player.PlayActivity;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;

/** Issue 10: downloads from a song list, PlayActivity and PlayToDownload, and the downloaded songs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File music;

    @Before
    public void reset() {
        app.getSharedPreferences("super_sp", 0).edit().putBoolean("download_enable", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        QueueLab.getQueueLab().clearQueues();
        music = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the file, then checks it holds the stand-in's audio and no part is left. */
    private File saved(String title) throws Exception {
        File f = new File(music, title + ".mp3");
        TestUtil.waitUntil(f::exists);
        assertEquals("ID3", new String(Files.readAllBytes(f.toPath()), 0, 3, "ISO-8859-1"));
        assertFalse(new File(f.getPath() + ".part").exists());
        return f;
    }

    @Test
    public void downloadFromListAndPlayerThenPlayIt() throws Exception {
        try (WebHost web = WebHost.start()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(View.VISIBLE, main.findViewById(R.id.rl_down_manage).getVisibility());
            shadowOf(main).clickMenuItem(R.id.menu_search);
            SearchActivity search = next(SearchActivity.class);
            EditText box = search.findViewById(R.id.search_src_text);
            box.setText("lena");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ShadowLooper.idleMainLooper();
            ViewPager pager = search.findViewById(R.id.vp_chart);
            RecyclerView rv = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_content);
            TestUtil.waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);

            // A list row's download button.
            View row = rv.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(View.GONE, row.findViewById(R.id.iv_favorite).getVisibility());
            row.findViewById(R.id.iv_download).performClick();
            saved("Harbor Light");

            // The second song plays; its notification opens PlayActivity.
            rv.findViewHolderForAdapterPosition(1).itemView.performClick();
            YTService service = Robolectric.buildService(YTService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, YTService.class),
                    new ComponentName(app, YTService.class), service.onBind(null));
            shadowOf(service).getLastForegroundNotification().contentIntent.send();
            PlayActivity play = next(PlayActivity.class);
            // Without the storage permission it asks; the grant opens PlayToDownload for the song.
            play.findViewById(R.id.btn_down).performClick();
            ShadowActivity.PermissionsRequest ask = shadowOf(play).getLastRequestedPermission();
            assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", ask.requestedPermissions[0]);
            shadowOf(app).grantPermissions(ask.requestedPermissions);
            play.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, 0});
            PlayToDownload screen = next(PlayToDownload.class);
            assertEquals("Paper Moon Waltz", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            screen.findViewById(R.id.btn_download).performClick();
            File paper = saved("Paper Moon Waltz");
            assertEquals("Saved to " + paper.getPath(), ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
            // With the permission, PlayActivity's button downloads at once.
            assertTrue(paper.delete());
            play.findViewById(R.id.btn_down).performClick();
            saved("Paper Moon Waltz");

            // The home tab's download row lists them; a tap plays one in the local player.
            main.findViewById(R.id.rl_down_manage).performClick();
            DownloadActivity downloads = next(DownloadActivity.class);
            ListView list = downloads.findViewById(R.id.lv_downloads);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Harbor Light", list.getAdapter().getItem(0));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paper.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
            list.performItemClick(null, 1, 1);
            LocalPlayingActivity player = next(LocalPlayingActivity.class);
            assertEquals("Paper Moon Waltz", ((TextView) player.findViewById(R.id.title)).getText().toString());
            assertEquals("Pause", ((TextView) player.findViewById(R.id.play)).getText().toString());
        }
    }

    /** A failed download (unknown song, or no connection) says so and leaves no file. */
    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        try (WebHost web = WebHost.start()) {
            MusicBean song = new MusicBean();
            song.setVideoId("noSuchSong");
            song.setTitle("Lost Song");
            PlayToDownload.actionStart(Robolectric.buildActivity(Activity.class).setup().get(), song);
            PlayToDownload screen = next(PlayToDownload.class);
            View button = screen.findViewById(R.id.btn_download);
            for (boolean offline : new boolean[]{false, true}) {
                web.setOffline(offline);
                button.performClick();
                assertFalse(button.isEnabled());
                TestUtil.waitUntil(button::isEnabled);
                assertEquals("Download of Lost Song failed", ShadowToast.getTextOfLatestToast());
                assertEquals(screen.getString(R.string.download_retry), ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
                assertEquals(0, music.list().length);
            }
            assertTrue(web.requests().contains("api.musicdata.example /download?id=noSuchSong"));
        }
    }
}
