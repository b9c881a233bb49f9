/*
 * Builds a bottom sheet from the arguments set by newInstance: the song as a Parcelable and a flag
 * for the remove row. Tapping a folder saves the song there through DBHelper and closes the sheet.
 * The optional remove row calls back into the parent fragment and then closes.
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
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.fragment.FolderListFragment;
import valvabex.freemusic.enjoymusic.module.MusicBean;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Collections;

/**
 * A song's "more" sheet: adds the song to one of the user's folders. With isShowRemove (shown by
 * a FolderListFragment through its child fragment manager) it also removes the song from that
 * fragment's folder.
 */
public class BottomMoreDialog extends BottomSheetDialogFragment {

    public static BottomMoreDialog newInstance(MusicBean musicBean, boolean isShowRemove) {
        BottomMoreDialog dialog = new BottomMoreDialog();
        Bundle bundle = new Bundle();
        // Kept in the arguments rather than in a field, so the song and the flag survive the
        // fragment being recreated.
        bundle.putParcelable("music", musicBean);
        bundle.putBoolean("remove", isShowRemove);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_my_folders, container, false);
        MusicBean musicBean = getArguments().getParcelable("music");
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.my_add_to_folder);
        if (getArguments().getBoolean("remove")) {
            View remove = view.findViewById(R.id.tv_remove_folder);
            remove.setVisibility(View.VISIBLE);
            remove.setOnClickListener(v -> {
                ((FolderListFragment) getParentFragment()).removeMusic(musicBean);
                dismiss();
            });
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_dialog_folders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Lists only FOLDER_TYPE_USER folders, so History, Favorite and saved playlists are not
        // offered.
        recyclerView.setAdapter(new AddToPlaylistAdapter(getContext(), DBHelper.getUserFolders(), folder -> {
            // Goes through CONFLICT_IGNORE, so a song already in the folder keeps its place and
            // the toast still reports it as added.
            DBHelper.saveListToFolder(Collections.singletonList(musicBean), folder);
            ToastUtil.showMessage(getString(R.string.my_added_to_folder));
            dismiss();
        }));
        return view;
    }
}
