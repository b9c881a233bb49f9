/*
 * Carries a playlist's id and name between screens as a Parcelable. The id is the key that
 * LocalDBHelper uses for both the folder and the folder_song tables.
 */
package valvabex.freemusic.enjoymusic.localmusic.localdb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local playlist: a row of LocalDBHelper's folder table.
 */
public class LocalFolder implements Parcelable {

    private long id;
    private String folder_name;

    public LocalFolder(long id, String folder_name) {
        this.id = id;
        this.folder_name = folder_name;
    }

    /**
     * Reads in the same order that writeToParcel writes: the id first, then the name.
     */
    protected LocalFolder(Parcel in) {
        id = in.readLong();
        folder_name = in.readString();
    }

    public static final Creator<LocalFolder> CREATOR = new Creator<LocalFolder>() {
        @Override
        public LocalFolder createFromParcel(Parcel in) {
            return new LocalFolder(in);
        }

        @Override
        public LocalFolder[] newArray(int size) {
            return new LocalFolder[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(folder_name);
    }
}
