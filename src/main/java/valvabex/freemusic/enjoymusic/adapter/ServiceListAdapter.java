/*
 * Renders the play queue: bindData fills a row from its MusicBean and colours it when the song
 * equals mSelected. setSelectedItemPosition and removeItem change the selection or the shared list
 * and then redraw every row. Heart taps write the favourite straight to DBHelper before telling
 * the listener, and row and more taps pass the row's song through as it is.
 */
package valvabex.freemusic.enjoymusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.module.MusicBean;

import java.util.List;

/**
 * The play queue on the play screen: rows with title, channel, a heart that sets or clears the
 * favourite, and a more button. The playing song's row is highlighted.
 */
public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ItemHolder> {
    private Context mContext;
    /**
     * Kept by reference; removeItem edits this same list, so the caller sees every removal.
     */
    private List<MusicBean> mList;
    /**
     * Used only to scroll the selected row into view.
     */
    private RecyclerView mRecyclerView;
    private IVideoItemListener mListener;
    /**
     * Kept as the song, not the row, so the highlight stays on it when rows above are removed.
     */
    private MusicBean mSelected;

    public ServiceListAdapter(Context context, List<MusicBean> list, RecyclerView recyclerView, IVideoItemListener listener) {
        mContext = context;
        mList = list;
        mRecyclerView = recyclerView;
        mListener = listener;
    }

    /**
     * Highlights the row and scrolls to it; -1 highlights none.
     */
    public void setSelectedItemPosition(int position) {
        // Positions out of range, such as -1 or past the end, clear the highlight. For example,
        // position 3 of a 3-song list selects nothing and skips the scroll.
        mSelected = position >= 0 && position < mList.size() ? mList.get(position) : null;
        // A full redraw is needed because both the old and the new highlighted rows change.
        notifyDataSetChanged();
        if (mSelected != null) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Takes the song off the list if it is still there (the list may be the queue itself).
     */
    public void removeItem(MusicBean video) {
        // List.remove(Object) drops the first entry equal to video and does nothing when there is
        // none.
        mList.remove(video);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_service_list, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView title, channel;
        ImageView heart, more;
        /**
         * The song this holder shows now. The listeners set in the constructor read it at tap
         * time, so a recycled holder needs no new listeners.
         */
        MusicBean video;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.service_item_title);
            channel = itemView.findViewById(R.id.service_item_channel);
            heart = itemView.findViewById(R.id.service_item_heart);
            more = itemView.findViewById(R.id.service_item_more);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(video);
                }
            });
            heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of DBHelper's current one: an unloved song is
                    // saved and a loved one deleted, and then the icon and the listener get the
                    // result.
                    boolean loved = !DBHelper.isFavoriteVideo(video);
                    if (loved) {
                        DBHelper.saveToFavorite(video);
                    } else {
                        DBHelper.deleteFromFavorite(video);
                    }
                    heart.setImageResource(loved ? R.drawable.ic_favorite : R.drawable.ic_favorite_border_white);
                    mListener.onLovedClick(loved, video);
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onMoreItemClick(video);
                }
            });
        }

        void bindData(MusicBean video) {
            this.video = video;
            title.setText(video.getTitle());
            channel.setText(video.getChannelTitle());
            heart.setImageResource(DBHelper.isFavoriteVideo(video) ? R.drawable.ic_favorite : R.drawable.ic_favorite_border_white);
            // equals against mSelected decides the highlight; when mSelected is null, no row
            // matches.
            boolean selected = video.equals(mSelected);
            // Both branches set the background and the text colour, so a recycled row never keeps
            // an old highlight.
            itemView.setBackgroundColor(selected ? ContextCompat.getColor(mContext, R.color.player_row_selected) : Color.TRANSPARENT);
            title.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.holo_orange_light : R.color.white));
        }
    }
}
