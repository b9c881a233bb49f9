/*
 * Shows the songs of one local folder, which must arrive in the intent under "arg_folder", and
 * lets the user take songs off that list. onCreate binds the views, titles the toolbar with the
 * folder name and starts loadData. loadData reads the folder's songs from LocalDBHelper on a
 * background thread, then initView builds the adapter on the UI thread after a short delay. A
 * delete-from-playlist callback removes the song from the database and from mSongList.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.BaseActivity;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalFolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class LocalSubPlaylistAct extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private LocalSongsAdapter adapter;
    private List<Song> mSongList = new ArrayList<>();
    private LocalFolder mFolder;
    @BindView(R.id.progress)
    ProgressBar progress;

    /**
     * Packs the folder under "arg_folder", the key onCreate reads back; onCreate uses the folder's
     * name right away, so this extra has to be present.
     */
    public static void actionStart(LocalFolder folder, Context context) {
        Intent intent = new Intent(context, LocalSubPlaylistAct.class);
        intent.putExtra("arg_folder", folder);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_sub_playlist);
        // Binding has to follow setContentView so the three @BindView fields resolve against the
        // inflated layout; the toolbar is used on the next lines.
        ButterKnife.bind(this);

        mFolder = getIntent().getParcelableExtra("arg_folder");

        toolbar.setTitle(mFolder.getFolder_name());
        toolbar.setNavigationIcon(R.drawable.g1);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadData();
    }

    private void loadData() {
        progress.setVisibility(View.VISIBLE);

        // The database read runs off the main thread and replaces mSongList with the returned
        // list; views are only touched once control is back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSongList = LocalDBHelper.getSongListByFolder(mFolder);

                LocalSubPlaylistAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The adapter is built 150 ms after the read finishes, so the progress bar
                        // stays visible until then.
                        recyclerview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initView();
                            }
                        }, 150);
                    }
                });
            }
        }).start();
    }

    private void initView() {
        progress.setVisibility(View.GONE);

        adapter = new LocalSongsAdapter(LocalSubPlaylistAct.this, 4, mSongList, null, new LocalSongsAdapter.ILocalListener() {
            @Override
            public void onSongDelete(Song song) {
                //do nothing
            }

            @Override
            public void onSongAddToPlaylist(Song song) {
                //do nothing
            }

            @Override
            public void onSongDeleteFromPlaylist(Song song) {
                // The database row goes first, then the same song is dropped from the in-memory
                // list so its row disappears without a reload.
                LocalDBHelper.deletePlaylistSong(mFolder, song);
                refreshList(song);
            }
        });
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void refreshList(Song song) {
        // Does nothing until initView has built the adapter; List.remove drops only the first
        // element equal to song.
        if (adapter != null) {
            mSongList.remove(song);
            adapter.notifyDataSetChanged();
        }
    }
}
