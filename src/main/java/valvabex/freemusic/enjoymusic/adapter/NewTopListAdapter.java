/*
 * Draws a numbered track list from the caller's list of MusicBean items; each rank is the position
 * plus one. Every bind reinstalls the row, more and heart listeners. While
 * SuperSp.isDownloadEnable is on, the heart button becomes a download button. The heart view's
 * selected flag holds the shown favourite state between taps.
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
import valvabex.freemusic.enjoymusic.adapter.listener.ItemListener;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.ImageUtil;

import java.util.List;

/**
 * Ranked track rows (MusicBean items): rank, cover, title, channel, heart (or download while
 * downloads are on) and more.
 */
public class NewTopListAdapter<T> extends RecyclerView.Adapter<NewTopListAdapter.ItemHolder> {
    private Context mContext;
    private List<T> mList;
    private ItemListener<T> mListener;

    /**
     * type is the list kind; 0, track rows, is the only one there is.
     */
    public NewTopListAdapter(Context context, List<T> list, int type, ItemListener<T> listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.new_top_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Every item is cast to MusicBean, so T must be MusicBean or a subclass of it.
        final T item = mList.get(position);
        MusicBean bean = (MusicBean) item;
        // Rank is 1-based, so position 0 shows 1. Ranks follow the current list order, not a
        // stored value.
        holder.mRank.setText(String.valueOf(position + 1));
        holder.mTitle.setText(bean.getTitle());
        holder.mChannel.setText(bean.getChannelTitle());
        ImageUtil.loadImage(mContext, bean.getThumbnails(), holder.mCover);
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(item));
        holder.mMore.setOnClickListener(v -> mListener.onMoreItemClick(item));
        // Checked on every bind. In download mode the icon stays fixed, and a tap goes to
        // onFavoriteClick with false.
        if (SuperSp.isDownloadEnable(mContext)) {
            holder.mFavorite.setImageResource(R.drawable.ic_top_download);
            holder.mFavorite.setOnClickListener(v -> mListener.onFavoriteClick(false, item));
        } else {
            showFavorite(holder.mFavorite, DBHelper.isFavoriteVideo(bean));
            // The view's selected flag carries the current state, and showFavorite flips it first,
            // so the listener gets the new state. For example, tapping an empty heart selects it
            // and sends true.
            holder.mFavorite.setOnClickListener(v -> {
                showFavorite(holder.mFavorite, !v.isSelected());
                mListener.onFavoriteClick(v.isSelected(), item);
            });
        }
    }

    /**
     * Keeps the selected flag and the icon together, so later taps read the state that is shown.
     */
    private static void showFavorite(ImageView view, boolean favorite) {
        view.setSelected(favorite);
        view.setImageResource(favorite ? R.drawable.ic_top_favorite : R.drawable.ic_top_favorite_off);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView mRank, mTitle, mChannel;
        ImageView mCover, mFavorite, mMore;

        ItemHolder(View itemView) {
            super(itemView);
            mRank = itemView.findViewById(R.id.tv_rank);
            mTitle = itemView.findViewById(R.id.tv_title);
            mChannel = itemView.findViewById(R.id.tv_channel);
            mCover = itemView.findViewById(R.id.iv_cover);
            mFavorite = itemView.findViewById(R.id.iv_favorite);
            mMore = itemView.findViewById(R.id.iv_more);
        }
    }
}
