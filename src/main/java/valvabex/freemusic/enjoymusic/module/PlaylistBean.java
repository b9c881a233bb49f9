/*
 * Describes a playlist and, optionally, its songs, and moves it between components as a Parcel:
 * seven strings followed by the song list, each MusicBean written through its own Parcelable code.
 * Values are set through setters after the no-argument constructor; nothing is checked, so any
 * field may be null.
 */
package valvabex.freemusic.enjoymusic.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One online playlist: a genre, a country chart, a search result or a saved playlist. It may
 * carry its songs in musicBeanList.
 */
public class PlaylistBean implements Parcelable {
    private String id;
    private String playlistId;
    private String title;
    private String thumbnail;
    /**
     * Kept as text as given; nothing here parses it as a number.
     */
    private String count;
    private String description;
    private String type;
    /**
     * May be null; writeTypedList writes a null list as such, and it comes back as null, not as an
     * empty list.
     */
    private List<MusicBean> musicBeanList;

    public PlaylistBean() {
    }

    /**
     * Field order here must match writeToParcel exactly; the list comes last and is rebuilt with
     * MusicBean.CREATOR.
     */
    protected PlaylistBean(Parcel in) {
        id = in.readString();
        playlistId = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        count = in.readString();
        description = in.readString();
        type = in.readString();
        musicBeanList = in.createTypedArrayList(MusicBean.CREATOR);
    }

    public static final Creator<PlaylistBean> CREATOR = new Creator<PlaylistBean>() {
        @Override
        public PlaylistBean createFromParcel(Parcel in) {
            return new PlaylistBean(in);
        }

        @Override
        public PlaylistBean[] newArray(int size) {
            return new PlaylistBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(playlistId);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(count);
        dest.writeString(description);
        dest.writeString(type);
        // Writes each song through MusicBean.writeToParcel, so a change to MusicBean's parcel
        // layout changes this one too.
        dest.writeTypedList(musicBeanList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<MusicBean> getMusicBeanList() {
        return musicBeanList;
    }

    public void setMusicBeanList(List<MusicBean> musicBeanList) {
        // Stores the caller's list itself, so later changes the caller makes to it show through
        // getMusicBeanList.
        this.musicBeanList = musicBeanList;
    }

    @Override
    public String toString() {
        // Leaves out thumbnail, description and the songs, so a long playlist still logs as one
        // short line.
        return "PlaylistBean{id='" + id + "', playlistId='" + playlistId + "', title='" + title
                + "', type='" + type + "', count='" + count + "'}";
    }
}
