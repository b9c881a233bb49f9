/*
 * Holds one chart artist's id, title and thumbnail, plus the artist's tracks. It can be passed
 * between screens as a Parcelable, and the track list is carried along with it.
 */
package valvabex.freemusic.enjoymusic.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One chart artist; musicList holds the artist's top tracks once they are fetched or cached.
 */
public class ArtistBean implements Parcelable {
    private String id;
    private String title;
    private String thumbnail;
    private List<MusicBean> musicList;

    public ArtistBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ArtistBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        // If a null list was written, this reads it back as null rather than as an empty list.
        musicList = in.createTypedArrayList(MusicBean.CREATOR);
    }

    public static final Creator<ArtistBean> CREATOR = new Creator<ArtistBean>() {
        @Override
        public ArtistBean createFromParcel(Parcel in) {
            return new ArtistBean(in);
        }

        @Override
        public ArtistBean[] newArray(int size) {
            return new ArtistBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        // Each MusicBean is written through its own Parcelable methods, which CREATOR uses to read
        // it back.
        dest.writeTypedList(musicList);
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

    public List<MusicBean> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<MusicBean> musicList) {
        this.musicList = musicList;
    }
}
