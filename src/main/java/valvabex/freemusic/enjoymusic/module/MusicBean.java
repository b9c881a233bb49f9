/*
 * Carries one song's identity and display text between screens and into the player service,
 * writing its five strings to a Parcel and rebuilding them in the same order. Equality and hashing
 * use only videoId, so lists and sets treat two beans with the same id but different titles as one
 * song.
 */
package valvabex.freemusic.enjoymusic.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One online song (a YouTube video). Two beans are the same song when their videoId matches.
 */
public class MusicBean implements Parcelable {
    /**
     * The key of equals and hashCode; two null ids also count as equal.
     */
    private String videoId;
    private String title;
    private String thumbnails;
    private String channelTitle;
    private String duration;

    public MusicBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side alone shifts every
     * field into the wrong slot.
     */
    protected MusicBean(Parcel in) {
        videoId = in.readString();
        title = in.readString();
        thumbnails = in.readString();
        channelTitle = in.readString();
        duration = in.readString();
    }

    public static final Creator<MusicBean> CREATOR = new Creator<MusicBean>() {
        @Override
        public MusicBean createFromParcel(Parcel in) {
            return new MusicBean(in);
        }

        @Override
        public MusicBean[] newArray(int size) {
            return new MusicBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(title);
        dest.writeString(thumbnails);
        dest.writeString(channelTitle);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicBean)) return false;
        String id = ((MusicBean) o).videoId;
        // Other fields are ignored: a bean with videoId "a1" and title "X" equals one with videoId
        // "a1" and title "Y".
        return videoId == null ? id == null : videoId.equals(id);
    }

    @Override
    public int hashCode() {
        // Matches equals: beans equal by id get the same hash, and a null id hashes to 0.
        return videoId == null ? 0 : videoId.hashCode();
    }
}
