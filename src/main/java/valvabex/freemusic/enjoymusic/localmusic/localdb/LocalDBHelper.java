/*
 * Stores the device's songs and the user's local playlists in SQLite through static methods that
 * share one helper. saveSongs replaces the whole song table after each scan. Playlist membership
 * lives in folder_song and is keyed by path. folder_song is not cleared when the songs are
 * rescanned, so a playlist read back with getSongListByFolder shows only the paths that are still
 * in the song table.
 */
package valvabex.freemusic.enjoymusic.localmusic.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import valvabex.freemusic.enjoymusic.app.AppContext;
import valvabex.freemusic.enjoymusic.localmusic.local.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The local music database: the device's songs (song table), the local playlists (folder table)
 * and which songs each playlist holds (folder_song, joined to the song table by path).
 */
public class LocalDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "local_music.db";
    private static final String TABLE_SONG = "song";
    private static final String TABLE_FOLDER = "folder";
    private static final String TABLE_FOLDER_SONG = "folder_song";

    /**
     * Created lazily by getDb and replaced whenever the application context changes.
     */
    private static LocalDBHelper sHelper;
    private static Context sContext;

    private LocalDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because path is the primary key, each file is stored at most once.
        db.execSQL("CREATE TABLE " + TABLE_SONG + " (path TEXT PRIMARY KEY, name TEXT, singer TEXT, album_id INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_FOLDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, folder_name TEXT)");
        // The UNIQUE pair means a song can appear in a given playlist only once.
        db.execSQL("CREATE TABLE " + TABLE_FOLDER_SONG + " (folder_id INTEGER, path TEXT, UNIQUE (folder_id, path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * One helper per application context (a new application gets a new helper).
     */
    private static synchronized SQLiteDatabase getDb() {
        Context context = AppContext.getAppContext();
        // The context is compared by reference, so a different context object leads to a new
        // helper.
        if (sHelper == null || sContext != context) {
            sHelper = new LocalDBHelper(context);
            sContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Replaces the song table with the songs just read from the device.
     */
    public static void saveSongs(List<Song> songs) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            // Deleting and re-inserting inside one transaction means a reader never sees a
            // half-written table. An empty list leaves the table empty.
            db.delete(TABLE_SONG, null, null);
            for (Song song : songs) {
                ContentValues values = new ContentValues();
                values.put("path", song.getPath());
                values.put("name", song.name);
                values.put("singer", song.singer);
                values.put("album_id", song.getAlbumId());
                // With REPLACE, a path listed twice keeps only its last entry instead of aborting
                // the transaction.
                db.insertWithOnConflict(TABLE_SONG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // If this line is not reached, for example because an insert threw, endTransaction
            // rolls back and the old rows stay.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes the song out of the song table and out of every playlist.
     */
    public static void deleteSongFromTable(Song song) {
        SQLiteDatabase db = getDb();
        db.delete(TABLE_SONG, "path = ?", new String[]{song.getPath()});
        // Removing the path from folder_song as well means no playlist keeps pointing at the song.
        db.delete(TABLE_FOLDER_SONG, "path = ?", new String[]{song.getPath()});
    }

    public static void createLocalFolder(String name) {
        ContentValues values = new ContentValues();
        values.put("folder_name", name);
        getDb().insert(TABLE_FOLDER, null, values);
    }

    public static void deleteLocalFolder(LocalFolder folder) {
        SQLiteDatabase db = getDb();
        String[] args = {String.valueOf(folder.getId())};
        // The links go first and the folder row second; both deletes use the same id argument.
        db.delete(TABLE_FOLDER_SONG, "folder_id = ?", args);
        db.delete(TABLE_FOLDER, "id = ?", args);
    }

    public static List<LocalFolder> getAllLocalFolder() {
        List<LocalFolder> list = new ArrayList<>();
        // Sorting by the autoincrement id lists playlists in the order they were created.
        Cursor cursor = getDb().query(TABLE_FOLDER, new String[]{"id", "folder_name"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new LocalFolder(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return list;
    }

    public static void addSongToFolder(LocalFolder folder, Song song) {
        ContentValues values = new ContentValues();
        values.put("folder_id", folder.getId());
        values.put("path", song.getPath());
        // IGNORE together with the UNIQUE (folder_id, path) constraint makes adding the same song
        // twice a no-op.
        getDb().insertWithOnConflict(TABLE_FOLDER_SONG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void deletePlaylistSong(LocalFolder folder, Song song) {
        getDb().delete(TABLE_FOLDER_SONG, "folder_id = ? AND path = ?",
                new String[]{String.valueOf(folder.getId()), song.getPath()});
    }

    /**
     * The playlist's songs that are still in the song table, in the order they were added.
     */
    public static List<Song> getSongListByFolder(LocalFolder folder) {
        List<Song> list = new ArrayList<>();
        // The inner join drops playlist entries whose path is no longer in the song table. Sorting
        // by folder_song's rowid gives the order in which the songs were added.
        Cursor cursor = getDb().rawQuery("SELECT s.path, s.name, s.singer, s.album_id FROM " + TABLE_FOLDER_SONG
                        + " f JOIN " + TABLE_SONG + " s ON s.path = f.path WHERE f.folder_id = ? ORDER BY f.rowid",
                new String[]{String.valueOf(folder.getId())});
        while (cursor.moveToNext()) {
            Song song = new Song();
            song.setPath(cursor.getString(0));
            song.name = cursor.getString(1);
            song.singer = cursor.getString(2);
            song.setAlbumId(cursor.getLong(3));
            list.add(song);
        }
        cursor.close();
        return list;
    }
}
