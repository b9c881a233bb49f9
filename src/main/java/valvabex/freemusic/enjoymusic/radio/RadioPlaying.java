/*
 * Shows a now-playing screen for a radio queue and keeps its play/pause icon, loading spinner,
 * titles and blurred artwork background in step with the shared PlayerQueueManager and a
 * RadioService. The item to show comes from the "MUSIC_BEAN" extra or, failing that, from the
 * manager's current item; onCreate fills the toolbar, decides in initData whether the service must
 * be started, then may load a native ad. Taps flip the shared playing flag and post PauseEvent or
 * PlayingEvent, or step through the queue. Events posted elsewhere (start, stop, notification
 * play/pause, next/previous) are received on the main thread between registration in onCreate and
 * unregistration in onDestroy.
 */
package valvabex.freemusic.enjoymusic.radio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.admediation.AdmobConfig;
import valvabex.freemusic.enjoymusic.admediation.AdmobNative;
import valvabex.freemusic.enjoymusic.admediation.AmListener;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.admediation.AdUtil;
import valvabex.freemusic.enjoymusic.radio.radio.MusicStartEvent;
import valvabex.freemusic.enjoymusic.radio.radio.NotificationPauseEvent;
import valvabex.freemusic.enjoymusic.radio.radio.NotificationPlayEvent;
import valvabex.freemusic.enjoymusic.radio.radio.PauseEvent;
import valvabex.freemusic.enjoymusic.radio.radio.PlayingEvent;
import valvabex.freemusic.enjoymusic.radio.radio.RadioPlayNextEvent;
import valvabex.freemusic.enjoymusic.radio.radio.RadioStopEvent;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.BitmapUtils;
import valvabex.freemusic.enjoymusic.util.ImageUtil;
import valvabex.freemusic.enjoymusic.view.StatusBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratalor.fbads.ads.FBListener;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;
import com.bratalor.fbads.ads.FaceBookNativeBanner;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioPlaying extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_play_pause)
    ImageView ivPlayPause;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.ad_container)
    NativeAdLayout mAdContainer;
    @BindView(R.id.admob_container)
    LinearLayout mAdmobContainer;
    @BindView(R.id.status)
    StatusBarView status;
    @BindView(R.id.imageView2)
    ImageView ivLogo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.iv_previous)
    ImageView ivPrevious;
    @BindView(R.id.ll_bg)
    LinearLayout llBg;
    /**
     * mMusicBean is the item on screen; changeMusic looks up its queue position to pick the
     * neighbour.
     */
    PlayerQueueManager mPlayerQueueManager;
    Context mContext;
    MusicBean mMusicBean;
    AdmobNative mAdmobNative;

    /**
     * A null bean starts nothing; NEW_TASK lets a non-activity context launch the screen, and the
     * intent carries no action, so initData takes the service-start branch.
     */
    public static void actionStart(Context context, MusicBean musicBean) {
        if (musicBean != null) {
            Intent intent = new Intent(context, RadioPlaying.class);
            intent.putExtra("MUSIC_BEAN", musicBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_playing);
        ButterKnife.bind(this);
        mContext = this;
        // Registered before the service can be started below, so an early MusicStartEvent still
        // reaches this screen.
        EventBus.getDefault().register(this);
        mPlayerQueueManager = PlayerQueueManager.getPlayerQueueManager();
        mMusicBean = getIntent().getParcelableExtra("MUSIC_BEAN");
        if (mMusicBean == null) {
            mMusicBean = mPlayerQueueManager.getCurrentMusic();
        }
        // With no extra and no current item, mMusicBean is null and getTitle throws, which falls
        // back to an empty title.
        try {
            setToolbar(mMusicBean.getTitle());
        } catch (Exception e) {
            setToolbar("");
        }

        initData();
        // Ads are only requested when SuperSp.isFromFacebook is true; the flag then picks the
        // Facebook native banner over the AdMob native ad.
        if (SuperSp.isFromFacebook(this)) {
            if (FaceBookAdsConfig.isNeedFacebookAd) {
                loadFBAds();
            } else {
                loadAds();
            }
        }
    }


    private void loadAds() {
        mAdmobNative = new AdmobNative();
        // All listener callbacks are empty, so the ad outcome never changes this screen.
        mAdmobNative.loadNativeAd(this, AdmobConfig.AD_NATIVE_RADIO_PLAYING, mAdmobContainer, R.layout.admob_native_bottom, new AmListener() {
            @Override
            public void failed() {

            }

            @Override
            public void success() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onBannerSuccess(AdView adView) {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    private void loadFBAds() {
        FaceBookNativeBanner nativeBanner = new FaceBookNativeBanner();
        nativeBanner.load(this, mAdContainer, new FBListener() {
            @Override
            public void failed() {
            }

            @Override
            public void success() {
            }
        });
    }

    private void initData() {
        // The shared flag is updated before the event is posted, so it already holds the new state
        // when subscribers run.
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerQueueManager.isPlaying()) {
                    mPlayerQueueManager.setPlaying(false);
                    ivPlayPause.setImageResource(R.drawable.ic_radio_play);
                    EventBus.getDefault().post(new PauseEvent());
                } else {
                    mPlayerQueueManager.setPlaying(true);
                    ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
                    EventBus.getDefault().post(new PlayingEvent());
                }
            }
        });

        if (getIntent().getAction() != null) {
            // The "HOME" action shows what is already playing: no service start, the spinner is
            // hidden at once and the on-screen bean is replaced by the manager's current item.
            if ("HOME".equals(getIntent().getAction())) {
                progressbar.setVisibility(View.GONE);
                if (mPlayerQueueManager.isPlaying()) {
                    ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
                } else {
                    ivPlayPause.setImageResource(R.drawable.ic_radio_play);
                }
                mMusicBean = mPlayerQueueManager.getCurrentMusic();
            }
        } else {
            // When setCurrentMusic returns false the service is started and the spinner stays
            // until MusicStartEvent hides it; otherwise the icon mirrors the current play state
            // and the spinner is hidden immediately.
            if (!mPlayerQueueManager.setCurrentMusic(mMusicBean)) {
                // From Android O on the service is started as a foreground service; older releases
                // use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(RadioPlaying.this, RadioService.class));
                } else {
                    startService(new Intent(RadioPlaying.this, RadioService.class));
                }
            } else {
                if (mPlayerQueueManager.isPlaying()) {
                    ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
                } else {
                    ivPlayPause.setImageResource(R.drawable.ic_radio_play);
                }
                progressbar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Called from onCreate and after each queue change, so each call resets the action bar and
     * navigation listener and reloads both the logo and the blurred background.
     */
    private void setToolbar(String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.g1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText(title);
        // Without a bean there is no artwork to load.
        if (mMusicBean != null) {
            loadHttpBitmap(mMusicBean.getThumbnails());
            ImageUtil.loadImage(mContext, mMusicBean.getThumbnails(), ivLogo);
        }
    }


    /**
     * Null URLs and URLs without "http" are skipped.
     */
    private void loadHttpBitmap(String url) {
        if (url == null || !url.contains("http")) {
            return;
        }
        // enqueue runs the callback on an OkHttp background thread, which is why the finished
        // drawable is handed back to the UI thread below.
        OkHttpClient okHttpClient = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        Request request = builder.build();
        final Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                try {

                    // A non-2xx response leaves the current background unchanged.
                    if (response.isSuccessful()) {

                        is = response.body().byteStream();

                        Bitmap bitmap = BitmapUtils.decodeInputStream(is);
                        // blurred, darkened center crop as the background
                        int cropWidth = bitmap.getWidth() / 2;
                        int cropHeight = bitmap.getHeight() / 2;
                        // For a 400x300 bitmap the crop is 200x150 starting at x=100, y=75, the
                        // middle quarter of the image.
                        int x = (bitmap.getWidth() - cropWidth) / 2;
                        int y = (bitmap.getHeight() - cropHeight) / 2;
                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
                        Bitmap desBitmap = BitmapUtils.blur(RadioPlaying.this, croppedBitmap);
                        final  Drawable drawable = new BitmapDrawable(getResources(), desBitmap);
                        // MULTIPLY with GRAY (0x888888) scales each colour channel to about 53%,
                        // darkening the blur behind the white controls.
                        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        // Skips the UI update once the activity is finishing.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llBg.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            llBg.setBackground(drawable);
                                        }
                                    });
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                } finally {
                    // Closing in finally releases the response and its connection on both the
                    // success and non-success paths.
                    response.close();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlayingSong(MusicStartEvent event) {
        mPlayerQueueManager.setCurrentStartTime(System.currentTimeMillis());
        mPlayerQueueManager.setPlaying(true);
        progressbar.setVisibility(View.GONE);
        ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void radioStop(RadioStopEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationPause(NotificationPauseEvent event) {
        ivPlayPause.setImageResource(R.drawable.ic_radio_play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notificationPlay(NotificationPlayEvent event) {
        ivPlayPause.setImageResource(R.drawable.ic_radio_pause);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_next, R.id.iv_previous})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_next:
                changeMusic(true);
                if (AdUtil.getRandomBoolean(40)) {
                    FaceBookInterstitial.getInstance(this).showInterstitial();
                }
                break;
            case R.id.iv_previous:
                changeMusic(false);
                if (AdUtil.getRandomBoolean(40)) {
                    FaceBookInterstitial.getInstance(this).showInterstitial();
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void radioPlayNext(RadioPlayNextEvent event) {
        changeMusic(event.isNext());
    }

    public void changeMusic(boolean isNext) {
        // Playback is paused and PauseEvent posted before switching, so the old stream is told to
        // stop before the service is started for the new one.
        if (mPlayerQueueManager.isPlaying()) {
            mPlayerQueueManager.setPlaying(false);
            EventBus.getDefault().post(new PauseEvent());
        }
        int index = mPlayerQueueManager.getIndexByBean(mMusicBean);
        int size = mPlayerQueueManager.getSize();
        // A bean not found in the queue restarts from index 0 whatever the direction; otherwise
        // the index wraps: with size 5, next from 4 gives 0 and previous from 0 gives (0-1+5)%5 =
        // 4.
        if (index == -1) {
            index = 0;
        } else if (isNext) {
            index = (index + 1) % size;
        } else {
            index = (index - 1 + size) % size;
        }
        mMusicBean = mPlayerQueueManager.getBeanByIndex(index);
        mPlayerQueueManager.setCurrentMusic(mMusicBean);
        // The spinner stays visible until MusicStartEvent arrives for the new item.
        progressbar.setVisibility(View.VISIBLE);
        setToolbar(mMusicBean.getTitle());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(RadioPlaying.this, RadioService.class));
        } else {
            startService(new Intent(RadioPlaying.this, RadioService.class));
        }
    }

}
