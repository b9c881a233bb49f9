/*
 * Shows one PlaylistBean, passed as a Parcelable extra, through a TopListFragment in
 * R.id.fragment_container. The menu's play-all, shuffle and save items are forwarded to that
 * fragment. A saved Folder is opened by rebuilding a PlaylistBean from its fields. The fragment is
 * created only when the container is empty, so mTopListFragment always points at the instance on
 * screen.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.fragment.TopListFragment;
import valvabex.freemusic.enjoymusic.module.PlaylistBean;

/**
 * The songs of one online playlist (a genre, a country, a search result or a saved playlist) in a
 * TopListFragment; the menu plays them all, shuffles them or saves the playlist.
 */
public class TopListActivity extends BaseActivity {
    /**
     * actionStart and onCreate share this key; both must use it for the bean to arrive.
     */
    private static final String EXTRA_PLAYLIST = "playlist";
    private TopListFragment mTopListFragment;

    public static void actionStart(Context context, PlaylistBean playlistBean) {
        Intent intent = new Intent(context, TopListActivity.class);
        intent.putExtra(EXTRA_PLAYLIST, playlistBean);
        context.startActivity(intent);
    }

    /**
     * A saved playlist folder, turned back into the playlist it was saved from.
     */
    public static void actionStart(Context context, Folder folder) {
        PlaylistBean playlistBean = new PlaylistBean();
        playlistBean.setTitle(folder.getFolder_name());
        // The folder's unique_id fills both id and playlistId, and its db_type becomes the bean's
        // type.
        playlistBean.setId(folder.getUnique_id());
        playlistBean.setPlaylistId(folder.getUnique_id());
        playlistBean.setThumbnail(folder.getThumbnail());
        playlistBean.setType(folder.getDb_type());
        actionStart(context, playlistBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_list);
        // This extra is required: without it playlistBean is null and the setTitle call below
        // throws.
        PlaylistBean playlistBean = getIntent().getParcelableExtra(EXTRA_PLAYLIST);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set after setSupportActionBar, this drawable replaces the default Up arrow.
        toolbar.setNavigationIcon(R.drawable.g1);
        getSupportActionBar().setTitle(playlistBean.getTitle());

        // After recreation the FragmentManager has restored the fragment already.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mTopListFragment = (TopListFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        // Adding the fragment every time would stack a second one over the restored fragment after
        // a rotation.
        if (mTopListFragment == null) {
            mTopListFragment = TopListFragment.newInstance(playlistBean);
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, mTopListFragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.top_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action needs mTopListFragment, which onCreate sets before the menu is created.
        switch (item.getItemId()) {
            // Up closes this screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_play_all:
                mTopListFragment.playAllMusicOrder();
                return true;
            case R.id.menu_shuffle:
                mTopListFragment.playAllMusicShuffle();
                return true;
            case R.id.menu_save:
                mTopListFragment.saveToMyMusic();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
