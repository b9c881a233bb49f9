/*
 * Walks one fixed path in a charts JSON reply down to its list of video entries and turns each
 * entry into a MusicBean. It then stores the finished list, inside the ArtistBean, as Gson JSON
 * through SuperSp.setArtistCache.
 */
package valvabex.freemusic.enjoymusic.util;

import android.content.Context;

import valvabex.freemusic.enjoymusic.module.ArtistBean;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.sp.SuperSp;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the replies of the YouTube charts site.
 */
public class TopChartsUtil {

    /**
     * The artist's top tracks from a charts browse reply. They become the artist's musicList, and
     * the artist is stored as the artist cache. Throws on a reply of another shape.
     */
    public static List<MusicBean> parseArtistData(String country, String json, ArtistBean artistBean, Context context) throws JSONException {
        // Each getJSONObject or getJSONArray throws JSONException when its key or index is
        // missing, so any change in the reply's nesting fails here.
        JSONArray videoViews = new JSONObject(json).getJSONObject("contents").getJSONObject("sectionListRenderer")
                .getJSONArray("contents").getJSONObject(0).getJSONObject("musicAnalyticsSectionRenderer")
                .getJSONObject("content").getJSONArray("videos").getJSONObject(0).getJSONArray("videoViews");
        List<MusicBean> list = new ArrayList<>();
        for (int i = 0; i < videoViews.length(); i++) {
            JSONObject video = videoViews.getJSONObject(i);
            JSONArray thumbnails = video.getJSONObject("thumbnail").getJSONArray("thumbnails");
            MusicBean bean = new MusicBean();
            // The reply's "id" becomes videoId.
            bean.setVideoId(video.getString("id"));
            bean.setTitle(video.getString("title"));
            bean.setChannelTitle(video.getJSONArray("artists").getJSONObject(0).getString("name"));
            // videoDuration is in seconds: 200 becomes "3:20".
            bean.setDuration(Utils.formatDuration(video.getInt("videoDuration")));
            // Takes the last entry of the thumbnails array.
            bean.setThumbnails(thumbnails.getJSONObject(thumbnails.length() - 1).getString("url"));
            list.add(bean);
        }
        // The cache is written only after every entry has parsed, so a failure part way through
        // caches nothing.
        artistBean.setMusicList(list);
        SuperSp.setArtistCache(artistBean.getId(), new Gson().toJson(artistBean));
        return list;
    }
}
