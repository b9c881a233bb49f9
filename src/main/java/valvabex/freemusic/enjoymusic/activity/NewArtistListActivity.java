/*
 * Shows an artist's top tracks in a list, loading them from a cached JSON string looked up by
 * artist id when one exists and otherwise from a POST to the YouTube charts browse endpoint.
 * onCreate binds the views, calls loadData and may load one native ad. loadData either parses the
 * cache or calls requestArtist, whose OkHttp callback parses the reply off the main thread and
 * posts initView or error back to it. mMusicBeanList is the shared track list: each load replaces
 * it, and initView's adapter, the row click handlers and the play-all and shuffle menu items all
 * read it. A pull-to-refresh sets isForceRefresh so the next loadData skips the cache, throttled
 * by mLastRefreshTime.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.adapter.LoadState;
import valvabex.freemusic.enjoymusic.adapter.NewTopListAdapter;
import valvabex.freemusic.enjoymusic.adapter.listener.ItemListener;
import valvabex.freemusic.enjoymusic.admediation.AdmobConfig;
import valvabex.freemusic.enjoymusic.admediation.AdmobNativeBanner;
import valvabex.freemusic.enjoymusic.admediation.AmListener;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.dialog.BottomMoreDialog;
import valvabex.freemusic.enjoymusic.download.custom.DownloadUtil;
import valvabex.freemusic.enjoymusic.module.ArtistBean;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.admediation.AdUtil;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.TopChartsUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratalor.fbads.ads.FBListener;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;
import com.bratalor.fbads.ads.FaceBookNativeBanner;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NewArtistListActivity extends BaseActivity {
    /**
     * Replaced wholesale by each cache or network load, not appended to; initView's adapter, the
     * item click handler and the play-all and shuffle menu items all read whatever list it holds
     * at that moment.
     */
    List<MusicBean> mMusicBeanList = new ArrayList<>();
    /**
     * Set at the start of each network request, not on success, so a failed request still starts
     * the refresh cooldown. It stays 0 while only the cache has been used, so the first swipe
     * after a cached load always passes the check: now minus 0 exceeds 1800000 ms.
     */
    private long mLastRefreshTime;
    /**
     * Set by a swipe and cleared by loadData only when a cache entry exists, so that path skips
     * the cache once per swipe.
     */
    private boolean isForceRefresh;
    private boolean isLoading;
    @BindView(R.id.progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;
    @BindView(R.id.ad_container)
    NativeAdLayout mAdContainer;
    @BindView(R.id.admob_container)
    LinearLayout mAdmobContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.error)
    TextView error;
    ArtistBean mArtistBean;

    /**
     * The "artist" key must match the one onCreate reads; starting this activity without that
     * extra leaves mArtistBean null and onCreate fails on getTitle.
     */
    public static void actionStart(ArtistBean bean, Context context) {
        Intent intent = new Intent(context, NewArtistListActivity.class);
        intent.putExtra("artist", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_artist);
        // Must run before any bound view is touched, since it fills the @BindView fields through
        // the generated binding class.
        ButterKnife.bind(this);
        mArtistBean = getIntent().getParcelableExtra("artist");
        mToolbar.setNavigationIcon(R.drawable.g1);
        mToolbar.setTitle(mArtistBean.getTitle()+" - Top 20");
        setSupportActionBar(mToolbar);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isLoading) {
                    mSwipeLayout.setRefreshing(false);
                    return;
                }
                // a forced reload is allowed at most once every 30 minutes
                if (System.currentTimeMillis() - mLastRefreshTime > 1800000) {
                    isForceRefresh = true;
                    loadData();
                } else {
                    mSwipeLayout.setRefreshing(false);
                }
            }
        });
        // The first load does not force a refresh, so a cached list is shown when one is
        // available.
        loadData();
        // Ads load only when SuperSp reports a Facebook origin; then exactly one of the two native
        // banners is requested, chosen by the FaceBookAdsConfig flag.
        if (SuperSp.isFromFacebook(getApplicationContext())) {
            if (FaceBookAdsConfig.isNeedFacebookAd) {
                loadFBAds();
            } else {
                loadAd();
            }
        }

    }

    private void loadAd() {
        AdmobNativeBanner admobNativeBanner = new AdmobNativeBanner();
        // Every callback is empty, so this activity takes no action on the ad's outcome.
        admobNativeBanner.loadNativeAd(this, AdmobConfig.AD_NATIVE_SPLASH, mAdmobContainer, new AmListener() {
            @Override
            public void failed() {
            }

            @Override
            public void success() {
            }

            @Override
            public void onBannerSuccess(AdView bannerView) {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    private void loadFBAds() {
        FaceBookNativeBanner banner = new FaceBookNativeBanner();
        banner.load(NewArtistListActivity.this, mAdContainer, new FBListener() {
            @Override
            public void failed() {

            }

            @Override
            public void success() {

            }
        });
    }

    private void loadData() {
        // The list stays hidden until initView or, on failure, error replaces this state.
        mProgressbar.setVisibility(View.VISIBLE);
        mRvContent.setVisibility(View.GONE);
        String artist_data_json = SuperSp.getArtistCache(mArtistBean.getId());
        if (artist_data_json != null) {
            // A forced refresh bypasses the cached copy and clears the flag here, so only one load
            // per swipe goes to the network this way.
            if (isForceRefresh) {
                isForceRefresh = false;
                requestArtist("", mArtistBean);
                return;
            }
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            //加载出歌曲
            try {
                // A parse failure falls through to a network request instead of leaving the screen
                // without data.
                ArtistBean bean = gson.fromJson(artist_data_json, new TypeToken<ArtistBean>() {
                }.getType());
                mMusicBeanList = bean.getMusicList();
                // When the cached list is null or empty, initView is not called and no request is
                // made, so the progress bar stays visible.
                if (mMusicBeanList != null && mMusicBeanList.size() != 0) {
                    initView();
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestArtist("", mArtistBean);
            }
        } else {
            requestArtist("", mArtistBean);
        }

    }

    private void requestArtist(final String country_code, final ArtistBean artistBean) {
        mLastRefreshTime = System.currentTimeMillis();
        // Each slash in the id is percent-encoded as %2F because the id is embedded both in the
        // query string inside the JSON body and in the Referer path; an id a/b becomes a%2Fb.
        String artistId = artistBean.getId().replace("/", "%2F");
        // The browse query asks for the artist insights perspective of this one artist id;
        // country_code is not used in the body and is only passed on to the parser.
        String body = "{\"context\":{\"client\":{\"clientName\":\"WEB_MUSIC_ANALYTICS\",\"clientVersion\":\"0.2\",\"hl\":\"zh-cn\",\"gl\":\"SG\",\"experimentIds\":null,\"theme\":\"MUSIC\"},\"capabilities\":{},\"request\":{\"internalExperimentFlags\":[]}},\"browseId\":\"FEmusic_analytics_insights_artist\",\"query\":\"perspective=ARTIST&entity_params_entity=ARTIST&entity_params_id=" + artistId + "\"}";
        String referUrl = "https://charts.youtube.com/artist/" + artistId;
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Headers.Builder headersbuilder = new Headers.Builder();
        headersbuilder.add("Host", "charts.youtube.com");
        headersbuilder.add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:69.0) Gecko/20100101 Firefox/69.0");
        headersbuilder.add("Referer", referUrl);
        headersbuilder.add("Content-Type", "application/json");
        headersbuilder.add("Cookie", "GPS=1; VISITOR_INFO1_LIVE=<VISITOR_ID>; YSC=<YSC_ID>; PREF=f1=50000000; _ga=<GA_ID>; _gid=<GID>; _gat=1");
        Headers headers = headersbuilder.build();
        // A new client is built for every request; enqueue runs the call on OkHttp's own thread,
        // so results are handed back to the UI thread with runOnUiThread.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        final Request.Builder builder = new Request.Builder();
        builder.url("https://charts.youtube.com/youtubei/v1/browse?alt=json&key=<YOUTUBE_API_KEY>").method("POST", requestBody).headers(headers);
        final Request request = builder.build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // A network failure shows the error view, as a parse failure does.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> error());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The whole body is read into one string before parsing.
                String result = response.body().string();
                try {
                    // The list field is assigned on the network thread and only then is initView
                    // posted, so the adapter built there sees the new list.
                    mMusicBeanList = TopChartsUtil.parseArtistData(country_code, result, artistBean, getApplicationContext());
                    runOnUiThread(() -> initView());
                } catch (Exception e) {
                    runOnUiThread(() -> error());
                }

            }

        });

    }

    /**
     * Also stops the swipe indicator; initView hides the error again.
     */
    private void error() {
        error.setVisibility(View.VISIBLE);
        mProgressbar.setVisibility(View.GONE);
        mSwipeLayout.setRefreshing(false);
    }

    private void initView() {
        error.setVisibility(View.GONE);
        mProgressbar.setVisibility(View.GONE);
        mRvContent.setVisibility(View.VISIBLE);
        mSwipeLayout.setRefreshing(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvContent.setLayoutManager(layoutManager);
        // A new layout manager and adapter are built on every load, replacing the previous ones
        // rather than updating them.
        NewTopListAdapter adapter = new NewTopListAdapter<MusicBean>(this, mMusicBeanList, 0, new ItemListener<MusicBean>() {
            @Override
            public void onItemClick(final MusicBean item) {
                if (AdUtil.getRandomBoolean(40))
                    FaceBookInterstitial.getInstance(NewArtistListActivity.this)
                            .showInterstitial();
                // Clearing first means the queue is rebuilt from this list instead of added to,
                // with the clicked item passed as the starting track before playback starts.
                QueueLab.getQueueLab().clearQueues();
                QueueLab.getQueueLab().addMusicListToQueue(mMusicBeanList, item);
                YTService.start(NewArtistListActivity.this, item);
            }

            @Override
            public void onFavoriteClick(boolean isChecked, MusicBean item) {
                // When downloading is enabled the heart starts a download whatever isChecked is;
                // only otherwise does it add or remove the favorite entry in the database.
                if (SuperSp.isDownloadEnable(NewArtistListActivity.this))
                    DownloadUtil.startDownload(NewArtistListActivity.this, item);
                else {
                    if (isChecked) {
                        DBHelper.saveToFavorite(item);
                    } else {
                        DBHelper.deleteFromFavorite(item);
                    }
                }
            }

            @Override
            public void onMoreItemClick(MusicBean item) {
                BottomMoreDialog.newInstance(item, false).show(getSupportFragmentManager(), "dialog");
            }

            @Override
            public void onLoadingClick(LoadState state) {

            }
        });
        mRvContent.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_search:
                // Passes the artist's title on to the search screen.
                SearchActivity.actionStart(NewArtistListActivity.this, mArtistBean.getTitle());
                return true;
            case R.id.menu_play_all:
                List<MusicBean> list = mMusicBeanList;
                // Null or empty lists are ignored so list.get(0) cannot throw.
                if (list != null && list.size() > 0) {
                    QueueLab.getQueueLab().clearQueues();
                    QueueLab.getQueueLab().addMusicListToQueue(list, list.get(0));
                    YTService.start(NewArtistListActivity.this, list.get(0));
                }
                return true;
            case R.id.menu_shuffle:
                List<MusicBean> arrayList = mMusicBeanList;
                if (arrayList != null && arrayList.size() > 0) {
                    QueueLab.getQueueLab().clearQueues();
                    // arrayList is the same object as mMusicBeanList, so the shuffle reorders the
                    // field's list too and a later play-all starts from the shuffled first track.
                    Collections.shuffle(arrayList);
                    QueueLab.getQueueLab().addMusicListToQueue(arrayList, arrayList.get(0));
                    YTService.start(NewArtistListActivity.this, arrayList.get(0));
                }
                return true;
            case R.id.menu_save:
                // Stores the artist as a user folder keyed by its id, with db_type "artist" and
                // the artist's title and thumbnail.
                Folder folder = new Folder();
                folder.setFolder_type("FOLDER_TYPE_YOUTUBE");
                folder.setFolder_name(mArtistBean.getTitle());
                folder.setThumbnail(mArtistBean.getThumbnail());
                folder.setUnique_id(mArtistBean.getId());
                folder.setDb_type("artist");
                DBHelper.createUserFolder(folder);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.artist_menu,menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
}
