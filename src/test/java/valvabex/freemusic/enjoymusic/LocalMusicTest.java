/*
 * Tests local device music: LocalMusicActivity's tabs, LocalPlayingActivity, deleting a song,
 * local playlists, and the LocalModule and LocalDBHelper logic underneath. Device audio comes from
 * an in-memory SQLite table served by a ContentProvider under the "media" authority, so the app's
 * MediaStore queries and deletes reach that table. song() adds a file, a table row and a
 * ShadowMediaPlayer entry together, so each song can be listed, played and deleted. Other helpers
 * switch tabs, drive row popup menus and confirm dialogs. until() idles the main looper while it
 * waits so that posted UI work runs.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper.*;

import android.app.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.*;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.localmusic.local.*;
import valvabex.freemusic.enjoymusic.localmusic.localdb.*;
import valvabex.freemusic.enjoymusic.localmusic.playing.LocalPlayingActivity;

/** Local music from the home tab: tabs, player, delete, local playlists. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /**
     * Static because Robolectric creates the provider, which reaches the table only through this
     * field; reset() replaces it before every test.
     */
    static SQLiteDatabase media;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's MediaStore. */
    public static class MediaStoreStandIn extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) { return media.query("audio", c, s, a, null, null, o); }
        public int delete(Uri u, String s, String[] a) { return media.delete("audio", s, a); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        // create(null) gives an in-memory database, so each test starts with an empty audio table
        // of untyped columns.
        media = SQLiteDatabase.create(null);
        media.execSQL("CREATE TABLE audio (title, artist, _data, album_id)");
        // MediaStore content URIs use the "media" authority, so the app's audio queries and
        // deletes reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** A song of the device: file, MediaStore row, playable. */
    private File song(String dir, String title, String artist) throws Exception {
        // The file's directory becomes its folder in the app, so songs made with the same dir
        // share a folder.
        File f = new File(app.getFilesDir(), dir + "/" + title + ".mp3");
        f.getParentFile().mkdirs();
        f.createNewFile();
        media.execSQL("INSERT INTO audio VALUES (?, ?, ?, 1)", new Object[]{title, artist, f.getPath()});
        // A 600000 ms duration with no preparation delay lets the player start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return f;
    }

    private static void until(BooleanSupplier cond) {
        // Idling 50 ms of main-looper time before each check lets callbacks posted by background
        // loads run between polls.
        TestUtil.waitUntil(() -> { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); return cond.getAsBoolean(); });
    }

    /** The next started activity, built. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static RecyclerView tab(Activity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(tab).getView().findViewById(R.id.recyclerview);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Opens the row's overflow popup and calls its listener directly with the chosen item, then
     * idles so the action's UI work runs.
     */
    private static void more(View row, int item) {
        row.findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private long songTable() {
        // Opens the app's local_music.db separately (flag 0 is read-write) and counts the rows in
        // its song table.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("local_music.db").getPath(), null, 0)) {
            return DatabaseUtils.queryNumEntries(db, "song");
        }
    }

    @Test
    public void localRowTabsPlayerDeleteAndPlaylists() throws Exception {
        // Music gets Harbor Light and Neon Rain, Talk gets Slow River; so folders are Music=2 and
        // Talk=1, and artists are Lena Vale=2 and Kiro Sato=1.
        File harbor = song("Music", "Harbor Light", "Lena Vale");
        song("Music", "Neon Rain", "Kiro Sato");
        File river = song("Talk", "Slow River", "Lena Vale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No permission: the row asks; the grant opens the screen.
        main.findViewById(R.id.local_music).performClick();
        shadowOf(app).getNextStartedActivity(); // the permission screen
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[2]); // 0: granted
        LocalMusicActivity local = next(LocalMusicActivity.class);

        RecyclerView folders = tab(local, 1), artists = tab(local, 2), songs = tab(local, 0);
        // The songs tab is selected last; the wait also checks that the second folder's title is
        // Talk's full path, so folders keep first-seen order.
        until(() -> songs.getChildCount() == 3 && folders.getChildCount() == 2 && river.getParent().equals(text(folders.getChildAt(1), R.id.title)));
        assertEquals("2 songs", text(folders.getChildAt(0), R.id.desc));
        assertEquals("2 songs", text(artists.getChildAt(0), R.id.desc));

        // An artist or a folder lists its songs; a song plays through that list.
        artists.getChildAt(0).performClick();
        RecyclerView sub = next(SubSongsActivity.class).findViewById(R.id.recyclerview);
        assertEquals(2, sub.getAdapter().getItemCount());
        folders.getChildAt(0).performClick();
        sub = next(SubSongsActivity.class).findViewById(R.id.recyclerview);
        ShadowLooper.idleMainLooper();
        // The Music folder lists [Harbor Light, Neon Rain]; row 1 plays Neon Rain, so next wraps
        // to Harbor Light and previous returns to Neon Rain.
        sub.getChildAt(1).performClick();
        LocalPlayingActivity player = next(LocalPlayingActivity.class);
        View p = player.findViewById(android.R.id.content);
        assertEquals("Neon Rain", text(p, R.id.title));
        // mPlayer is private and read by reflection; the play button pauses it.
        MediaPlayer mp = ReflectionHelpers.getField(player, "mPlayer");
        assertTrue(mp.isPlaying());
        p.findViewById(R.id.play).performClick();
        assertFalse(mp.isPlaying());
        p.findViewById(R.id.next).performClick();
        assertEquals("Harbor Light", text(p, R.id.title));
        p.findViewById(R.id.previous).performClick();
        assertEquals("Neon Rain", text(p, R.id.title));

        // Delete: out of every tab, its file, the MediaStore and the song table.
        more(songs.getChildAt(0), R.id.delete);
        confirm();
        until(() -> !harbor.exists() && songTable() == 2 && songs.getChildCount() == 2);
        assertEquals("1 song", text(folders.getChildAt(0), R.id.desc));
        assertEquals("1 song", text(artists.getChildAt(0), R.id.desc));

        // A new playlist: add a song, open, remove it; delete the playlist.
        RecyclerView playlists = tab(local, 3);
        local.findViewById(R.id.rl_create_folder).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("Road");
        confirm();
        until(() -> playlists.getChildCount() == 1);
        assertEquals("Road", text(playlists.getChildAt(0), R.id.folder_name));
        // Row 0 of the songs tab is now Neon Rain; item 0 of the chooser is the only playlist,
        // Road.
        more(tab(local, 0).getChildAt(0), R.id.add_to_playlist);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        tab(local, 3).getChildAt(0).performClick();
        RecyclerView in = next(LocalSubPlaylistAct.class).findViewById(R.id.recyclerview);
        until(() -> in.getChildCount() == 1);
        assertEquals("Neon Rain", text(in.getChildAt(0), R.id.title));
        more(in.getChildAt(0), R.id.delete_from_playlist);
        // Removal updates the list at once, with no wait.
        assertEquals(0, in.getChildCount());
        playlists.getChildAt(0).findViewById(R.id.folder_delete).performClick();
        until(() -> playlists.getChildCount() == 0);
    }

    /**
     * Joins items as name=numbers; for example "Ann=2 songs;Bob=1 song;", so order, names and
     * counts are compared in one string.
     */
    private static String items(List<TempItem> items) {
        StringBuilder b = new StringBuilder();
        for (TempItem i : items) b.append(i.name).append('=').append(i.numbers).append(';');
        return b.toString();
    }

    /** Folders are parent dirs, artists singers, in first-seen order; songs equal by path. */
    @Test
    public void moduleGroupsByFolderAndArtist() throws Exception {
        // Folder names are full parent paths, so these are captured to build the expected strings.
        String a = song("a", "One", "Ann").getParent(), b = song("b", "Two", "Bob").getParent();
        song("a", "Three", "Ann");
        LocalModule module = LocalModule.getInstance();
        module.load(app);
        until(() -> items(module.getArtistsList()).equals("Ann=2 songs;Bob=1 song;"));
        assertEquals(a + "=2 songs;" + b + "=1 song;", items(module.getFoldersList()));
        // A new Song with only Two's path is enough to delete it, so deletion matches by path;
        // folder b and artist Bob disappear with it.
        module.songDelete(song(b + "/Two.mp3"));
        assertEquals(a + "=2 songs;", items(module.getFoldersList()));
        assertEquals("Ann=2 songs;", items(module.getArtistsList()));
    }

    private static Song song(String path) {
        Song s = new Song();
        s.setPath(path);
        return s;
    }

    /** A playlist: songs in the order added, once each, only those in the song table. */
    @Test
    public void dbHelperPlaylists() {
        // /z is only in the first load; the second saveSongs replaces the table without it.
        Song x = song("/x"), y = song("/y"), gone = song("/z");
        saveSongs(Arrays.asList(x, y, gone));
        saveSongs(Arrays.asList(x, y)); // a new load replaces the table
        createLocalFolder("P");
        LocalFolder p = getAllLocalFolder().get(0);
        // Adding y, x, y, gone leaves [y, x]: the second y is ignored, and gone is skipped because
        // the table no longer has it.
        for (Song s : new Song[]{y, x, y, gone}) addSongToFolder(p, s);
        assertEquals(Arrays.asList(y, x), getSongListByFolder(p));
        deletePlaylistSong(p, x);
        assertEquals(Arrays.asList(y), getSongListByFolder(p));
        // After y is deleted from the table and x and y are saved again, the playlist is empty: x
        // was removed just before, and the reload does not restore y.
        deleteSongFromTable(y);
        saveSongs(Arrays.asList(x, y));
        assertTrue(getSongListByFolder(p).isEmpty());
    }
}
