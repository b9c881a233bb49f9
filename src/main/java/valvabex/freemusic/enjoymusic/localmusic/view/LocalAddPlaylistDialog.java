/*
 * Shows the local playlists for one song passed in the arguments; tapping a name adds the song to
 * that playlist. The playlists are read from the database each time the dialog is built. When
 * there are none, a message is shown instead of a list.
 */
package valvabex.freemusic.enjoymusic.localmusic.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.localmusic.local.Song;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalFolder;

import java.util.List;

/**
 * Lists the local playlists; a tap adds the song to that playlist and closes.
 */
public class LocalAddPlaylistDialog extends DialogFragment {

    private static final String ARG_SONG = "arg_song";

    public static LocalAddPlaylistDialog newInstance(Song song) {
        LocalAddPlaylistDialog dialog = new LocalAddPlaylistDialog();
        Bundle args = new Bundle();
        // Storing the song in the arguments lets it survive the fragment being recreated.
        args.putParcelable(ARG_SONG, song);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires the arguments that newInstance sets; a dialog created another way fails here.
        final Song song = requireArguments().getParcelable(ARG_SONG);
        final List<LocalFolder> folders = LocalDBHelper.getAllLocalFolder();
        // names[i] and folders.get(i) refer to the same playlist, which is why `which` in the
        // click handler can index folders.
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = folders.get(i).getFolder_name();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.local_add_to_playlist);
        // An AlertDialog cannot show a message and an item list together, so the empty case uses
        // the message alone.
        if (folders.isEmpty()) {
            builder.setMessage(R.string.local_no_playlist);
        } else {
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // AlertDialog closes itself after an item tap. Adding a song that is already
                    // in the playlist changes nothing.
                    LocalDBHelper.addSongToFolder(folders.get(which), song);
                }
            });
        }
        return builder.create();
    }
}
