// Stand-in (tests and the start run only) for every web host the app calls; replies computed from catalog.json.
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in (tests and the start run only) for every web host the app calls: www.youtube.com
 * (search and playlist pages with pbj=1, and their youtubei/v1 search and browse continuations),
 * charts.youtube.com (an artist's top tracks), www.googleapis.com (YouTube Data API v3: the user's
 * playlists, playlist items, videos by id and liked videos), api.musicdata.example (playlist JSON
 * files under /ytapi/, /lyrics, /download) and img.musicdata.example (cover images, answered with a
 * small generated PNG). Every reply is computed from stubs/web/catalog.json (read from the working
 * directory) in the shapes the app's parsers read; StandIn routes the JVM's HTTPS calls here.
 */
public final class WebHost implements AutoCloseable {
    public static final String[] HOSTS = {"www.youtube.com", "charts.youtube.com",
            "www.googleapis.com", "api.musicdata.example", "img.musicdata.example"};
    /** Results per search page (videos and playlists). */
    public static final int SEARCH_PAGE = 2;
    /** Songs per YouTube playlist page. */
    public static final int PLAYLIST_PAGE = 4;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String IMG = "https://img.musicdata.example/";

    private final JsonObject catalog;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Object[]> overrides = new CopyOnWriteArrayList<>();
    private StandIn standIn;

    private WebHost(JsonObject catalog) {
        this.catalog = catalog;
    }

    /** Installs the CA, reads the catalog and routes the JVM's HTTPS calls to a new host. */
    public static WebHost start() throws Exception {
        StandIn.certs(HOSTS);
        String text = new String(Files.readAllBytes(Paths.get("stubs/web/catalog.json")),
                StandardCharsets.UTF_8);
        WebHost host = new WebHost(JsonParser.parseString(text).getAsJsonObject());
        host.standIn = StandIn.start(host::handle, HOSTS);
        return host;
    }

    /** Each request seen, in order, as "host path?query". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * From now on, requests to host whose path (with its query) starts with pathPrefix get this
     * code and body.
     */
    public void override(String host, String pathPrefix, int code, String body) {
        overrides.add(0, new Object[]{host, pathPrefix, code, body});
    }

    /** While on, every connection fails at the socket. */
    public void setOffline(boolean offline) {
        standIn.setOffline(offline);
    }

    /** From now on, every answer comes this many milliseconds late. */
    public void setDelay(long millis) {
        standIn.setDelay(millis);
    }

    @Override
    public void close() throws IOException {
        standIn.close();
    }

    private MockResponse handle(String host, RecordedRequest r) {
        String path = r.getPath();
        requests.add(host + " " + path);
        for (Object[] o : overrides) {
            // Overrides are checked before the catalog, newest first, because override inserts at
            // index 0.
            if (o[0].equals(host) && path.startsWith((String) o[1])) {
                return new MockResponse().setResponseCode((Integer) o[2]).setBody((String) o[3]);
            }
        }
        try {
            HttpUrl url = HttpUrl.get("https://" + host + path);
            String body = r.getBody().readUtf8();
            switch (host) {
                case "www.youtube.com":
                    return youtube(url, body);
                case "charts.youtube.com":
                    return json(200, charts(body));
                case "www.googleapis.com":
                    return dataApi(url);
                case "api.musicdata.example":
                    return musicData(url);
                case "img.musicdata.example":
                    return new MockResponse().setHeader("Content-Type", "image/png")
                            .setBody(new Buffer().write(png(path.hashCode())));
                default:
                    return null;
            }
        } catch (RuntimeException e) { // an unreadable URL, request body or token
            // Bad input gets a JSON 400 carrying the exception text.
            return json(400, obj("error", obj("code", 400, "message", String.valueOf(e))));
        }
    }

    // ---- www.youtube.com ----

