/*
 * Holds one folder row in memory and carries it between screens as a Parcelable, for example
 * inside a Bundle list. The fields mirror the folder table's columns one to one, with id as _id.
 * DBHelper fills them from a cursor and reads them back when inserting or updating. A Folder built
 * with the no-argument constructor has id 0 until createUserFolder sets the real row id.
 */
package valvabex.freemusic.enjoymusic.database.local.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the folder table: a user folder ("FOLDER_TYPE_USER"), a saved online playlist or
 * artist ("FOLDER_TYPE_YOUTUBE", unique_id and db_type tell which), History or Favorite.
 */
public class Folder implements Parcelable {
    /**
     * The row's _id; every DBHelper call that touches songs selects by this value.
     */
    private long id;
    private String folder_name;
    private String folder_type;
    private String thumbnail;
    private String unique_id;
    private String db_type;
    /**
     * Both times are millisecond counts stored as strings, which is how CreateFolderDialog and
     * renameFolder write them.
     */
    private String create_time;
    private String update_time;
    private String playlist_id;

    public Folder() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added to the other at the same position, or every later value shifts.
     */
    protected Folder(Parcel in) {
        id = in.readLong();
        folder_name = in.readString();
        folder_type = in.readString();
        thumbnail = in.readString();
        unique_id = in.readString();
        db_type = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        playlist_id = in.readString();
    }

    /**
     * Used by Parcel and Bundle code to rebuild folders, including whole arrays through newArray.
     */
    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(folder_name);
        dest.writeString(folder_type);
        dest.writeString(thumbnail);
        dest.writeString(unique_id);
        dest.writeString(db_type);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(playlist_id);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getFolder_type() {
        return folder_type;
    }

    public void setFolder_type(String folder_type) {
        this.folder_type = folder_type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getDb_type() {
        return db_type;
    }

    public void setDb_type(String db_type) {
        this.db_type = db_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }
}
