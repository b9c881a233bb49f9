/*
 * Builds MediaStore content Uris for local songs.
 */
package valvabex.freemusic.enjoymusic.localmusic.localutil;

import android.content.ContentUris;
import android.net.Uri;

/**
 * MediaStore helpers for the local music screens.
 */
public class LocalMusicUtils {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * The album art content Uri of an album.
     */
    public static Uri getSongImageUri(long albumId) {
        // The album id is appended as the last path segment of the album-art Uri.
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }
}
