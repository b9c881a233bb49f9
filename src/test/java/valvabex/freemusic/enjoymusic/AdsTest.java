/*
 * Runs under Robolectric with WebHost serving the screens' network data. checkScreens sets the
 * "from_facebook" preference and FaceBookAdsConfig.isNeedFacebookAd, then opens each screen that
 * carries ads. For each screen it keeps a name with its Facebook and AdMob containers. It idles
 * the main looper once, then expects only the chosen network's containers filled and all others
 * empty. The interstitial test listens for AdEvent on EventBus and walks both interstitials
 * through showing, the minimum time between shows and reloading.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratalor.fbads.AdEvent;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;
import com.facebook.ads.AdOptionsView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.FolderActivity;
import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.activity.NewArtistListActivity;
import valvabex.freemusic.enjoymusic.activity.SearchActivity;
import valvabex.freemusic.enjoymusic.admediation.AdmobInterstitialSingleton;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.localmusic.local.LocalMusicActivity;
import valvabex.freemusic.enjoymusic.localmusic.local.LocalPlaylistFrag;
import valvabex.freemusic.enjoymusic.localmusic.local.SongFragment;
import valvabex.freemusic.enjoymusic.module.ArtistBean;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.module.PlaylistBean;
import valvabex.freemusic.enjoymusic.player.PlayActivity;
import valvabex.freemusic.enjoymusic.player.YTService;
import valvabex.freemusic.enjoymusic.radio.RadioPlaying;

/**
 * Ads through the stand-ins: every screen that loads native ads shows the house ad of the network
 * FaceBookAdsConfig.isNeedFacebookAd picks (none without the "from_facebook" flag), and the
 * interstitials post their events and keep their intervals.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Which network's containers should hold an ad; NONE expects every container empty.
     */
    private static final int NONE = 0, ADMOB = 1, FACEBOOK = 2;
    /**
     * Filled by onAdEvent; EventBus's default mode delivers on the posting thread, so events are
     * in the list as soon as a show call returns.
     */
    private final List<AdEvent.AdStatus> events = new ArrayList<>();

    @After
    public void tearDown() {
        // The flag is static and would carry over into the next test in the same JVM.
        FaceBookAdsConfig.isNeedFacebookAd = false;
    }

    @Test
    public void admobOnEveryScreen() throws Exception {
        // With from_facebook set and Facebook not needed, only AdMob fills the screens.
        checkScreens(true, false, ADMOB);
    }

    @Test
    public void facebookOnEveryScreen() throws Exception {
        checkScreens(true, true, FACEBOOK);
    }

    @Test
    public void noAdsWithoutTheFlag() throws Exception {
        // Without from_facebook, nothing shows even though Facebook is marked as needed.
        checkScreens(false, true, NONE);
    }

    @Test
    public void interstitialsPostEventsAndKeepTheirInterval() throws Exception {
        // Other tests may have left a singleton whose reload was dropped with their looper.
        for (Class<?> c : new Class<?>[]{FaceBookInterstitial.class, AdmobInterstitialSingleton.class}) {
            // Clears the private static singletons, so getInstance below builds new ones and loads
            // again.
            Field f = c.getDeclaredField("sInterstitialSingleton");
            f.setAccessible(true);
            f.set(null, null);
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().register(this);
        // A zero timestamp makes the minimum time between shows already passed.
        FaceBookInterstitial.lastShowAdTimeStamp = 0;
        FaceBookInterstitial fb = FaceBookInterstitial.getInstance(activity);
        // Lets the interstitial's load finish before it is shown.
        ShadowLooper.idleMainLooper();
        assertTrue(fb.showInterstitial());
        // Both events arrive during the single showInterstitial call.
        assertEquals(Arrays.asList(AdEvent.AdStatus.DISPLAY, AdEvent.AdStatus.DISMISS), events);
        ShadowLooper.idleMainLooper();
        // A second show right away is refused and posts no event.
        assertFalse(fb.showInterstitial());
        assertEquals(2, events.size());
        // Moving the last show back 30 seconds lets the next call show again.
        FaceBookInterstitial.lastShowAdTimeStamp -= 30 * 1000;
        assertTrue(fb.showInterstitial());
        // Starts the AdMob part with an empty list.
        events.clear();
        AdmobInterstitialSingleton.lastShowAdTimeStamp = 0;
        AdmobInterstitialSingleton admob = AdmobInterstitialSingleton.getInstance(activity);
        assertFalse(admob.showInterstitialNow()); // still loading: nothing shown
        ShadowLooper.idleMainLooper();
        // Once the first ad has loaded, the show posts DISPLAY then DISMISS just as Facebook's
        // does.
        assertTrue(admob.showInterstitial());
        assertEquals(Arrays.asList(AdEvent.AdStatus.DISPLAY, AdEvent.AdStatus.DISMISS), events);
        assertFalse(admob.showInterstitialNow());
        AdmobInterstitialSingleton.lastShowAdTimeStamp -= 30 * 1000;
        assertFalse(admob.showInterstitialNow()); // the shown ad is spent, the next still loading
        assertEquals(2, events.size());
        ShadowLooper.idleMainLooper();
        assertFalse(admob.showInterstitial());
        assertTrue(admob.showInterstitialNow());
        // Unregistering stops events from later tests landing in this instance's list.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdEvent(AdEvent event) {
        events.add(event.getStatus());
    }

    /** Opens each ad screen and checks its Facebook and AdMob containers. */
    private void checkScreens(boolean fromFacebook, boolean needFacebook, int network) throws Exception {
        // WebHost stays open until every screen has been checked, then closes on any outcome.
        try (WebHost web = WebHost.start()) {
            Application app = RuntimeEnvironment.getApplication();
            // commit() writes at once, so every activity created below sees the flag.
            app.getSharedPreferences("super_sp", Context.MODE_PRIVATE).edit()
                    .putBoolean("from_facebook", fromFacebook).commit();
            FaceBookAdsConfig.isNeedFacebookAd = needFacebook;
            List<Object[]> screens = new ArrayList<>();
            Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home screen uses its own container ids; the others share ad_container and
            // admob_container.
            screens.add(containers("home", a, R.id.id_native_ad_container, R.id.admob_native));
            a = open(FolderActivity.class, new Intent().putExtra("FOLDER_NAME", DBHelper.getFavoriteFolder()));
            screens.add(containers("folder", a, R.id.ad_container, R.id.admob_container));
            ArtistBean artist = new ArtistBean();
            artist.setId("/m/0lenavale");
            artist.setTitle("Lena Vale");
            a = open(NewArtistListActivity.class, new Intent().putExtra("artist", artist));
            screens.add(containers("artist", a, R.id.ad_container, R.id.admob_container));
            MusicBean song = new MusicBean();
            song.setVideoId("hbrLight001");
            song.setTitle("Harbor Light");
            song.setThumbnails("https://img.musicdata.example/hbrLight001.png");
            // Links bindService on YTService to a real service instance, so PlayActivity can
            // connect during setup.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, YTService.class),
                    new ComponentName(app, YTService.class), Robolectric.buildService(YTService.class).get().onBind(null));
            a = open(PlayActivity.class, new Intent().putExtra("ARG_VIDEO", song));
            screens.add(containers("play", a, R.id.fb_container, R.id.admob_container));
            a = open(RadioPlaying.class, new Intent().putExtra("MUSIC_BEAN", song));
            screens.add(containers("radio", a, R.id.ad_container, R.id.admob_container));
            a = open(SearchActivity.class, new Intent().putExtra("query", "chill"));
            // Idling lets the fragment in R.id.container create its view.
            ShadowLooper.idleMainLooper();
            View result = ((FragmentActivity) a).getSupportFragmentManager()
                    .findFragmentById(R.id.container).getView();
            screens.add(containers("search", result, R.id.ad_container, R.id.admob_container));
            // The playlist results hold the ad row at 0 (none without the flag); a tap on the
            // first playlist still opens it.
            RecyclerView playlists = ((FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.vp_chart))
                    .getAdapter()).getItem(1).getView().findViewById(R.id.rv_content);
            // With an ad row at position 0, the first playlist moves to position 1.
            int first = network == NONE ? 0 : 1;
            // Waits until the list holds at least two items after any ad row.
            TestUtil.waitUntil(() -> playlists.getAdapter() != null && playlists.getAdapter().getItemCount() > first + 1);
            if (network != NONE) {
                screens.add(containers("playlists", playlists.findViewHolderForAdapterPosition(0).itemView,
                        R.id.ad_container, R.id.admob_container));
            }
            playlists.findViewHolderForAdapterPosition(first).itemView.performClick();
            // The click must have started an activity whose "playlist" extra has the expected
            // title.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals("Chill Evening Mix", ((PlaylistBean) opened.getParcelableExtra("playlist")).getTitle());
            a = open(LocalMusicActivity.class, new Intent());
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof SongFragment || f instanceof LocalPlaylistFrag) {
                    // The local music fragments have only one ad container; passing 0 stores null,
                    // so no AdMob check runs for them.
                    screens.add(containers(f.getClass().getSimpleName(), f.getView(), R.id.ad_container, 0));
                }
            }
            // Home, folder, artist, play, radio and search make 6, plus the two local fragments is
            // 8; the playlists ad row makes 9.
            assertEquals(network == NONE ? 8 : 9, screens.size());
            // A single idle lets every pending ad load finish before any container is checked.
            ShadowLooper.idleMainLooper();
            for (Object[] s : screens) {
                // The Facebook container must be filled only in the FACEBOOK run and the AdMob one
                // only in the ADMOB run; every other pairing expects empty.
                assertAd((String) s[0], (ViewGroup) s[1], network == FACEBOOK ? FACEBOOK : NONE);
                if (s[2] != null) {
                    assertAd((String) s[0], (ViewGroup) s[2], network == ADMOB ? ADMOB : NONE);
                }
            }
        }
    }

    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        // The intents carry only extras, so the target class is set here.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Object[] containers(String name, Activity a, int fbId, int admobId) {
        return containers(name, a.getWindow().getDecorView(), fbId, admobId);
    }

    private static Object[] containers(String name, View root, int fbId, int admobId) {
        // An admobId of 0 stores null, meaning the screen has no AdMob container.
        return new Object[]{name, root.findViewById(fbId), admobId == 0 ? null : root.findViewById(admobId)};
    }

    /** The container holds the house ad bound by the app's inflate code of that network, or nothing. */
    private static void assertAd(String screen, ViewGroup container, int network) {
        // An expected ad must be the container's only child; otherwise the container must be
        // empty.
        assertEquals(screen, network == NONE ? 0 : 1, container.getChildCount());
        if (network != NONE) {
            assertEquals(screen, View.VISIBLE, container.getVisibility());
        }
        if (network == FACEBOOK) {
            View ad = container.getChildAt(0);
            assertEquals(screen, "House ad", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
            assertEquals(screen, "Sponsored", ((TextView) ad.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
            // The ad-choices slot must hold Facebook's AdOptionsView.
            assertTrue(screen, ((ViewGroup) ad.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdOptionsView);
        } else if (network == ADMOB) {
            NativeAdView ad = (NativeAdView) container.getChildAt(0);
            // The headline registered on the NativeAdView must be the very title view in the
            // layout.
            assertSame(screen, ad.findViewById(R.id.native_title), ad.getHeadlineView());
            assertEquals(screen, "House ad", ((TextView) ad.getHeadlineView()).getText().toString());
            assertEquals(screen, "Open", ((TextView) ad.findViewById(R.id.native_cta)).getText().toString());
        }
    }
}
