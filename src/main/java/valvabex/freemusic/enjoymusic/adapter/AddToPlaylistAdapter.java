/*
 * Adapts FolderAdapter to the one-method FolderListener. It passes no RecyclerView and forwards
 * each folder tap to onFolderClick through a method reference.
 */
package valvabex.freemusic.enjoymusic.adapter;

import android.content.Context;

import valvabex.freemusic.enjoymusic.database.local.bean.Folder;

import java.util.List;

/**
 * The folder rows of the pick-a-folder dialogs (BottomMoreDialog, FetchOnlinePlaylist).
 */
public class AddToPlaylistAdapter extends FolderAdapter {

    public interface FolderListener {
        void onFolderClick(Folder folder);
    }

    public AddToPlaylistAdapter(Context context, List<Folder> folderList, FolderListener listener) {
        super(context, folderList, null, listener::onFolderClick);
    }
}
