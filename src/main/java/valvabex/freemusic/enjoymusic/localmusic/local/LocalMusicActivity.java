/*
 * Shows the local music screen: a toolbar with a back icon and a ViewPager with four tabs for
 * songs, folders, artists and playlists. Each time the screen is created it also starts a fresh
 * scan of the device's audio in LocalModule. The tabs learn about the result from the events that
 * LocalModule posts.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.BaseActivity;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalModule;

/**
 * The local music screen: tabs for songs, folders, artists and local playlists. It loads the
 * device's songs.
 */
public class LocalMusicActivity extends BaseActivity {

    /**
     * Callers need only a Context; the screen takes no extras.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, LocalMusicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.local_music_title);
        toolbar.setNavigationIcon(R.drawable.g1);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The order here must match the order of the local_tabs string array, because page i takes
        // its title from titles[i]. That array needs at least four entries.
        final Fragment[] fragments = {new SongFragment(), new FolderFragment(), new ArtistFragment(), new LocalPlaylistFrag()};
        final String[] titles = getResources().getStringArray(R.array.local_tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // All four pages stay created, so each one follows the load and delete events.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        // With this behaviour only the page on screen is resumed; the other kept pages stay at
        // STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Creates one tab for each adapter page, using getPageTitle for the tab labels.
        tabs.setupWithViewPager(viewPager);

        // The home tab's local row opens this screen once the storage permission is granted.
        LocalModule.getInstance().load(getApplicationContext());
    }
}
