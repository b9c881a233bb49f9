/*
 * Shows the local playlists in a RecyclerView. Each row remembers its LocalFolder, set on bind,
 * and passes taps to IFolderListener. The delete button removes the playlist from the database
 * itself and then only notifies the listener. Refreshing the rows is left to the listener.
 */
package valvabex.freemusic.enjoymusic.localmusic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalFolder;

import java.util.List;

/**
 * Local playlist rows: a tap opens the playlist; delete removes it from the database and tells the
 * listener, which reloads the list.
 */
public class LocalFolderAdapter extends RecyclerView.Adapter<LocalFolderAdapter.FolderHolder> {

    private Context mContext;
    private List<LocalFolder> mFolderList;
    private IFolderListener mListener;

    public LocalFolderAdapter(Context context, List<LocalFolder> folderList, RecyclerView recyclerView, IFolderListener listener) {
        mContext = context;
        mFolderList = folderList;
        mListener = listener;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(mContext).inflate(R.layout.local_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        // The holder's folder is replaced on every bind, so the click handlers always act on the
        // row that is currently shown.
        holder.folder = mFolderList.get(position);
        holder.name.setText(holder.folder.getFolder_name());
    }

    @Override
    public int getItemCount() {
        return mFolderList.size();
    }

    class FolderHolder extends RecyclerView.ViewHolder {

        TextView name;
        /**
         * Read by the click handlers when a tap happens, not when the holder is created.
         */
        LocalFolder folder;

        FolderHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.folder_name);
            // The listeners are attached once, when the holder is created, and are reused through
            // recycling.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFolderItemClick(folder);
                }
            });
            itemView.findViewById(R.id.folder_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database changes before the listener is told, so a reload in
                    // onFolderDeleteClick no longer sees the deleted playlist.
                    LocalDBHelper.deleteLocalFolder(folder);
                    mListener.onFolderDeleteClick();
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the list.
     */
    public interface IFolderListener {
        void onFolderItemClick(LocalFolder localFolder);

        void onFolderDeleteClick();
    }
}
