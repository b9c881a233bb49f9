/*
 * Builds the list in onResume from the music folder that DownloadUtil returns, keeping two
 * parallel lists: Song objects for the player and their names for the ArrayAdapter. Index i in one
 * matches index i in the other, so a tapped row's position picks the right Song. The toolbar's up
 * arrow finishes the activity.
 */
package valvabex.freemusic.enjoymusic.download.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.BaseActivity;
import valvabex.freemusic.enjoymusic.localmusic.local.Song;
import valvabex.freemusic.enjoymusic.localmusic.playing.LocalPlayingActivity;
import valvabex.freemusic.enjoymusic.localmusic.playing.LocalQueueLab;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The downloaded songs: the files of the app's music folder. A tap queues them all in the local
 * player and plays the tapped one.
 */
public class DownloadActivity extends BaseActivity {
    private final List<Song> mSongs = new ArrayList<>();
    /**
     * Same order and size as mSongs. The adapter holds this list itself, so it is changed in place
     * and never replaced.
     */
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = findViewById(R.id.download_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.download_list_title);

        ListView listView = findViewById(R.id.lv_downloads);
        // The empty view shows while mNames has no entries.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The whole list goes to the queue in display order, then the tapped song is marked
            // current using the same position.
            LocalQueueLab.getQueueLab().addMusicListToQueue(mSongs);
            LocalQueueLab.getQueueLab().setCurrentSong(mSongs.get(position));
            startActivity(new Intent(this, LocalPlayingActivity.class));
        });
    }

    /**
     * Read again on every return, so downloads finished meanwhile show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSongs.clear();
        mNames.clear();
        // listFiles returns null when the folder is missing or unreadable, and the check below
        // treats that as no downloads.
        File[] files = DownloadUtil.getMusicDir(this).listFiles(f -> f.getName().endsWith(DownloadUtil.SUFFIX));
        if (files != null) {
            // Sorted by path string, which within one folder means by file name.
            Arrays.sort(files);
            for (File file : files) {
                Song song = new Song();
                // Strips the suffix, so a file named "Track" followed by SUFFIX becomes "Track".
                // The singer is unknown because only the file name is read.
                song.name = file.getName().substring(0, file.getName().length() - DownloadUtil.SUFFIX.length());
                song.singer = getString(R.string.download_unknown_singer);
                song.setPath(file.getPath());
                mSongs.add(song);
                mNames.add(song.name);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
