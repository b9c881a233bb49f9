package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.localmusic.local.LocalMusicActivity;
import valvabex.freemusic.enjoymusic.localmusic.local.LocalSubPlaylistAct;
import valvabex.freemusic.enjoymusic.localmusic.local.Song;
import valvabex.freemusic.enjoymusic.localmusic.local.SubSongsActivity;
import valvabex.freemusic.enjoymusic.localmusic.local.TempItem;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalFolder;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalModule;
import valvabex.freemusic.enjoymusic.localmusic.playing.LocalPlayingActivity;

/** Issue 9: the home tab's local row, the local music tabs, the local player, delete and local playlists. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    /** The device's audio rows (MediaStore columns), served by MediaStoreStandIn. */
    static final List<ContentValues> ROWS = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The "media" provider: lists ROWS, deletes a row by its DATA path. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            for (ContentValues v : ROWS) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) row[i] = v.get(columns[i]);
                c.addRow(row);
            }
            return c;
        }
        @Override public int delete(Uri uri, String sel, String[] args) {
            return ROWS.removeIf(v -> v.getAsString(Media.DATA).equals(args[0])) ? 1 : 0;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        ROWS.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** A song file the device holds: written, listed in the MediaStore, playable. */
    private File song(String folder, String title, String artist) throws Exception {
        File f = new File(app.getFilesDir(), folder + "/" + title + ".mp3");
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        ContentValues v = new ContentValues();
        v.put(Media.TITLE, title);
        v.put(Media.ARTIST, artist);
        v.put(Media.DATA, f.getPath());
        v.put(Media.ALBUM_ID, 1L);
        ROWS.add(v);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return f;
    }

    private static void until(BooleanSupplier cond) {
        TestUtil.waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return cond.getAsBoolean();
        });
    }

    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View page(LocalMusicActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        ViewPager pager = a.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row's more button, then the popup item. */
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
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("local_music.db").getPath(), null, 0)) {
            return DatabaseUtils.queryNumEntries(db, "song");
        }
    }

    @Test
    public void localRowTabsPlayerDeleteAndPlaylists() throws Exception {
        File harbor = song("Music", "Harbor Light", "Lena Vale");
        song("Music", "Neon Rain", "Kiro Sato");
        File river = song("Podcasts", "Slow River", "Lena Vale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permission the row asks for it; the grant opens the screen.
        main.findViewById(R.id.local_music).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(ask.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        int[] granted = new int[ask.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        LocalMusicActivity local = next(LocalMusicActivity.class);

        RecyclerView folders = page(local, 1).findViewById(R.id.recyclerview);
        RecyclerView artists = page(local, 2).findViewById(R.id.recyclerview);
        RecyclerView songs = page(local, 0).findViewById(R.id.recyclerview);
        until(() -> count(songs) == 3 && count(folders) == 2 && harbor.getParent().equals(text(row(folders, 0), R.id.title)));
        assertEquals("Neon Rain", text(row(songs, 1), R.id.title));
        assertEquals("Kiro Sato", text(row(songs, 1), R.id.desc));
        assertEquals("2 songs", text(row(folders, 0), R.id.desc));
        assertEquals(river.getParent(), text(row(folders, 1), R.id.title));
        assertEquals("1 song", text(row(folders, 1), R.id.desc));
        assertEquals("Lena Vale", text(row(artists, 0), R.id.title));
        assertEquals("2 songs", text(row(artists, 0), R.id.desc));
        assertEquals("Kiro Sato", text(row(artists, 1), R.id.title));

        // A folder opens its songs; a song plays through that list.
        row(folders, 0).performClick();
        SubSongsActivity sub = next(SubSongsActivity.class);
        RecyclerView subList = sub.findViewById(R.id.recyclerview);
        ShadowLooper.idleMainLooper();
        assertEquals(2, count(subList));
        row(subList, 1).performClick();
        LocalPlayingActivity player = next(LocalPlayingActivity.class);
        assertEquals("Neon Rain", text(player.getWindow().getDecorView(), R.id.title));
        MediaPlayer mp = ReflectionHelpers.getField(player, "mPlayer");
        assertTrue(mp.isPlaying());
        player.findViewById(R.id.play).performClick();
        assertFalse(mp.isPlaying());
        assertEquals("Play", text(player.getWindow().getDecorView(), R.id.play));
        player.findViewById(R.id.next).performClick();
        assertEquals("Harbor Light", text(player.getWindow().getDecorView(), R.id.title));
        mp = ReflectionHelpers.getField(player, "mPlayer");
        assertEquals(DataSource.toDataSource(harbor.getPath()), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        player.findViewById(R.id.previous).performClick();
        assertEquals("Neon Rain", text(player.getWindow().getDecorView(), R.id.title));
        // An artist opens its songs too.
        row(artists, 0).performClick();
        assertEquals(2, count(next(SubSongsActivity.class).findViewById(R.id.recyclerview)));

        // Delete, confirmed: out of every tab, the file, the MediaStore and the song table.
        page(local, 0);
        more(row(songs, 0), R.id.delete);
        confirm();
        until(() -> !harbor.exists() && songTable() == 2);
        assertEquals(2, count(songs));
        assertEquals("Neon Rain", text(row(songs, 0), R.id.title));
        assertEquals("1 song", text(row(folders, 0), R.id.desc));
        assertEquals("1 song", text(row(artists, 0), R.id.desc));
        assertEquals(2, ROWS.size());

        // A new playlist; add a song; open it; remove the song; delete the playlist.
        View lists = page(local, 3);
        RecyclerView playlists = lists.findViewById(R.id.recyclerview);
        until(() -> lists.findViewById(R.id.rl_create_folder).getVisibility() == View.VISIBLE);
        lists.findViewById(R.id.rl_create_folder).performClick();
        MaterialDialog create = (MaterialDialog) ShadowDialog.getLatestDialog();
        create.getInputEditText().setText("Road");
        confirm();
        until(() -> count(playlists) == 1);
        assertEquals("Road", text(row(playlists, 0), R.id.folder_name));
        page(local, 0);
        more(row(songs, 0), R.id.add_to_playlist);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        pick.getListView().performItemClick(null, 0, 0);
        page(local, 3);
        row(playlists, 0).performClick();
        LocalSubPlaylistAct open = next(LocalSubPlaylistAct.class);
        RecyclerView inList = open.findViewById(R.id.recyclerview);
        until(() -> count(inList) == 1);
        assertEquals("Neon Rain", text(row(inList, 0), R.id.title));
        more(row(inList, 0), R.id.delete_from_playlist);
        assertEquals(0, count(inList));
        LocalFolder road = LocalDBHelper.getAllLocalFolder().get(0);
        assertTrue(LocalDBHelper.getSongListByFolder(road).isEmpty());
        row(playlists, 0).findViewById(R.id.folder_delete).performClick();
        until(() -> count(playlists) == 0);
        assertTrue(LocalDBHelper.getAllLocalFolder().isEmpty());
    }

    private static Song song(String path, String singer) {
        Song s = new Song();
        s.setPath(path);
        s.name = new File(path).getName();
        s.singer = singer;
        return s;
    }

    private static String items(List<TempItem> items) {
        StringBuilder b = new StringBuilder();
        for (TempItem i : items) b.append(i.name).append('=').append(i.numbers).append(';');
        return b.toString();
    }

    /** Folders are the parent directories and artists the singers, in first-seen order, with counts. */
    @Test
    public void moduleGroupsByFolderAndArtist() throws Exception {
        String a = song("a", "One", "Ann").getParent(), b = song("b", "Two", "Bob").getParent();
        song("a", "Three", "Ann");
        LocalModule module = LocalModule.getInstance();
        List<TempItem> before = module.getArtistsList();
        module.load(app);
        until(() -> module.getArtistsList() != before);
        assertEquals(3, module.getSongList().size());
        assertEquals(a + "=2 songs;" + b + "=1 song;", items(module.getFoldersList()));
        assertEquals("Ann=2 songs;Bob=1 song;", items(module.getArtistsList()));
        assertEquals("Three", module.getFolderMap().get(a).get(1).name);
        assertEquals(3, songTable());

        // A song is the same song by its path: deleting it empties Bob and folder b.
        module.songDelete(song(b + "/Two.mp3", null));
        assertEquals(2, module.getSongList().size());
        assertEquals(a + "=2 songs;", items(module.getFoldersList()));
        assertEquals("Ann=2 songs;", items(module.getArtistsList()));
        assertFalse(module.getArtistMap().containsKey("Bob"));
    }

    /** Playlists keep the order of adding, once each, only songs still in the song table. */
    @Test
    public void dbHelperPlaylists() {
        Song x = song("/m/x.mp3", "A"), y = song("/m/y.mp3", "B"), gone = song("/m/z.mp3", "C");
        LocalDBHelper.saveSongs(Arrays.asList(x, y, gone));
        LocalDBHelper.saveSongs(Arrays.asList(x, y)); // a new load replaces the table
        LocalDBHelper.createLocalFolder("P");
        LocalDBHelper.createLocalFolder("Q");
        List<LocalFolder> all = LocalDBHelper.getAllLocalFolder();
        assertEquals("P", all.get(0).getFolder_name());
        LocalFolder p = all.get(0), q = all.get(1);
        LocalDBHelper.addSongToFolder(p, y);
        LocalDBHelper.addSongToFolder(p, x);
        LocalDBHelper.addSongToFolder(p, y);
        LocalDBHelper.addSongToFolder(p, gone);
        LocalDBHelper.addSongToFolder(q, y);
        assertEquals(Arrays.asList(y, x), LocalDBHelper.getSongListByFolder(p));
        assertEquals("B", LocalDBHelper.getSongListByFolder(p).get(0).singer);

        LocalDBHelper.deletePlaylistSong(p, x);
        assertEquals(Arrays.asList(y), LocalDBHelper.getSongListByFolder(p));
        LocalDBHelper.deleteSongFromTable(y);
        assertTrue(LocalDBHelper.getSongListByFolder(p).isEmpty());
        assertTrue(LocalDBHelper.getSongListByFolder(q).isEmpty());
        LocalDBHelper.deleteLocalFolder(q);
        assertEquals(Arrays.asList("P"), Arrays.asList(LocalDBHelper.getAllLocalFolder().get(0).getFolder_name()));
    }
}
