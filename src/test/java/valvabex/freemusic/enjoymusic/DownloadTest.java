/*
 * Exercises song downloads end to end under Robolectric against WebHost. A download can start from
 * a search result's icon, from PlayActivity through the permission request and PlayToDownload, or
 * directly through DownloadUtil. saved() is the shared proof that a download finished: it waits
 * for the .mp3 in the app's external Music directory, then checks the file's header and that no
 * other file with that title is left. Downloads are asynchronous, so every check waits instead of
 * asserting at once. reset() enables downloads in the super_sp preferences before each test.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static valvabex.freemusic.enjoymusic.LocalMusicTest.next;

import android.app.Application;
import android.content.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.*;
import valvabex.freemusic.enjoymusic.download.custom.*;
import valvabex.freemusic.enjoymusic.localmusic.playing.LocalPlayingActivity;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.player.*;

/** Downloads from a list, PlayActivity and PlayToDownload; the downloads screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Downloads land here, named by song title plus ".mp3".
     */
    private final File music = app.getExternalFilesDir("Music");

    @Before
    public void reset() {
        // commit() writes synchronously, so the flag is stored before any screen is built.
        app.getSharedPreferences("super_sp", 0).edit().putBoolean("download_enable", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Waits for the song's file: audio, and no part file. */
    private File saved(String title) throws Exception {
        File f = new File(music, title + ".mp3");
        TestUtil.waitUntil(f::exists);
        // The first three bytes must be "ID3", the tag header of an MP3 file, so a saved error
        // body fails here.
        assertEquals("ID3", new String(Files.readAllBytes(f.toPath()), 0, 3, "UTF-8"));
        // Exactly one name with this prefix; a partial file left beside the finished one would
        // make the count 2.
        assertEquals(1, music.list((d, n) -> n.startsWith(title)).length);
        return f;
    }

    @Test
    public void downloadFromListAndPlayerThenPlayIt() throws Exception {
        try (WebHost web = WebHost.start()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(main).clickMenuItem(R.id.menu_search);
            SearchActivity search = next(SearchActivity.class);
            EditText box = search.findViewById(R.id.search_src_text);
            box.setText("lena");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Runs the search work posted to the main looper before waiting for result rows.
            ShadowLooper.idleMainLooper();
            RecyclerView rv = search.findViewById(R.id.rv_content); // Music tab
            TestUtil.waitUntil(() -> rv.getChildCount() > 2);
            rv.getChildAt(0).findViewById(R.id.iv_download).performClick();
            saved("Harbor Light");

            // The second song plays; its notification opens PlayActivity.
            rv.getChildAt(1).performClick();
            // Builds the service from the intent the tap started and runs startCommand, then
            // registers its binder so PlayActivity binds to this same instance; its foreground
            // notification's content intent opens PlayActivity.
            YTService service = Robolectric.buildService(YTService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, YTService.class),
                    new ComponentName(app, YTService.class), service.onBind(null));
            shadowOf(service).getLastForegroundNotification().contentIntent.send();
            PlayActivity play = next(PlayActivity.class);
            // Without the permission it asks; the grant opens PlayToDownload.
            play.findViewById(R.id.btn_down).performClick();
            ShadowActivity.PermissionsRequest ask = shadowOf(play).getLastRequestedPermission();
            shadowOf(app).grantPermissions(ask.requestedPermissions);
            play.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[2]); // 0: granted
            PlayToDownload screen = next(PlayToDownload.class);
            screen.findViewById(R.id.btn_download).performClick();
            File paper = saved("Paper Moon Waltz");
            // Now PlayActivity's button downloads at once.
            assertTrue(paper.delete());
            play.findViewById(R.id.btn_down).performClick();
            saved("Paper Moon Waltz");

            // The home tab's download row lists them; a tap plays one.
            main.findViewById(R.id.rl_down_manage).performClick();
            ListView list = next(DownloadActivity.class).findViewById(R.id.lv_downloads);
            assertEquals(2, list.getCount());
            assertEquals("Harbor Light", list.getItemAtPosition(0));
            // Registers the file with ShadowMediaPlayer, with a 9000 ms duration, so the local
            // player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paper.getPath()), new ShadowMediaPlayer.MediaInfo(9000, 0));
            // Position 1 is the second download, Paper Moon Waltz; position 0 is Harbor Light.
            list.performItemClick(null, 1, 1);
            TextView title = next(LocalPlayingActivity.class).findViewById(R.id.title);
            assertEquals("Paper Moon Waltz", title.getText().toString());
        }
    }

    /** A failed download (not put in place, unknown song, offline) says so, leaves no file. */
    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        try (WebHost web = WebHost.start()) {
            MusicBean song = new MusicBean();
            song.setTitle("Harbor Light");
            // A folder with the target name blocks the finished file from being moved into place;
            // the folder stays through all three cases, so the listing must hold only it.
            assertTrue(new File(music, "Harbor Light.mp3").mkdir()); // the name is taken by a folder
            // Three failures: a known song blocked by the folder, an id the server does not know,
            // and the server offline.
            for (String id : new String[]{"hbrLight001", "noSuchSong", "offline"}) {
                web.setOffline(id.equals("offline"));
                song.setVideoId(id);
                // Cleared so that showedToast sees only this attempt's toast.
                ShadowToast.reset();
                DownloadUtil.startDownload(app, song);
                TestUtil.waitUntil(() -> ShadowToast.showedToast("Download of Harbor Light failed"));
                assertArrayEquals(new String[]{"Harbor Light.mp3"}, music.list());
            }
        }
    }
}
