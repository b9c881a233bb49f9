/*
 * Removes a song's audio file from storage and from MediaStore.
 */
package valvabex.freemusic.enjoymusic.localmusic.localutil;

import android.content.Context;
import android.provider.MediaStore;

import valvabex.freemusic.enjoymusic.localmusic.local.Song;

import java.io.File;

/**
 * File work for local songs.
 */
public class LocalUtil {

    /**
     * Deletes the song's file and its MediaStore row. The callers take it out of LocalModule and
     * the song table themselves.
     */
    public static void deleteSongFile(Context context, Song song) {
        // The boolean result of File.delete is not checked, so the MediaStore row is deleted
        // whether or not the file went away.
        new File(song.getPath()).delete();
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + " = ?", new String[]{song.getPath()});
    }
}
