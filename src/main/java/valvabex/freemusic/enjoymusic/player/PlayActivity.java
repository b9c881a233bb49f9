/*
 * Drives the full-screen player screen for the track that YTService is playing, with its queue,
 * seek bar and transport controls. onCreate binds to YTService and registers with EventBus. The
 * binder callback sets mYTService and mBound, and each control that calls the service first checks
 * mBound and YTService.mServiceRunning. Playback updates arrive on the main thread as state, time,
 * track-change and close events, which redraw the play button, the seek bar and, through initView,
 * the track details. onResume and onStop toggle YTService.isPlayerWindowPinned, and onDestroy
 * undoes the registration and the binding.
 */
package valvabex.freemusic.enjoymusic.player;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.adapter.IVideoItemListener;
import valvabex.freemusic.enjoymusic.adapter.ServiceListAdapter;
import valvabex.freemusic.enjoymusic.admediation.AdmobConfig;
import valvabex.freemusic.enjoymusic.admediation.AdmobInterstitialSingleton;
import valvabex.freemusic.enjoymusic.admediation.AdmobNativeBanner;
import valvabex.freemusic.enjoymusic.admediation.AmListener;
import valvabex.freemusic.enjoymusic.bus.LockPlayEvent;
import valvabex.freemusic.enjoymusic.bus.StateEvent;
import valvabex.freemusic.enjoymusic.bus.TimeEvent;
import valvabex.freemusic.enjoymusic.bus.busforplay.CloseWindow;
import valvabex.freemusic.enjoymusic.bus.busforplay.PlayActivityEvent;
import valvabex.freemusic.enjoymusic.bus.busforplay.PlayVideoChangeEvent;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.dialog.BottomPlayMoreDialog;
import valvabex.freemusic.enjoymusic.dialog.LyricsDialog;
import valvabex.freemusic.enjoymusic.dialog.ToastUtil;
import valvabex.freemusic.enjoymusic.download.custom.DownloadUtil;
import valvabex.freemusic.enjoymusic.download.custom.PlayToDownload;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.BitmapUtils;
import valvabex.freemusic.enjoymusic.util.ImageUtil;
import valvabex.freemusic.enjoymusic.util.Utils;
import valvabex.freemusic.enjoymusic.view.ViewUtil;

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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayActivity extends AppCompatActivity implements BottomPlayMoreDialog.Listener {
    @BindView(R.id.iv_power_youtube)
    ImageView ivPowerYoutube;
    @BindView(R.id.ToolBar)
    Toolbar mToolBar;
    @BindView(R.id.tv_songName)
    TextView mTvSongName;
    @BindView(R.id.tv_album)
    TextView mTvAlbum;
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.rv_songList)
    RecyclerView mRvSongList;
    @BindView(R.id.playBar_layout)
    LinearLayout playBarLayout;
    @BindView(R.id.playController_layout)
    LinearLayout playControllerLayout;
    @BindView(R.id.duration_start)
    TextView mDurationStart;
    @BindView(R.id.duration_end)
    TextView mDurationEnd;
    @BindView(R.id.seekBar)
    AppCompatSeekBar mSeekBar;
    @BindView(R.id.btn_playmode)
    ImageButton mBtnPlaymode;
    @BindView(R.id.btn_previous)
    ImageButton mBtnPrevious;
    @BindView(R.id.btn_play)
    ImageButton mBtnPlay;
    @BindView(R.id.btn_next)
    ImageButton mBtnNext;
    @BindView(R.id.root_parent)
    LinearLayout mRootParent;
    @BindView(R.id.btn_options)
    ImageButton mBtnOptions;
    @BindView(R.id.btn_down)
    ImageButton mBtnDown;
    @BindView(R.id.playerContainer)
    FrameLayout mPlayerContainer;

    /**
     * Read from the queue once, when the activity instance is built. The adapter shows this list,
     * and initView looks up the current track's position in it.
     */
    List<MusicBean> mVideoList = QueueLab.getQueueLab().getQueues();
    @BindView(R.id.btn_favourite)
    ImageView mBtnFavourite;
    @BindView(R.id.admob_container)
    LinearLayout admobContainer;
    @BindView(R.id.fb_container)
    NativeAdLayout adContainer;
    @BindView(R.id.play_cover_layout)
    LinearLayout mPlayerCover;
    MusicBean mVideo;
    /**
     * Static, so every instance in the process shares it and it survives recreation. Previous,
     * play, next and queue-item taps increment it, but only previous, next and item taps test it.
     * An interstitial shows when that test finds a multiple of six: after five taps of any of
     * these kinds, a sixth tap on previous shows one.
     */
    private static int STEP = 0;
    /**
     * Set only by the connection callbacks and cleared again in onDestroy. Every use of mYTService
     * is guarded by it, because mYTService stays null until onServiceConnected runs.
     */
    boolean mBound = false;
    YTService mYTService;
    LinearLayoutManager layoutManager;
    ServiceListAdapter mAdapter;

    /**
     * The service hands back a LocalBinder, so this connection only works while YTService runs in
     * the same process as the activity.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            YTService.LocalBinder localBinder = (YTService.LocalBinder) service;
            mYTService = localBinder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    /**
     * Does nothing for a null video. The intent carries NEW_TASK and is fired through a
     * PendingIntent, so callers can pass a non-activity context. A CanceledException from send is
     * printed and swallowed.
     */
    public static void actionStart(final Context context, MusicBean video) {
        if (video != null) {
            Intent intent = new Intent(context, PlayActivity.class);
            intent.putExtra("ARG_VIDEO", video);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        ButterKnife.bind(this);
        // Registered before the early return below, so events are delivered even when no video was
        // found. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ViewUtil.setWindowTranslucentStatus(this);
        if (SuperSp.isDownloadEnable(this)) {
            mBtnDown.setVisibility(View.VISIBLE);
        } else {
            mBtnDown.setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent(this, YTService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection completes
        // asynchronously, so mBound is still false for the rest of onCreate.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mVideo = getIntent().getParcelableExtra("ARG_VIDEO");
        // With no video in the intent, the activity falls back to the track the service is
        // currently playing.
        if (mVideo == null) {
            mVideo = YTService.mCurrentVideo;
        }
        if (mVideo == null) {
            // Returning here skips the toolbar, the seek and favourite listeners, the queue list
            // and the ads. onResume may still fill in the track details later if the service has a
            // current video.
            return;
        }
        mToolBar.setNavigationIcon(R.drawable.ic_drop_white);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Progress uses the same unit as the TimeEvent values, which go both to formatDuration and
        // to JavaScript.seekTo. While the user drags, only the start label follows the thumb. The
        // seek itself is sent to the web player once, on release, and only when the service is
        // bound.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mDurationStart.setText(Utils.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mBound) {
                    mDurationStart.setText(Utils.formatDuration(seekBar.getProgress()));
                    mYTService.getWebPlayer().loadJS(JavaScript.seekTo(seekBar.getProgress()));
                }
            }
        });


        // Toggles the favourite row in the database and flips the heart icon so it matches the new
        // state.
        mBtnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideo != null) {
                    if (DBHelper.isFavoriteVideo(mVideo)) {
                        DBHelper.deleteFromFavorite(mVideo);
                        mBtnFavourite.setImageResource(R.drawable.ic_favorite_border_white);
                    } else {
                        DBHelper.saveToFavorite(mVideo);
                        mBtnFavourite.setImageResource(R.drawable.ic_favorite);
                    }
                }
            }
        });

        ivPowerYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + mVideo.getVideoId())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        initRecyclerView();

        // Ads load only when SuperSp reports the install came from Facebook. FaceBookAdsConfig
        // then picks between the Facebook and AdMob native banner.
        if (SuperSp.isFromFacebook(this)) {
            if (FaceBookAdsConfig.isNeedFacebookAd) {
                loadFBAds();
            } else {
                loadAd();
            }
        }
    }

    /**
     * Redraws the screen for one track. loadHttpBitmap replaces the blurred background
     * asynchronously, while ImageUtil loads the cover. A null video leaves the title labels
     * unchanged and shows the empty heart. indexOf returns -1 for a track that is not in
     * mVideoList.
     */
    private void initView(MusicBean video) {
        if (video != null && video.getThumbnails() != null) {
            loadHttpBitmap(video.getThumbnails());
            ImageUtil.loadImage(this, video.getThumbnails(), cover);
        }

        if (video != null) {
            mTvAlbum.setText(video.getChannelTitle());
            mTvSongName.setText(video.getTitle());
        }
        if (video != null && DBHelper.isFavoriteVideo(video)) {
            mBtnFavourite.setImageResource(R.drawable.ic_favorite);
        } else {
            mBtnFavourite.setImageResource(R.drawable.ic_favorite_border_white);
        }
        if (mAdapter != null) {
            mAdapter.setSelectedItemPosition(mVideoList.indexOf(video));
        }

        // A mode other than these three strings leaves the current icon in place.
        switch (YTService.mCurrentMode) {
            case "ORDER":
                mBtnPlaymode.setImageResource(R.drawable.ic_play_mode_list_loop);
                break;
            case "REPEAT":
                mBtnPlaymode.setImageResource(R.drawable.ic_play_mode_single);
                break;
            case "SHUFFLE":
                mBtnPlaymode.setImageResource(R.drawable.ic_play_mode_random);
                break;
        }
        // Only the pause icon is forced here. When not playing, the button keeps whatever icon it
        // had until a StateEvent arrives.
        if (YTService.isPlaying) {
            mBtnPlay.setImageResource(R.drawable.ic_playback_pause);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current track is re-read on every resume because it may have changed while this
        // screen was hidden; without one, the screen keeps the video it was opened with.
        EventBus.getDefault().post(new LockPlayEvent(true));
        // Stays true from resume until onStop.
        YTService.isPlayerWindowPinned = true;
        // Prefers the service's current track, since it may have changed while the screen was
        // hidden, and otherwise keeps the video the activity already has.
        mVideo = YTService.mCurrentVideo != null ? YTService.mCurrentVideo : mVideo;
        if (mVideo != null) {
            initView(mVideo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YTService.isPlayerWindowPinned = false;
        // Whenever the current size is not "FULL", PlayActivityEvent is posted with the code
        // below.
        if (!YTService.mCurrentSize.equals("FULL")) {
            EventBus.getDefault().post(new PlayActivityEvent(9299));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_activity_menu, menu);
        return true;
    }

    /**
     * The full-player and save-battery items each ask the service to switch mode only when it is
     * bound and running, and they close this screen in either case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_item_full:
                if (mBound && YTService.mServiceRunning) {
                    mYTService.loadFullPlayer();
                }
                finish();
                break;
            case R.id.menu_item_save_battery:
                if (mBound && YTService.mServiceRunning) {
                    mYTService.openPowerMode();
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only "1" (playing) and "2" (paused) change the icon. Other states leave it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(StateEvent event) {
        switch (event.getState()) {
            case "1"://播放中
                mBtnPlay.setImageResource(R.drawable.ic_playback_pause);
                break;
            case "2"://暂停
                mBtnPlay.setImageResource(R.drawable.ic_playback_play);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeEvent(TimeEvent event) {
        int current = event.getCurrent();
        int total = event.getTotal();

        mDurationStart.setText(Utils.formatDuration(current));

        // The end label and the seek bar maximum are written only when the total changes, so a
        // steady stream of time events does not reset them each tick.
        if (!mDurationEnd.getText().equals(Utils.formatDuration(total))) {
            mDurationEnd.setText(Utils.formatDuration(total));
        }
        // The maximum is set before the progress, so a new position is not clamped by the old
        // length. For example, with max 180 and a new track of total 240 at current 200,
        // setMax(240) runs first and then progress 200 is kept.
        if (mSeekBar.getMax() != total) {
            mSeekBar.setMax(total);
        }
        mSeekBar.setProgress(current);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoChange(PlayVideoChangeEvent event) {
        // mVideo is updated before redrawing, so the later download, lyrics and YouTube actions
        // act on the new track.
        mVideo = event.getVideo();
        initView(event.getVideo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmallPlayerClose(CloseWindow event) {
        finish();
    }

    @OnClick(R.id.btn_down)
    public void onDownloadClick() {
        showDownloadDialog(this, mVideo);
    }

    /**
     * Requests storage permission if write access is missing and starts no download in that case.
     * The request code is matched in onRequestPermissionsResult, which continues through
     * PlayToDownload once access is granted.
     */
    private void showDownloadDialog(Activity activity, MusicBean video) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 4545);
        } else {
            DownloadUtil.startDownload(activity, video);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4545:
                // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE
                // because it is first in the requested array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PlayToDownload.actionStart(this, mVideo);
                } else {
                    ToastUtil.showMessage("Please enable Storage Write Permission to continue download file.");
                }
                break;
        }
    }

    @OnClick(R.id.btn_options)
    public void onMBtnOptionsClicked() {
        // The menu is anchored to the options button. Items other than lyrics and YouTube return
        // false so the popup handles them by default.
        PopupMenu popupMenu = new PopupMenu(this, mBtnOptions);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.show_lyrics:
                        // mVideo is null when onCreate returned early, yet the options button
                        // still works; there are no lyrics to show then.
                        if (mVideo != null) {
                            LyricsDialog.newInstance(mVideo.getChannelTitle(), mVideo.getTitle()).show(getSupportFragmentManager(), "lyrics");
                        }
                        return true;
                    case R.id.watch_youtue:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + mVideo.getVideoId())));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return true;
                }
                return false;
            }
        });
        popupMenu.inflate(R.menu.play_onyoutube);
        popupMenu.show();
    }

    @OnClick(R.id.btn_playmode)
    public void onMBtnPlaymodeClicked() {
        if (mBound && YTService.mServiceRunning) {
            // setPlayMode advances the mode inside the service and returns the new one, and that
            // value alone picks the icon here.
            String currentMode = mYTService.setPlayMode();
            switch (currentMode) {
                case "ORDER":
                    mBtnPlaymode.setImageResource(R.drawable.ic_play_mode_list_loop);
                    break;
                case "REPEAT":
                    mBtnPlaymode.setImageResource(R.drawable.ic_play_mode_single);
                    break;
                case "SHUFFLE":
                    mBtnPlaymode.setImageResource(R.drawable.ic_play_mode_random);
                    break;
            }
        }
    }

    @OnClick(R.id.btn_previous)
    public void onMBtnPreviousClicked() {
        // The counter is advanced and checked before the service call, so the interstitial opens
        // at the same tap that changes track.
        STEP++;

        if (STEP % 6 == 0) {

            if (FaceBookAdsConfig.isNeedFacebookAd) {
                FaceBookInterstitial.getInstance(this).showInterstitialNow();
            } else {
                AdmobInterstitialSingleton.getInstance(this).showInterstitialNow();
            }
        }
        if (mBound && YTService.mServiceRunning) {
            // true asks the service for the previous track.
            mYTService.onPreOrNextButtonClick(true);
        }
    }

    @OnClick(R.id.btn_play)
    public void onMBtnPlayClicked() {
        // Play taps count towards the shared counter but never show an ad themselves, so they can
        // shift when the next previous, next or item tap lands on a multiple of six.
        STEP++;
        if (mBound && YTService.mServiceRunning) {
            mYTService.onPlayButtonClick();
        }
    }

    @OnClick(R.id.btn_next)
    public void onMBtnNextClicked() {
        STEP++;
        if (STEP % 6 == 0) {

            if (FaceBookAdsConfig.isNeedFacebookAd) {
                FaceBookInterstitial.getInstance(this).showInterstitialNow();
            } else {
                AdmobInterstitialSingleton.getInstance(this).showInterstitialNow();
            }
        }
        if (mBound && YTService.mServiceRunning) {
            // false asks the service for the next track.
            mYTService.onPreOrNextButtonClick(false);
        }
    }

    /**
     * URLs that do not contain "http" are skipped. OkHttp downloads the image on its own thread,
     * and that thread then crops out the central half in each dimension, blurs it and darkens it
     * with a gray multiply. For a 480x360 image, the crop is 240x180 starting at (120, 90). Only
     * the final setBackground runs on the UI thread, and it is skipped if the activity is
     * finishing.
     */
    private void loadHttpBitmap(String url) {
        if (!url.contains("http")) {
            return;
        }
        final OkHttpClient okHttpClient = new OkHttpClient();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        Bitmap bitmap = BitmapUtils.decodeInputStream(response.body().byteStream());
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        int newWidth = width / 2;
                        int newHeight = height / 2;

                        int startX = (width - newWidth) / 2; // 计算裁剪区域的起始点 x 坐标
                        int startY = (height - newHeight) / 2; // 计算裁剪区域的起始点 y 坐标

                        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, startX, startY, newWidth, newHeight);
                        Bitmap blurredBitmap = BitmapUtils.blur(PlayActivity.this, croppedBitmap);
                        final Drawable drawable = new BitmapDrawable(getResources(), blurredBitmap);
                        drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRootParent.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRootParent.setBackground(drawable);
                                        }
                                    });

                                }
                            });
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    // Closes the response on every path, including decode errors swallowed by the
                    // catch above.
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events reaching destroyed views. onCreate always binds,
        // so the binding is released even before the service connected or after it dropped.
        EventBus.getDefault().unregister(this);
        unbindService(mConnection);
        mBound = false;
        super.onDestroy();
    }

    /**
     * Builds the vertical queue list over mVideoList. The selection starts at the index of the
     * service's current track, and initView updates it on later changes.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvSongList.setLayoutManager(layoutManager);
        mAdapter = new ServiceListAdapter(this, mVideoList, mRvSongList, new IVideoItemListener() {
            @Override
            public void onLovedClick(boolean isLoved, MusicBean video) {
            }

            @Override
            public void onItemClick(MusicBean video) {
                // An item tap advances the shared ad counter, then asks the service to play the
                // chosen track. The screen updates once the service posts the resulting events.
                STEP++;
                if (STEP % 6 == 0) {
                    if (FaceBookAdsConfig.isNeedFacebookAd) {
                        FaceBookInterstitial.getInstance(PlayActivity.this).showInterstitialNow();
                    } else {
                        AdmobInterstitialSingleton.getInstance(PlayActivity.this).showInterstitialNow();
                    }
                }
                YTService.start(PlayActivity.this, video);
            }

            @Override
            public void onMoreItemClick(MusicBean video) {
                // Opens the bottom sheet, whose delete action reaches onDeleteClick because this
                // activity implements its Listener.
                BottomPlayMoreDialog.newInstance(video).show(getSupportFragmentManager(), "dialog");
            }
        });
        mRvSongList.setAdapter(mAdapter);
        mAdapter.setSelectedItemPosition(QueueLab.getQueueLab().getIndexById(YTService.mCurrentVideo));
    }

    /**
     * Called from BottomPlayMoreDialog. It removes the track from the queue and then from the
     * adapter, so the list reflects the queue without a full reload.
     */
    @Override
    public void onDeleteClick(MusicBean video) {
        QueueLab.getQueueLab().delete(video);
        mAdapter.removeItem(video);
    }

    /**
     * Loads an AdMob native banner into admobContainer. Every callback is empty, so the result has
     * no further effect on this screen.
     */
    private void loadAd() {
        new AdmobNativeBanner().loadNativeAd(this, AdmobConfig.AD_NATIVE_SPLASH, admobContainer, new AmListener() {
            @Override
            public void success() {

            }

            @Override
            public void failed() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onBannerSuccess(AdView adView) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * Loads a Facebook native banner into adContainer. Both callbacks are empty.
     */
    private void loadFBAds() {
        new FaceBookNativeBanner().load(this, adContainer, new FBListener() {
            @Override
            public void failed() {

            }

            @Override
            public void success() {

            }
        });
    }

    /**
     * ButterKnife attaches these empty handlers during bind in onCreate. When onCreate runs to the
     * end, the listeners set afterwards replace them, because a view keeps a single click
     * listener. After an early return, the taps do nothing.
     */
    @OnClick(R.id.iv_power_youtube)
    public void onViewClicked() {
    }

    @OnClick(R.id.btn_favourite)
    public void onMBtnFavouriteClicked() {
    }
}
