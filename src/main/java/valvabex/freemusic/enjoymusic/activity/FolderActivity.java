/*
 * Lists the tracks of one local folder, loaded through DBHelper.getVideoByFolder, inside a
 * FolderListFragment, and forwards the play all, shuffle and clear menu actions to that fragment.
 * Callers start it through actionStart, which passes the Folder as a Parcelable extra under the
 * key onCreate reads. Only when SuperSp.isFromFacebook is true does it load a native banner, from
 * Facebook or AdMob depending on FaceBookAdsConfig.isNeedFacebookAd, into the matching container.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.admediation.AdmobConfig;
import valvabex.freemusic.enjoymusic.admediation.AdmobNativeBanner;
import valvabex.freemusic.enjoymusic.admediation.AmListener;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.fragment.FolderListFragment;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.sp.SuperSp;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratalor.fbads.ads.FBListener;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookNativeBanner;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FolderActivity extends BaseActivity {
    /**
     * Filled once in onCreate from the database; the fragment receives a fresh ArrayList copy of
     * it.
     */
    List<MusicBean> mDataList;
    Folder mFolder;

    @BindView(R.id.genres_toolbar)
    Toolbar mGenresToolbar;
    @BindView(R.id.ad_container)
    NativeAdLayout adContainer;
    FolderListFragment mFolderListFragment;
    @BindView(R.id.admob_container)
    LinearLayout admobContainer;


    /**
     * The "FOLDER_NAME" key here must match the getParcelableExtra call in onCreate.
     */
    public static void actionStart(Context context, Folder folder) {
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra("FOLDER_NAME", folder);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            mFolder = getIntent().getParcelableExtra("FOLDER_NAME");
            mDataList = DBHelper.getVideoByFolder(mFolder);
            setSupportActionBar(mGenresToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The folder named "History" is titled with the localized recently-played string; any
            // other folder shows its own name.
            if ("History".equals(mFolder.getFolder_name())) {
                mGenresToolbar.setTitle(getString(R.string.recent_played));
            } else {
                mGenresToolbar.setTitle(mFolder.getFolder_name());
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Reuses a fragment already in the container, such as one restored after recreation,
            // so a second copy is not added.
            Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
            mFolderListFragment = (FolderListFragment) fragment;

            if (fragment == null) {
                mFolderListFragment = FolderListFragment.newInstance(new ArrayList<>(mDataList), mFolder);
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_container, mFolderListFragment)
                        .commitAllowingStateLoss();
            }
        }

        // Ads load only for this condition; otherwise both ad containers are left as the layout
        // defines them.
        if (SuperSp.isFromFacebook(getApplicationContext())) {
            if (FaceBookAdsConfig.isNeedFacebookAd) {
                loadFBAds();
            } else {
                loadAd();
            }
        }

    }


    private void loadAd() {
        AdmobNativeBanner adMobNativeHelper = new AdmobNativeBanner();
        // Every listener callback is empty, so the outcome of the ad request has no effect on the
        // screen.
        adMobNativeHelper.loadNativeAd(FolderActivity.this, AdmobConfig.AD_NATIVE_SPLASH, admobContainer, new AmListener() {
            @Override
            public void failed() {

            }

            @Override
            public void success() {

            }

            @Override
            public void onBannerSuccess(AdView adView) {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    private void loadFBAds() {
        FaceBookNativeBanner faceBookNativeBanner = new FaceBookNativeBanner();
        faceBookNativeBanner.load(FolderActivity.this, adContainer, new FBListener() {
            @Override
            public void failed() {

            }

            @Override
            public void success() {

            }

        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // mFolderListFragment is the fragment that onCreate added, or found restored after a
            // recreation.
            case R.id.menu_play_all:
                if (mFolderListFragment != null) {
                    mFolderListFragment.playAllMusicOrder();
                }
                break;
            case R.id.menu_shuffle:
                if (mFolderListFragment != null) {
                    mFolderListFragment.playAllMusicShuffle();
                }
                break;
            case R.id.menu_clean:
                if (mFolderListFragment != null) {
                    mFolderListFragment.cleanAllItem();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The play_choise2 menu supplies the play all, shuffle and clear item ids handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.play_choise2, menu);
        return true;
    }
}
