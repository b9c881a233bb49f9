/*
 * Lists the songs handed in as arguments and turns row taps and the activity's menu actions into
 * queue and database changes. mMusicList is both the adapter's data and the source for playback,
 * so removeMusic and cleanAllItem update the database, then this list, then the adapter. The
 * public methods use fields set in onCreateView, so they need the view to exist first.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.dialog.BottomMoreDialog;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;
import valvabex.freemusic.enjoymusic.util.ImageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The songs of one folder (FolderActivity): a tap plays the folder from that song, "more" opens
 * BottomMoreDialog with removal from this folder; play all, shuffle and clean serve the
 * activity's menu.
 */
public class FolderListFragment extends Fragment {
    private ArrayList<MusicBean> mMusicList;
    private Folder mFolder;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    public static FolderListFragment newInstance(ArrayList<MusicBean> musicList, Folder folder) {
        FolderListFragment fragment = new FolderListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("music_list", musicList);
        bundle.putParcelable("folder", folder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here, not in onCreate, so the fields stay null until the view is first created;
        // each recreation of the view reads the arguments again.
        mMusicList = getArguments().getParcelableArrayList("music_list");
        mFolder = getArguments().getParcelable("folder");
        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_folder_music);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so the empty braces make an anonymous concrete subclass;
                // rows are looked up by id on every bind.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.card_song_list_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MusicBean musicBean = mMusicList.get(position);
                View item = holder.itemView;
                ((TextView) item.findViewById(R.id.tv_title)).setText(musicBean.getTitle());
                ((TextView) item.findViewById(R.id.tv_channel)).setText(musicBean.getChannelTitle());
                ImageUtil.loadImage(getContext(), musicBean.getThumbnails(), item.findViewById(R.id.iv_cover));
                // Hides the favorite icon of the shared row layout; this list offers no favorite
                // toggle.
                item.findViewById(R.id.iv_favorite).setVisibility(View.GONE);
                // The click captures this row's song at bind time and plays the whole current list
                // starting from it.
                item.setOnClickListener(v -> playMusic(mMusicList, musicBean));
                item.findViewById(R.id.iv_more).setOnClickListener(v ->
                        BottomMoreDialog.newInstance(musicBean, true).show(getChildFragmentManager(), "dialog"));
            }

            @Override
            public int getItemCount() {
                return mMusicList.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    /**
     * The queue is replaced by a copy of the list (cleaning this folder leaves the queue alone),
     * with current as the starting track.
     */
    private void playMusic(List<MusicBean> list, MusicBean current) {
        // Clearing first leaves the queue holding only this list.
        QueueLab.getQueueLab().clearQueues();
        QueueLab.getQueueLab().addMusicListToQueue(new ArrayList<>(list), current);
        YTService.start(getActivity(), current);
    }

    public void playAllMusicOrder() {
        if (mMusicList.size() > 0) {
            // An empty folder does nothing; otherwise play starts at the first song on screen.
            playMusic(mMusicList, mMusicList.get(0));
        }
    }

    /**
     * Queues a shuffled copy, so the list on screen keeps its order.
     */
    public void playAllMusicShuffle() {
        if (mMusicList.size() > 0) {
            List<MusicBean> list = new ArrayList<>(mMusicList);
            Collections.shuffle(list);
            // Starts at whatever song the shuffle put first; e.g. on-screen A, B, C may be queued
            // as C, A, B, starting with C.
            playMusic(list, list.get(0));
        }
    }

    public void cleanAllItem() {
        // The database is emptied before the on-screen list, and notifyDataSetChanged then redraws
        // every row.
        DBHelper.clearFolder(mFolder);
        mMusicList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * BottomMoreDialog's "remove from this folder".
     */
    public void removeMusic(MusicBean musicBean) {
        DBHelper.deleteVideoFromFolder(musicBean, mFolder);
        // Removes the first element equal to musicBean; if none matches, the list is unchanged but
        // the database call above has still run.
        mMusicList.remove(musicBean);
        mAdapter.notifyDataSetChanged();
    }
}