    private MockResponse youtube(HttpUrl url, String body) {
        switch (url.encodedPath()) {
            case "/results": {
                String query = url.queryParameter("search_query");
                String sp = url.queryParameter("sp");
                // Only an sp starting with this prefix gives video results. Any other value, or
                // none, gives playlists, whatever filter it names.
                String kind = sp != null && sp.startsWith("EgIQAQ") ? "v" : "s";
                return json(200, arr(obj("page", "search"), obj("response", obj("contents",
                        obj("twoColumnSearchResultsRenderer", obj("primaryContents",
                                obj("sectionListRenderer", obj("contents",
                                        searchSections(kind, query == null ? "" : query, 0)))))))));
            }
            case "/youtubei/v1/search": {
                String[] t = token(body);
                return json(200, obj("onResponseReceivedCommands", arr(obj("appendContinuationItemsAction",
                        obj("continuationItems", searchSections(t[0], t[1], Integer.parseInt(t[2])))))));
            }
            case "/playlist": {
                JsonArray items = playlistItems(url.queryParameter("list"), 0);
                JsonObject response;
                if (items == null) {
                    response = obj("alerts", arr(obj("alertRenderer", obj("type", "ERROR",
                            "text", simple("The playlist does not exist.")))));
                } else {
                    JsonObject section = obj("itemSectionRenderer", obj("contents",
                            arr(obj("playlistVideoListRenderer", obj("contents", items)))));
                    JsonObject tab = obj("tabRenderer", obj("content",
                            obj("sectionListRenderer", obj("contents", arr(section)))));
                    response = obj("contents", obj("twoColumnBrowseResultsRenderer",
                            obj("tabs", arr(tab))));
                }
                return json(200, arr(obj("page", "browse"), obj("response", response)));
            }
            case "/youtubei/v1/browse": {
                String[] t = token(body);
                JsonArray items = playlistItems(t[1], Integer.parseInt(t[2]));
                return json(200, obj("onResponseReceivedActions", arr(obj("appendContinuationItemsAction",
                        obj("continuationItems", items == null ? new JsonArray() : items)))));
            }
            default:
                return null;
        }
    }

    /**
     * One search page of videos (kind "v") or playlists ("s"): an item section, then a
     * continuation item when more results follow.
     */
    private JsonArray searchSections(String kind, String query, int offset) {
        List<JsonObject> found = new ArrayList<>();
        if ("v".equals(kind)) {
            for (JsonObject s : list("songs")) {
                // There is no ranking: every query word must occur as a substring of title plus
                // artist. An empty query matches every song.
                if (matches(query, str(s, "title") + " " + str(s, "artist"))) {
                    found.add(obj("videoRenderer", obj("videoId", str(s, "id"),
                            "title", runs(str(s, "title")), "ownerText", runs(str(s, "artist")),
                            "lengthText", simple(duration(s)), "thumbnail", thumbs(cover(s)))));
                }
            }
        } else {
            for (JsonObject p : list("playlists")) {
                if (matches(query, str(p, "title"))) {
                    List<JsonObject> songs = songsOf(p);
                    JsonArray videos = new JsonArray();
                    for (JsonObject s : songs) {
                        videos.add(obj("childVideoRenderer", obj("videoId", str(s, "id"),
                                "title", simple(str(s, "title")))));
                    }
                    found.add(obj("playlistRenderer", obj("playlistId", str(p, "id"),
                            "title", simple(str(p, "title")),
                            "thumbnails", arr(thumbs(IMG + "pl/" + str(p, "id") + ".png")),
                            "videoCount", String.valueOf(songs.size()), "videos", videos)));
                }
            }
        }
        // Each page holds SEARCH_PAGE results. For example, five matches give pages at offsets 0,
        // 2 and 4; the last page holds one item and has no continuation.
        int end = Math.min(offset + SEARCH_PAGE, found.size());
        JsonArray items = new JsonArray();
        for (int i = offset; i < end; i++) {
            items.add(found.get(i));
        }
        JsonArray sections = arr(obj("itemSectionRenderer", obj("contents", items)));
        if (end < found.size()) {
            sections.add(continuation(kind, query, end));
        }
        return sections;
    }

    /** A playlist page from offset: its videos, then a continuation item if more follow; null if unknown. */
    private JsonArray playlistItems(String id, int offset) {
        JsonObject p = playlist(id);
        if (p == null) {
            return null;
        }
        List<JsonObject> songs = songsOf(p);
        int end = Math.min(offset + PLAYLIST_PAGE, songs.size());
        JsonArray items = new JsonArray();
        for (int i = offset; i < end; i++) {
            JsonObject s = songs.get(i);
            items.add(obj("playlistVideoRenderer", obj("videoId", str(s, "id"),
                    "title", simple(str(s, "title")), "shortBylineText", runs(str(s, "artist")),
                    "lengthText", simple(duration(s)), "thumbnail", thumbs(cover(s)))));
        }
        if (end < songs.size()) {
            items.add(continuation("l", id, end));
        }
        return items;
    }

