/*
 * Keeps the device's song list in a single shared instance, along with views of it grouped by
 * parent directory and by singer. load scans MediaStore on a background thread, saves the result
 * through LocalDBHelper, rebuilds the groups and posts MainDataSuccessBus. songDelete removes one
 * song, regroups and posts LocalSongDeleteEvent. The getters return the current objects, which
 * group replaces rather than changes.
 */
package valvabex.freemusic.enjoymusic.localmusic.localdb;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.app.AppContext;
import valvabex.freemusic.enjoymusic.localmusic.local.Song;
import valvabex.freemusic.enjoymusic.localmusic.local.TempItem;
import valvabex.freemusic.enjoymusic.localmusic.playing.bus.LocalSongDeleteEvent;
import valvabex.freemusic.enjoymusic.localmusic.playing.bus.MainDataSuccessBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the device's songs, grouped by folder (the file's parent directory) and by artist, for the
 * local music tabs.
 */
public class LocalModule {

    private static LocalModule sInstance;

    /**
     * Replaced as a whole by load. songDelete changes it in place.
     */
    private List<Song> mSongList = new ArrayList<>();
    private List<TempItem> mFoldersList = new ArrayList<>();
    private List<TempItem> mArtistsList = new ArrayList<>();
    /**
     * LinkedHashMap keeps each group in the order its first song appears in the song list.
     */
    private Map<String, ArrayList<Song>> mFolderMap = new LinkedHashMap<>();
    private Map<String, ArrayList<Song>> mArtistMap = new LinkedHashMap<>();

    public static synchronized LocalModule getInstance() {
        if (sInstance == null) {
            sInstance = new LocalModule();
        }
        return sInstance;
    }

    public List<Song> getSongList() {
        return mSongList;
    }

    public List<TempItem> getFoldersList() {
        return mFoldersList;
    }

    public List<TempItem> getArtistsList() {
        return mArtistsList;
    }

    public Map<String, ArrayList<Song>> getFolderMap() {
        return mFolderMap;
    }

    public Map<String, ArrayList<Song>> getArtistMap() {
        return mArtistMap;
    }

    /**
     * Reads the device's audio off the main thread, keeps it in the song table, then posts
     * MainDataSuccessBus.
     */
    public void load(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Song> songs = new ArrayList<>();
                // The query passes no selection or sort order, so every audio row comes back in
                // the provider's own order.
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID},
                        null, null, null);
                // A null cursor leaves the list empty, and saveSongs then clears the song table.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Song song = new Song();
                        song.name = cursor.getString(0);
                        song.singer = cursor.getString(1);
                        song.setPath(cursor.getString(2));
                        song.setAlbumId(cursor.getLong(3));
                        songs.add(song);
                    }
                    cursor.close();
                }
                // The table is written before the in-memory list changes, and the event is posted
                // last, after both are up to date.
                LocalDBHelper.saveSongs(songs);
                // These assignments happen on the background thread. The event is posted from that
                // same thread.
                mSongList = songs;
                group();
                EventBus.getDefault().post(new MainDataSuccessBus());
            }
        }).start();
    }

    /**
     * Takes the song out of every list and map, then posts LocalSongDeleteEvent.
     */
    public void songDelete(Song song) {
        // Removal matches by path through Song.equals, so any Song object with the same path
        // removes the entry.
        mSongList.remove(song);
        group();
        EventBus.getDefault().post(new LocalSongDeleteEvent());
    }

    /**
     * Rebuilds the folder and artist maps and rows from the song list.
     */
    private void group() {
        // Builds new maps and then swaps them in, so a list that a caller fetched earlier keeps
        // its old contents.
        Map<String, ArrayList<Song>> folderMap = new LinkedHashMap<>();
        Map<String, ArrayList<Song>> artistMap = new LinkedHashMap<>();
        for (Song song : mSongList) {
            // Example: the path "/music/pop/a.mp3" goes under the key "/music/pop".
            add(folderMap, new File(song.getPath()).getParent(), song);
            add(artistMap, song.singer, song);
        }
        // The folder and artist row lists are derived from these maps, so the rows follow the same
        // key order.
        mFolderMap = folderMap;
        mArtistMap = artistMap;
        mFoldersList = toItems(folderMap);
        mArtistsList = toItems(artistMap);
    }

    private static void add(Map<String, ArrayList<Song>> map, String key, Song song) {
        ArrayList<Song> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(song);
    }

    private static List<TempItem> toItems(Map<String, ArrayList<Song>> map) {
        List<TempItem> items = new ArrayList<>();
        for (Map.Entry<String, ArrayList<Song>> entry : map.entrySet()) {
            int count = entry.getValue().size();
            // Example: a key with 3 songs gets the local_song_count plural chosen for the count 3,
            // with 3 filled in.
            items.add(new TempItem(entry.getKey(), AppContext.getAppContext().getResources()
                    .getQuantityString(R.plurals.local_song_count, count, count)));
        }
        return items;
    }
}
