package valvabex.freemusic.enjoymusic.localmusic.local;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.BaseActivity;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalModule;

/**
 * The local music screen: tabs for songs, folders, artists and local playlists. It loads the
 * device's songs once the storage permission is granted, and asks for it when it is not.
 */
public class LocalMusicActivity extends BaseActivity {

    private static final int REQUEST_STORAGE = 25;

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

        final Fragment[] fragments = {new SongFragment(), new FolderFragment(), new ArtistFragment(), new LocalPlaylistFrag()};
        final String[] titles = getResources().getStringArray(R.array.local_tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // All four pages stay created, so each one follows the load and delete events.
        viewPager.setOffscreenPageLimit(fragments.length - 1);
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
        tabs.setupWithViewPager(viewPager);

        // The same storage permission as the home tab's local row asks (the app targets SDK 29).
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LocalModule.getInstance().load(getApplicationContext());
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocalModule.getInstance().load(getApplicationContext());
        }
    }
}
