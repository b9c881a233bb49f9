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
import valvabex.freemusic.enjoymusic.adapter.holder.LoadingHolder;
import valvabex.freemusic.enjoymusic.adapter.listener.ItemListener;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.module.PlaylistBean;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: one row per item (MusicBean rows in card_song_list_item, PlaylistBean rows in
 * playlist_item_playlist, as set by setItemLayoutId), then a LoadingHolder footer showing the
 * LoadState.
 */
public class LoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final ItemListener<T> mListener;
    private int mItemLayoutId;
    private List<T> mDataList = new ArrayList<>();
    private LoadState mLoadState = LoadState.LOADING;

    public LoadingAdapter(Context context, RecyclerView recyclerView, ItemListener<T> listener) {
        mContext = context;
        mRecyclerView = recyclerView;
        mListener = listener;
    }

    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * The footer refresh is posted: callers switch the state from scroll callbacks and from
     * network threads.
     */
    public void setLoadingSate(LoadState loadState) {
        mLoadState = loadState;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(getItemCount() - 1);
            }
        });
    }

    public LoadState getLoadingSate() {
        return mLoadState;
    }

    /**
     * No ad rows are placed in these lists: they hold only their items and the footer, whatever
     * the caller asks.
     */
    public void setEnableAd(boolean enableAd, int adPosition) {
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mDataList.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_load_more, parent, false);
            return new LoadingHolder(view, mListener);
        }
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        if (mItemLayoutId == R.layout.playlist_item_playlist) {
            return new PlaylistHolder(view);
        }
        return new SongHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).setLoadState(mLoadState);
        } else {
            ((ItemHolder) holder).bind(mDataList.get(position));
        }
    }

    /**
     * A row of the list; a tap on it goes to onItemClick.
     */
    private abstract class ItemHolder extends RecyclerView.ViewHolder {
        T mItem;

        ItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> mListener.onItemClick(mItem));
        }

        abstract void bind(T item);
    }

    /**
     * A song: title, channel, duration, cover, a heart (or, with downloads on, a download button)
     * and a more button.
     */
    private class SongHolder extends ItemHolder {
        TextView tvTitle;
        TextView tvChannel;
        TextView tvDuration;
        ImageView ivCover;
        ImageView ivFavorite;
        ImageView ivDownload;

        SongHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvChannel = itemView.findViewById(R.id.tv_channel);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivFavorite = itemView.findViewById(R.id.iv_favorite);
            ivDownload = itemView.findViewById(R.id.iv_download);
            itemView.findViewById(R.id.iv_more).setOnClickListener(v -> mListener.onMoreItemClick(mItem));
            ivFavorite.setOnClickListener(v -> {
                boolean favorite = !DBHelper.isFavoriteVideo((MusicBean) mItem);
                setFavorite(favorite);
                mListener.onFavoriteClick(favorite, mItem);
            });
            // With downloads on, the callers' onFavoriteClick starts a download.
            ivDownload.setOnClickListener(v -> mListener.onFavoriteClick(true, mItem));
        }

        @Override
        void bind(T item) {
            mItem = item;
            MusicBean bean = (MusicBean) item;
            tvTitle.setText(bean.getTitle());
            tvChannel.setText(bean.getChannelTitle());
            tvDuration.setText(bean.getDuration());
            ivCover.setImageDrawable(null);
            ImageUtil.loadImage(mContext, bean.getThumbnails(), ivCover);
            boolean download = SuperSp.isDownloadEnable(mContext);
            ivDownload.setVisibility(download ? View.VISIBLE : View.GONE);
            ivFavorite.setVisibility(download ? View.GONE : View.VISIBLE);
            if (!download) {
                setFavorite(DBHelper.isFavoriteVideo(bean));
            }
        }

        void setFavorite(boolean favorite) {
            ivFavorite.setImageResource(favorite ? R.drawable.ic_favorite : R.drawable.ic_favorite_border_white);
        }
    }

    /**
     * A playlist: title, song count and cover.
     */
    private class PlaylistHolder extends ItemHolder {
        TextView tvTitle;
        TextView tvCount;
        ImageView ivCover;

        PlaylistHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }

        @Override
        void bind(T item) {
            mItem = item;
            PlaylistBean bean = (PlaylistBean) item;
            tvTitle.setText(bean.getTitle());
            tvCount.setText(bean.getCount());
            ivCover.setImageDrawable(null);
            ImageUtil.loadImage(mContext, bean.getThumbnail(), ivCover);
        }
    }
}
