/*
 * Backs paged lists of songs or playlists. The item layout id picks the row type, the last
 * position is always a LoadingHolder footer, and one optional ad row sits at mAdPosition.
 * Positions map back to data indexes by skipping the ad row, so getItemCount, getItemViewType and
 * onBindViewHolder must all agree on that layout. Callers set the layout id before the first rows
 * are created, feed pages through setDataList and move the footer through setLoadingSate; all taps
 * go to the shared ItemListener.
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
import valvabex.freemusic.enjoymusic.adapter.holder.LoadingHolder;
import valvabex.freemusic.enjoymusic.adapter.listener.ItemListener;
import valvabex.freemusic.enjoymusic.admediation.AdmobConfig;
import valvabex.freemusic.enjoymusic.admediation.AdmobNativeBanner;
import valvabex.freemusic.enjoymusic.admediation.AmListener;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.module.PlaylistBean;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.ImageUtil;

import com.bratalor.fbads.ads.FBListener;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookNativeBanner;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: one row per item (MusicBean rows in card_song_list_item, PlaylistBean rows in
 * playlist_item_playlist, as set by setItemLayoutId), then a LoadingHolder footer showing the
 * LoadState. With setEnableAd, one native ad row stands at the ad position.
 */
public class LoadingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_AD = 2;

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final ItemListener<T> mListener;
    /**
     * Also picks the holder: playlist_item_playlist gives a PlaylistHolder and any other layout a
     * SongHolder.
     */
    private int mItemLayoutId;
    /**
     * Starts empty, so the footer alone shows before the first page arrives.
     */
    private List<T> mDataList = new ArrayList<>();
    private LoadState mLoadState = LoadState.LOADING;
    private boolean mEnableAd;
    private int mAdPosition;

    public LoadingAdapter(Context context, RecyclerView recyclerView, ItemListener<T> listener) {
        mContext = context;
        mRecyclerView = recyclerView;
        mListener = listener;
    }

    public void setItemLayoutId(int itemLayoutId) {
        mItemLayoutId = itemLayoutId;
    }

    /**
     * The list is kept, not copied, so a caller that appends a page to the same list and calls
     * this again redraws everything.
     */
    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * The footer refresh is posted: callers switch the state from scroll callbacks and from
     * network threads.
     */
    public void setLoadingSate(LoadState loadState) {
        // The state is stored at once, so getLoadingSate reports it before the footer redraws.
        mLoadState = loadState;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The footer index is read when the runnable runs, so it matches the list size at
                // that moment.
                notifyItemChanged(getItemCount() - 1);
            }
        });
    }

    public LoadState getLoadingSate() {
        return mLoadState;
    }

    /**
     * The ad row shows only for users that get native ads (SuperSp.isFromFacebook, as on the
     * other ad screens); the items from adPosition on move down by one.
     */
    public void setEnableAd(boolean enableAd, int adPosition) {
        // Both conditions are fixed at this call; a later change in SuperSp has no effect until
        // this is called again.
        mEnableAd = enableAd && SuperSp.isFromFacebook(mContext);
        mAdPosition = adPosition;
    }

    /**
     * The ad shows only once the data reaches its position. With 5 items and mAdPosition 5 the ad
     * sits just above the footer; with mAdPosition 6 it stays hidden.
     */
    private boolean hasAd() {
        return mEnableAd && mAdPosition <= mDataList.size();
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer, and a second holds the ad row when it is shown: 10
        // items with an ad give 12 positions.
        return mDataList.size() + (hasAd() ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first. With 5 items and mAdPosition 5, position 6 is the footer
        // and position 5 the ad, so the ad never takes the footer's slot.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return hasAd() && position == mAdPosition ? TYPE_AD : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_load_more, parent, false);
            return new LoadingHolder(view, mListener);
        }
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_native_ad, parent, false);
            // The ad loads once, when the holder is created. onBindViewHolder leaves ad rows
            // alone, so a reused ad row keeps whatever this load put in it.
            loadAd(view);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        // The layout id, not the item class, picks the holder, so the layout must match the list's
        // element type or the cast in bind fails.
        if (mItemLayoutId == R.layout.playlist_item_playlist) {
            return new PlaylistHolder(view);
        }
        return new SongHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows after the ad read one index back. With mAdPosition 3, position 4 binds
        // mDataList.get(3) and position 2 binds get(2). Ad rows match neither branch.
        if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).setLoadState(mLoadState);
        } else if (holder.getItemViewType() == TYPE_ITEM) {
            ((ItemHolder) holder).bind(mDataList.get(hasAd() && position > mAdPosition ? position - 1 : position));
        }
    }

    /**
     * The network is picked as on the search screen: Audience Network when
     * FaceBookAdsConfig.isNeedFacebookAd is set, AdMob otherwise.
     */
    private void loadAd(View view) {
        // The flag is read each time an ad holder is created, so a change applies only to ad rows
        // created later.
        if (FaceBookAdsConfig.isNeedFacebookAd) {
            new FaceBookNativeBanner().load(mContext, view.findViewById(R.id.ad_container), new FBListener() {
                @Override
                public void failed() {
                }

                @Override
                public void success() {
                }
            });
        } else {
            // AdMob fills admob_container using the AD_NATIVE_SPLASH unit, while the Facebook path
            // fills ad_container; nothing here reacts to either result.
            new AdmobNativeBanner().loadNativeAd(mContext, AdmobConfig.AD_NATIVE_SPLASH, view.findViewById(R.id.admob_container), new AmListener() {
                @Override
                public void failed() {
                }

                @Override
                public void success() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onBannerSuccess(AdView adView) {
                }
            });
        }
    }

    /**
     * A row of the list; a tap on it goes to onItemClick.
     */
    private abstract class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * bind sets this before any tap can reach it. The click lambdas read it at tap time, so a
         * recycled holder reports its current item.
         */
        T mItem;

        ItemHolder(View itemView) {
            super(itemView);
            // The row click is installed once in the constructor, not on each bind; this works
            // because it reads mItem only when tapped.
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
                // The new state is the opposite of what DBHelper holds now. The heart updates at
                // once, and this holder writes nothing to DBHelper itself; the listener gets the
                // new state.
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
            // Clearing the image first stops a recycled row from showing the previous song's cover
            // while the new one loads.
            ivCover.setImageDrawable(null);
            ImageUtil.loadImage(mContext, bean.getThumbnails(), ivCover);
            // Read on every bind, so a change to the download setting shows as rows are redrawn.
            // Exactly one of the heart and the download button is visible.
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
            // The cover is reset first here too, as in SongHolder.
            ImageUtil.loadImage(mContext, bean.getThumbnail(), ivCover);
        }
    }
}
