/*
 * Lists folders supplied by the caller in a bottom sheet, using the same layout and adapter as the
 * add-to-folder sheet. The folders travel in the arguments as a Parcelable list. What a tap does
 * is set separately through setFolderListener.
 */
package valvabex.freemusic.enjoymusic.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.adapter.AddToPlaylistAdapter;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * The user's YouTube playlists to import; a tap hands the folder to the listener and closes.
 */
public class FetchOnlinePlaylist extends BottomSheetDialogFragment {
    /**
     * Receives the tapped folder. It is held only in this field, so setFolderListener has to be
     * called before the user can tap a row.
     */
    private AddToPlaylistAdapter.FolderListener mFolderListener;

    public static FetchOnlinePlaylist newInstance(ArrayList<Folder> folders) {
        FetchOnlinePlaylist dialog = new FetchOnlinePlaylist();
        Bundle bundle = new Bundle();
        // A copy: the caller clears its list from a worker thread once the import is done.
        bundle.putParcelableArrayList("folders", new ArrayList<>(folders));
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setFolderListener(AddToPlaylistAdapter.FolderListener folderListener) {
        mFolderListener = folderListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_folders, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.my_youtube_playlists);
        // The folders are read back in the order given, and the adapter shows them in that order.
        ArrayList<Folder> folders = getArguments().getParcelableArrayList("folders");
        RecyclerView recyclerView = view.findViewById(R.id.rv_dialog_folders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AddToPlaylistAdapter(getContext(), folders, folder -> {
            // The listener runs before dismiss, so it gets the folder while the sheet is still
            // attached.
            mFolderListener.onFolderClick(folder);
            dismiss();
        }));
        return view;
    }
}