    private static JsonObject continuation(String kind, String key, int offset) {
        // The token is kind, key and offset joined by newlines in unpadded URL-safe Base64, which
        // token() splits back apart.
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(
                (kind + "\n" + key + "\n" + offset).getBytes(StandardCharsets.UTF_8));
        return obj("continuationItemRenderer", obj("continuationEndpoint",
                obj("continuationCommand", obj("token", token))));
    }

    /** The continuation token of a youtubei request body: {kind, key, offset}. */
    private static String[] token(String body) {
        String token = JsonParser.parseString(body).getAsJsonObject().get("continuation").getAsString();
        return new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split("\n", -1);
    }

    // ---- charts.youtube.com ----

    /** The top tracks of the artist named by entity_params_id in the body's "query". */
    private JsonObject charts(String body) {
        String query = JsonParser.parseString(body).getAsJsonObject().get("query").getAsString();
        String id = null;
        for (String part : query.split("&")) {
            if (part.startsWith("entity_params_id=")) {
                id = decode(part.substring("entity_params_id=".length()));
            }
        }
        JsonArray views = new JsonArray();
        for (JsonObject a : list("artists")) {
            if (str(a, "id").equals(id)) {
                for (JsonObject s : list("songs")) {
                    if (str(s, "artist").equals(str(a, "name"))) {
                        views.add(obj("id", str(s, "id"), "title", str(s, "title"),
                                "videoDuration", s.get("duration").getAsInt(),
                                "thumbnail", thumbs(cover(s)), "artists", arr(obj("name", str(s, "artist")))));
                    }
                }
            }
        }
        return obj("contents", obj("sectionListRenderer", obj("contents", arr(obj(
                "musicAnalyticsSectionRenderer", obj("content", obj("videos", arr(obj("videoViews", views)))))))));
    }

    // ---- www.googleapis.com (YouTube Data API v3) ----

    private MockResponse dataApi(HttpUrl url) {
        // No key, OAuth token or pageToken is checked here. Every list comes whole in one reply
        // with no nextPageToken, whereas the YouTube Data API requires credentials and pages its
        // lists.
        JsonArray items = new JsonArray();
        switch (url.encodedPath()) {
            case "/youtube/v3/playlists":
                for (JsonObject p : list("myPlaylists")) {
                    items.add(obj("kind", "youtube#playlist", "id", str(p, "id"), "snippet", obj(
                            "title", str(p, "title"), "thumbnails", obj("high",
                                    obj("url", IMG + "pl/" + str(p, "id") + ".png")))));
                }
                break;
            case "/youtube/v3/playlistItems": {
                JsonObject p = playlist(url.queryParameter("playlistId"));
                if (p == null) {
                    return json(404, obj("error", obj("code", 404, "message", "playlistNotFound")));
                }
                for (JsonObject s : songsOf(p)) {
                    items.add(obj("kind", "youtube#playlistItem",
                            "contentDetails", obj("videoId", str(s, "id"))));
                }
                break;
            }
            case "/youtube/v3/videos": {
                List<String> ids = new ArrayList<>();
                if ("like".equals(url.queryParameter("myRating"))) {
                    for (JsonElement e : catalog.getAsJsonArray("liked")) {
                        ids.add(e.getAsString());
                    }
                } else if (url.queryParameter("id") != null) {
                    for (String id : url.queryParameter("id").split(",")) {
                        ids.add(id);
                    }
                }
                for (String id : ids) {
                    JsonObject s = song(id);
                    if (s != null) {
                        items.add(obj("kind", "youtube#video", "id", id, "snippet", obj(
                                "title", str(s, "title"), "channelTitle", str(s, "artist"),
                                "thumbnails", obj("high", obj("url", cover(s))))));
                    }
                }
                break;
            }
            default:
                return null;
        }
        return json(200, obj("items", items));
    }

    // ---- api.musicdata.example ----

