/*
 * Holds one audio file's title, singer, file path and album id. It is passed between screens as a
 * Parcelable, stored as a row of the song table, and compared by path alone, so lookups and
 * removals in lists match on the file.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file of the device. Two songs are the same song when their paths are equal.
 */
public class Song implements Parcelable {

    public String name;
    public String singer;
    /**
     * The path is the song's identity: equals, hashCode and the song table's primary key all use
     * it.
     */
    private String path;
    private long albumId;

    public Song() {
    }

    /**
     * Reads the fields in the exact order that writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    protected Song(Parcel in) {
        name = in.readString();
        singer = in.readString();
        path = in.readString();
        albumId = in.readLong();
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Song)) {
            return false;
        }
        String other = ((Song) o).path;
        // Example: two Songs with path "/a.mp3" but different names are equal. Two Songs whose
        // paths are both null are also equal.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null path, which keeps it consistent with equals for such songs.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(singer);
        dest.writeString(path);
        dest.writeLong(albumId);
    }
}
