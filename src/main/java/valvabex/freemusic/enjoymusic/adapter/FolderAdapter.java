/*
 * Shows each Folder of the caller's list as an item_my_folder row with its name and cover, and
 * reports taps through IFolderListener. The list is kept by reference and not copied, so the
 * caller edits it and then notifies this adapter.
 */
package valvabex.freemusic.enjoymusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.util.ImageUtil;

import java.util.List;

/**
 * Folder rows (cover and name); a tap hands the folder to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<Folder> mFolderList;
    private final IFolderListener mListener;

    public interface IFolderListener {
        void onFolderItemClick(Folder folder);
    }

    public FolderAdapter(Context context, List<Folder> folderList, RecyclerView recyclerView, IFolderListener listener) {
        mContext = context;
        mFolderList = folderList;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_folder, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Folder folder = mFolderList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_folder_name)).setText(folder.getFolder_name());
        ImageView cover = holder.itemView.findViewById(R.id.iv_folder_cover);
        // A null thumbnail falls back to the bundled folder icon, which also replaces any image
        // left on a recycled row.
        if (folder.getThumbnail() != null) {
            ImageUtil.loadImage(mContext, folder.getThumbnail(), cover);
        } else {
            cover.setImageResource(R.drawable.ic_floder);
        }
        // The listener is set on every bind, so the lambda holds this position's folder rather
        // than the folder the recycled row showed before.
        holder.itemView.setOnClickListener(v -> mListener.onFolderItemClick(folder));
    }

    @Override
    public int getItemCount() {
        return mFolderList.size();
    }
}