    private MockResponse musicData(HttpUrl url) {
        List<String> seg = url.pathSegments();
        if (seg.size() == 2 && seg.get(0).equals("ytapi") && seg.get(1).endsWith(".json")) {
            String name = seg.get(1).substring(0, seg.get(1).length() - ".json".length());
            for (JsonObject p : list("playlists")) {
                if (p.has("json") && str(p, "json").equals(name)) {
                    JsonArray songs = new JsonArray();
                    for (JsonObject s : songsOf(p)) {
                        songs.add(obj("video_id", str(s, "id"), "title", str(s, "title"),
                                "artists", arr(obj("name", str(s, "artist"))),
                                "thumbnails", arr(obj("url", cover(s))), "duration", duration(s)));
                    }
                    return json(200, songs);
                }
            }
            return json(404, obj("error", "no such playlist file"));
        }
        if (url.encodedPath().equals("/lyrics")) {
            for (JsonObject s : list("songs")) {
                // Artist and title must each match a catalog song exactly, ignoring case.
                if (s.has("lyrics") && str(s, "artist").equalsIgnoreCase(url.queryParameter("artist"))
                        && str(s, "title").equalsIgnoreCase(url.queryParameter("title"))) {
                    return json(200, obj("lyrics", str(s, "lyrics")));
                }
            }
            return json(404, obj("error", "no lyrics"));
        }
        if (url.encodedPath().equals("/download")) {
            JsonObject s = song(url.queryParameter("id"));
            if (s == null) {
                return json(404, obj("error", "unknown id"));
            }
            return new MockResponse().setHeader("Content-Type", "audio/mpeg")
                    .setBody(new Buffer().write(mp3(str(s, "title"), str(s, "artist"))));
        }
        return null;
    }

    // ---- catalog ----

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject song(String id) {
        for (JsonObject s : list("songs")) {
            if (str(s, "id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** A public playlist or one of the user's own, by id. */
    private JsonObject playlist(String id) {
        List<JsonObject> all = list("playlists");
        all.addAll(list("myPlaylists"));
        for (JsonObject p : all) {
            if (str(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private List<JsonObject> songsOf(JsonObject playlist) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : playlist.getAsJsonArray("songs")) {
            out.add(song(e.getAsString()));
        }
        return out;
    }

    /** Each word of the query occurs in the text, ignoring case. */
    private static boolean matches(String query, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!lower.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String duration(JsonObject song) {
        int s = song.get("duration").getAsInt();
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    private static String cover(JsonObject song) {
        return IMG + "vi/" + str(song, "id") + ".png";
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON building ----

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    /** A JSON object from key, value pairs (String, Number or JsonElement values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive((String) v));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    private static JsonObject runs(String text) {
        return obj("runs", arr(obj("text", text)));
    }

    private static JsonObject simple(String text) {
        return obj("simpleText", text);
    }

    private static JsonObject thumbs(String url) {
        return obj("thumbnails", arr(obj("url", url, "width", 480, "height", 360)));
    }

    // ---- generated media ----

    /** A 64x64 PNG of one colour picked from seed. */
    static byte[] png(int seed) {
        int size = 64;
        // Each channel stays between 0x40 and 0xbf, that is 64 to 191, so no seed gives pure black
        // or white.
        int rgb = 0x404040 + (seed & 0x7f7f7f);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            pixels.writeTo(z);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Buffer png = new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new Buffer().writeInt(size).writeInt(size)
                .write(new byte[]{8, 2, 0, 0, 0}).readByteArray()); // 8-bit RGB
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.readByteArray();
    }

    private static void chunk(Buffer out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length).writeUtf8(type).write(data).writeInt((int) crc.getValue());
    }

    /** About a second of silent MPEG-1 Layer III (128 kbit/s, 44.1 kHz, mono) behind an ID3v2.3 tag. */
    static byte[] mp3(String title, String artist) {
        Buffer frames = new Buffer();
        frames.write(id3Frame("TIT2", title)).write(id3Frame("TPE1", artist));
        long size = frames.size();
        Buffer out = new Buffer().writeUtf8("ID3").write(new byte[]{3, 0, 0})
                .write(new byte[]{(byte) (size >> 21 & 0x7f), (byte) (size >> 14 & 0x7f),
                        (byte) (size >> 7 & 0x7f), (byte) (size & 0x7f)}); // sync-safe size
        out.write(frames, size);
        byte[] frame = new byte[417]; // 144 * 128000 / 44100; zero side info and data = silence
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xc0;
        // There are 40 frames of 1152 samples at 44.1 kHz, about 1.04 seconds.
        for (int i = 0; i < 40; i++) {
            out.write(frame);
        }
        return out.readByteArray();
    }

    private static byte[] id3Frame(String id, String text) {
        byte[] value = text.getBytes(StandardCharsets.ISO_8859_1);
        return new Buffer().writeUtf8(id).writeInt(value.length + 1).writeShort(0)
                .writeByte(0).write(value).readByteArray(); // encoding 0: ISO-8859-1
    }
}
