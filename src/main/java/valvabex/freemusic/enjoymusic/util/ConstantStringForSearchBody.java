/*
 * Builds the JSON text by hand; JSONObject.quote adds the quotes and escapes them, so any token
 * stays valid JSON.
 */
package valvabex.freemusic.enjoymusic.util;

import org.json.JSONObject;

/**
 * Request bodies of the YouTube search continuation (youtubei/v1/search).
 */
public class ConstantStringForSearchBody {

    /** The body that asks for the page behind a continuation token. */
    public static String getPlayListBody(String token) {
        return "{\"context\":{\"client\":{\"clientName\":\"WEB\",\"clientVersion\":\"2.20201021.03.00\"}},"
                + "\"continuation\":" + JSONObject.quote(token) + "}";
    }
}
