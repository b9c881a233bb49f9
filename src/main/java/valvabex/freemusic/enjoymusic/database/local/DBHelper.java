/*
 * Stores the online library in one SQLite database that is reached only through static methods,
 * each of which calls db() for the shared writable handle. Folders are rows of the folder table,
 * and songs are rows of the video table tied to a folder by folder_id. The pair (folder_id,
 * videoId) is unique, which is what the two insert modes rely on. History and Favorite are found
 * by type and name, not by id, while callers pass Folder objects whose id picks the rows. The
 * built-in folders come from onCreate, which runs on the first database open, before any query can
 * read them.
 */
package valvabex.freemusic.enjoymusic.database.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import valvabex.freemusic.enjoymusic.app.AppContext;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.module.MusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The online music database: a folder table (user folders, saved playlists and artists, and the
 * built-in History and Favorite) and a video table (the songs of each folder, one per videoId).
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Marks the two built-in folders; getFoldersToManage and getVideoByFolder both branch on it.
     */
    private static final String TYPE_DEFAULT = "FOLDER_TYPE_DEFAULT";
    private static final String HISTORY = "History";
    private static final String FAVORITE = "Favorite";
    /**
     * Cached helper, rebuilt by db() whenever the application context it was built for changes.
     */
    private static DBHelper sHelper;
    private static Context sContext;

    private DBHelper(Context context) {
        // Opens the database file music.db at schema version 1.
        super(context, "music.db", null, 1);
    }

    /**
     * One helper per application context (a new application, as in each test, opens its own).
     */
    private static synchronized SQLiteDatabase db() {
        if (sHelper == null || sContext != AppContext.getAppContext()) {
            sContext = AppContext.getAppContext();
            sHelper = new DBHelper(sContext);
        }
        // getWritableDatabase on a cached helper returns the database it already opened, so only
        // the first call does the opening work.
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file is first created. create_time and update_time hold millisecond
        // counts as text, while video.time is an integer, so ordering by it is numeric.
        db.execSQL("CREATE TABLE folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_name TEXT, folder_type TEXT,"
                + " thumbnail TEXT, unique_id TEXT, db_type TEXT, create_time TEXT, update_time TEXT, playlist_id TEXT)");
        // UNIQUE (folder_id, videoId) lets one song sit in many folders but only once in each;
        // insertVideo's conflict mode decides what a second insert does.
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER, videoId TEXT, title TEXT,"
                + " thumbnails TEXT, channelTitle TEXT, duration TEXT, time INTEGER, UNIQUE (folder_id, videoId))");
        // On an empty table with AUTOINCREMENT, this order gives History _id 1 and Favorite _id 2;
        // lookups still go by name.
        for (String name : new String[]{HISTORY, FAVORITE}) {
            ContentValues values = new ContentValues();
            values.put("folder_name", name);
            values.put("folder_type", TYPE_DEFAULT);
            db.insert("folder", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the folder and sets its new row id, so songs can be saved into it right away.
     */
    public static void createUserFolder(Folder folder) {
        ContentValues values = new ContentValues();
        values.put("folder_name", folder.getFolder_name());
        values.put("folder_type", folder.getFolder_type());
        values.put("thumbnail", folder.getThumbnail());
        values.put("unique_id", folder.getUnique_id());
        values.put("db_type", folder.getDb_type());
        values.put("create_time", folder.getCreate_time());
        values.put("update_time", folder.getUpdate_time());
        values.put("playlist_id", folder.getPlaylist_id());
        // insert returns the new _id, or -1 if the row could not be written, and that value is
        // stored in the folder either way.
        folder.setId(db().insert("folder", null, values));
    }

    /** The user's folders and the saved playlists and artists (not History or Favorite). */
    public static List<Folder> getFoldersToManage() {
        // In SQL a NULL folder_type makes != yield NULL, so such rows are left out along with the
        // built-in ones.
        return queryFolders("folder_type != ?", TYPE_DEFAULT);
    }

    /** Only FOLDER_TYPE_USER folders. */
    public static List<Folder> getUserFolders() {
        return queryFolders("folder_type = ?", "FOLDER_TYPE_USER");
    }

    public static Folder getHistoryFolder() {
        // get(0) expects the row seeded by onCreate; an empty result throws
        // IndexOutOfBoundsException.
        return queryFolders("folder_type = ? AND folder_name = ?", TYPE_DEFAULT, HISTORY).get(0);
    }

    public static Folder getFavoriteFolder() {
        return queryFolders("folder_type = ? AND folder_name = ?", TYPE_DEFAULT, FAVORITE).get(0);
    }

    private static List<Folder> queryFolders(String selection, String... args) {
        List<Folder> list = new ArrayList<>();
        // Ordered by _id, which is creation order. Try-with-resources closes the cursor even if a
        // column lookup throws.
        try (Cursor c = db().query("folder", null, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                Folder folder = new Folder();
                folder.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                folder.setFolder_name(text(c, "folder_name"));
                folder.setFolder_type(text(c, "folder_type"));
                folder.setThumbnail(text(c, "thumbnail"));
                folder.setUnique_id(text(c, "unique_id"));
                folder.setDb_type(text(c, "db_type"));
                folder.setCreate_time(text(c, "create_time"));
                folder.setUpdate_time(text(c, "update_time"));
                folder.setPlaylist_id(text(c, "playlist_id"));
                list.add(folder);
            }
        }
        return list;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name; a NULL
     * cell comes back as null.
     */
    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * The folder's songs: History and Favorite newest first, other folders in the order added.
     */
    public static List<MusicBean> getVideoByFolder(Folder folder) {
        // Example: History rows A at time 100 and B at 200 read B, A, while a user folder reads A,
        // B. _id breaks the tie when two rows share a millisecond.
        String order = TYPE_DEFAULT.equals(folder.getFolder_type()) ? "time DESC, _id DESC" : "time, _id";
        List<MusicBean> list = new ArrayList<>();
        // Only the five song columns go into MusicBean; folder_id, time and _id stay in the
        // database.
        try (Cursor c = db().query("video", null, "folder_id = ?", new String[]{String.valueOf(folder.getId())}, null, null, order)) {
            while (c.moveToNext()) {
                MusicBean musicBean = new MusicBean();
                musicBean.setVideoId(text(c, "videoId"));
                musicBean.setTitle(text(c, "title"));
                musicBean.setThumbnails(text(c, "thumbnails"));
                musicBean.setChannelTitle(text(c, "channelTitle"));
                musicBean.setDuration(text(c, "duration"));
                list.add(musicBean);
            }
        }
        return list;
    }

    /**
     * A song already in the folder keeps its place (IGNORE) or moves to the newest (REPLACE).
     */
    private static void insertVideo(long folderId, MusicBean musicBean, int conflict) {
        ContentValues values = new ContentValues();
        values.put("folder_id", folderId);
        values.put("videoId", musicBean.getVideoId());
        values.put("title", musicBean.getTitle());
        values.put("thumbnails", musicBean.getThumbnails());
        values.put("channelTitle", musicBean.getChannelTitle());
        values.put("duration", musicBean.getDuration());
        // Wall-clock millis. With REPLACE the old row is deleted and a new one gets this time and
        // a new _id, so it sorts first in History. With IGNORE the old row and its time stay
        // untouched.
        values.put("time", System.currentTimeMillis());
        db().insertWithOnConflict("video", null, values, conflict);
    }

    /**
     * One insert per song with CONFLICT_IGNORE. Songs already in the folder, or repeated within
     * the list, keep their first row; an empty list writes nothing.
     */
    public static void saveListToFolder(List<MusicBean> list, Folder folder) {
        for (MusicBean musicBean : list) {
            insertVideo(folder.getId(), musicBean, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public static void saveToFavorite(MusicBean musicBean) {
        // Each call queries for the Favorite id before inserting.
        insertVideo(getFavoriteFolder().getId(), musicBean, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void deleteFromFavorite(MusicBean musicBean) {
        deleteVideoFromFolder(musicBean, getFavoriteFolder());
    }

    /**
     * Counts matching rows; because the pair is unique, the count is 0 or 1.
     */
    public static boolean isFavoriteVideo(MusicBean musicBean) {
        return DatabaseUtils.queryNumEntries(db(), "video", "folder_id = ? AND videoId = ?",
                new String[]{String.valueOf(getFavoriteFolder().getId()), musicBean.getVideoId()}) > 0;
    }

    /** A song played again moves to the top of History. */
    public static void addToHistory(MusicBean musicBean) {
        // Example: A played at 100, B at 200 and A again at 300 gives the History order A, B.
        insertVideo(getHistoryFolder().getId(), musicBean, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteVideoFromFolder(MusicBean musicBean, Folder folder) {
        // Removes at most one row, given the unique (folder_id, videoId) pair; a song that is not
        // in the folder changes nothing.
        db().delete("video", "folder_id = ? AND videoId = ?", new String[]{String.valueOf(folder.getId()), musicBean.getVideoId()});
    }

    public static void clearFolder(Folder folder) {
        db().delete("video", "folder_id = ?", new String[]{String.valueOf(folder.getId())});
    }

    /**
     * Also changes the passed object, so a screen holding it shows the new name without reloading.
     * update_time is the current millis as text.
     */
    public static void renameFolder(Folder folder, String name) {
        folder.setFolder_name(name);
        folder.setUpdate_time(System.currentTimeMillis() + "");
        ContentValues values = new ContentValues();
        values.put("folder_name", name);
        values.put("update_time", folder.getUpdate_time());
        db().update("folder", values, "_id = ?", new String[]{String.valueOf(folder.getId())});
    }

    public static void deleteFolder(Folder folder) {
        // Songs are deleted first. The schema has no foreign key, so deleting only the folder row
        // would leave its video rows behind.
        clearFolder(folder);
        db().delete("folder", "_id = ?", new String[]{String.valueOf(folder.getId())});
    }
}
