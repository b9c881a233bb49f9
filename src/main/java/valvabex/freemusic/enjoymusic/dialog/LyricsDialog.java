/*
 * Shows the artist and title at once, then fills the text field when one asynchronous request
 * through OkHttpUtil finishes. Every outcome ends in show: a network failure, a non-success
 * status, or a body that is not JSON or lacks a lyrics field all give the no-lyrics string. Only a
 * non-empty lyrics value is displayed.
 */
package valvabex.freemusic.enjoymusic.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.net.OkHttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lyrics of one song, fetched from the lyrics endpoint by artist and title; a "no lyrics" line
 * when it has none (404) or cannot be reached.
 */
public class LyricsDialog extends DialogFragment {
    private static final String LYRICS_URL = "https://api.musicdata.example/lyrics";

    public static LyricsDialog newInstance(String artist, String title) {
        LyricsDialog dialog = new LyricsDialog();
        Bundle args = new Bundle();
        args.putString("artist", artist);
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String artist = requireArguments().getString("artist");
        String title = requireArguments().getString("title");
        View view = inflater.inflate(R.layout.dialog_lyrics, container, false);
        ((TextView) view.findViewById(R.id.lyrics_title)).setText(artist + " - " + title);
        final TextView tvLyrics = view.findViewById(R.id.lyrics_text);
        // Resolved here, on the UI thread while the fragment is attached, so the callback never
        // needs getString.
        final String noLyrics = getString(R.string.player_no_lyrics);
        // appendQueryParameter percent-encodes the values, so a title such as "Rock & Roll" stays
        // one parameter instead of splitting at the ampersand.
        String url = Uri.parse(LYRICS_URL).buildUpon()
                .appendQueryParameter("artist", artist)
                .appendQueryParameter("title", title)
                .build().toString();
        OkHttpUtil.request(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(tvLyrics, noLyrics);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String lyrics = "";
                if (response.isSuccessful()) {
                    try {
                        // optString returns an empty string when the key is missing, and the check
                        // below turns that into the no-lyrics text.
                        lyrics = new JSONObject(response.body().string()).optString("lyrics");
                    } catch (JSONException ignored) {
                    }
                }
                // Releases the connection once the body has been read or skipped.
                response.close();
                show(tvLyrics, lyrics.isEmpty() ? noLyrics : lyrics);
            }
        });
        return view;
    }

    private void show(final TextView tvLyrics, final String text) {
        // post runs setText on the view's UI thread, whatever thread the callback arrives on.
        tvLyrics.post(new Runnable() {
            @Override
            public void run() {
                tvLyrics.setText(text);
            }
        });
    }
}
