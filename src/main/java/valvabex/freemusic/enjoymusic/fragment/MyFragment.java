/*
 * Drives the library tab: it lists stored folders from DBHelper, sends taps to the matching
 * screen, and puts the local-music and download entries behind a storage permission request whose
 * answer returns through onRequestPermissionsResult under codes 23 or 24. A Facebook or AdMob
 * native ad is loaded only for users that SuperSp marks as coming from Facebook. The YouTube
 * import is a chain of steps. Google sign-in runs under code 212, then an OAuth token is fetched
 * on a plain thread, then a playlists request feeds a chooser dialog, and finally the chosen
 * playlist's ids and video details are fetched and saved as a user folder. The steps share
 * auth_token, mYoutubeClient, mOnlinePlaylist and mVideoIDList as fields, so each relies on the
 * previous one having filled them, and the last step clears the lists and signs out.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.FolderActivity;
import valvabex.freemusic.enjoymusic.activity.ManageListActivity;
import valvabex.freemusic.enjoymusic.activity.NewArtistListActivity;
import valvabex.freemusic.enjoymusic.activity.TopListActivity;
import valvabex.freemusic.enjoymusic.adapter.AddToPlaylistAdapter;
import valvabex.freemusic.enjoymusic.adapter.FolderAdapter;
import valvabex.freemusic.enjoymusic.admediation.AdmobConfig;
import valvabex.freemusic.enjoymusic.admediation.AdmobNative;
import valvabex.freemusic.enjoymusic.admediation.AmListener;
import valvabex.freemusic.enjoymusic.bus.FBEvent;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.dialog.CreateFolderDialog;
import valvabex.freemusic.enjoymusic.dialog.FetchOnlinePlaylist;
import valvabex.freemusic.enjoymusic.dialog.IDialogInterface;
import valvabex.freemusic.enjoymusic.dialog.LoadingDialog;
import valvabex.freemusic.enjoymusic.dialog.ToastUtil;
import valvabex.freemusic.enjoymusic.download.custom.DownloadActivity;
import valvabex.freemusic.enjoymusic.download.custom.DownloadUtil;
import valvabex.freemusic.enjoymusic.module.ArtistBean;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.admediation.AdUtil;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.FirebaseUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratalor.fbads.ads.FBListener;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;
import com.bratalor.fbads.ads.FacebookNativeAds;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment {

    @BindView(R.id.fl_recently)
    View mRlRecently;
    @BindView(R.id.fl_favorite)
    View mRlMyFavorite;
    @BindView(R.id.local_music)
    View mLocalMusic;
    @BindView(R.id.RvPlaylist)
    RecyclerView mRvPlaylist;
    @BindView(R.id.rl_create_folder)
    RelativeLayout mRlCreateFolder;
    @BindView(R.id.tv_edit)
    TextView mBtnEdit;

    /**
     * Rebuilt from DBHelper.getFoldersToManage on every loadAllData call, together with a fresh
     * adapter that is bound to the RecyclerView.
     */
    List<Folder> mFolderList;
    FolderAdapter mFolderAdapter;

    @BindView(R.id.id_native_ad_container)
    NativeAdLayout mAdContainer;

    @BindView(R.id.admob_native)
    LinearLayout mAdmobContainer;

    /**
     * Set only when the AdMob branch in onCreateView runs, and nothing else in this class reads
     * it; it stays null for users not marked as coming from Facebook.
     */
    AdmobNative mAdmobNative;
    @BindView(R.id.rl_down_manage)
    RelativeLayout rlDownloadTask;
    @BindView(R.id.rl_youtube)
    RelativeLayout importYoutube;

    /**
     * Built in initYoutubeLogin on each view creation; used to launch sign-in and, after a
     * finished import, by signOutYoutube.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Playlists offered in the import chooser: the synthetic Liked Videos folder first, then one
     * folder per playlist item. It is written on the worker and OkHttp threads and read on the UI
     * thread when the chooser is built.
     */
    ArrayList<Folder> mOnlinePlaylist=new ArrayList<>();
    /**
     * Created anew by each fetchYoutubePlaylist call and reused by fetchFolderPlaylist and
     * fetchVideos, so those calls need a prior playlist fetch in the same fragment instance.
     */
    private OkHttpClient mYoutubeClient;
    /**
     * Bearer token obtained in fetchYoutubePlaylist and sent with every later YouTube request of
     * the same import.
     */
    private String auth_token;
    /**
     * Video ids of the chosen playlist, filled by parsePlaylistVideoID and joined by processID
     * into the videos request.
     */
    ArrayList<String> mVideoIDList=new ArrayList<>();

    public MyFragment() {
    }

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_my_fragment, container, false);
        ButterKnife.bind(this, rootView);

        // Paired with the unregister in onDestroyView, so countryNotice is only delivered while a
        // view exists and rlDownloadTask is bound.
        EventBus.getDefault().register(this);

        // The download row starts hidden or shown from the stored flag. countryNotice can turn it
        // on later while the view is alive, but nothing here turns it back off.
        if (SuperSp.isDownloadEnable(getContext())) {
            rlDownloadTask.setVisibility(View.VISIBLE);
        } else {
            rlDownloadTask.setVisibility(View.GONE);
        }

        // Ads load only for users marked as coming from Facebook, and
        // FaceBookAdsConfig.isNeedFacebookAd then picks the Facebook ad over the AdMob one. For
        // other users this code makes neither ad container visible.
        if (SuperSp.isFromFacebook(getContext())) {
            if (FaceBookAdsConfig.isNeedFacebookAd) {
                loadFBAds();
            } else {
                loadAds();
            }
        }

        // Runs on every view creation, so the import row's click listener and the sign-in client
        // are rebuilt along with the view.
        initYoutubeLogin();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unregister is only logged, so it cannot break view teardown.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for each FBEvent posted while the view exists. It only reveals the
     * download row, covering the case where the flag turns true after onCreateView has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void countryNotice(FBEvent event) {
        if (SuperSp.isDownloadEnable(getContext())) {
            rlDownloadTask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads an AdMob native ad into mAdmobContainer using the middle layout. The container is made
     * visible only on success, so a failed load leaves it as the layout defines it.
     */
    private void loadAds() {
        mAdmobNative = new AdmobNative();
        mAdmobNative.loadNativeAd(getContext(), AdmobConfig.AD_NATIVE_SPLASH, mAdmobContainer, R.layout.admob_native_middle, new AmListener() {
            @Override
            public void success() {
                // The callback can arrive after the fragment has left its activity; isAdded keeps
                // it from touching a view that is no longer shown.
                if (isAdded()) {
                    mAdmobContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onBannerSuccess(AdView adView) {

            }
        });
    }

    /**
     * Facebook version of loadAds, with the same success-only visibility rule; it passes the
     * activity rather than the context.
     */
    private void loadFBAds() {
        FacebookNativeAds facebookNativeAds = new FacebookNativeAds();
        facebookNativeAds.loadNativeAd(getActivity(), mAdContainer, R.layout.layout_facebook_my_native_ads, new FBListener() {
            @Override
            public void success() {
                if (isAdded()) {
                    mAdContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failed() {

            }
        });
    }

    /**
     * Reloading on every resume picks up folders that were created or changed on other screens,
     * such as FolderActivity or ManageListActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAllData();
    }

    /**
     * Reads the folders from the database and replaces both the list and the adapter instead of
     * notifying the old adapter. It also runs after a folder is created and after an import is
     * saved, and it uses getContext and mRvPlaylist, so it needs a bound view.
     */
    void loadAllData() {
        mFolderList = DBHelper.getFoldersToManage();
        mFolderAdapter = new FolderAdapter(getContext(), mFolderList, mRvPlaylist, new FolderAdapter.IFolderListener() {
            @Override
            public void onFolderItemClick(Folder folder) {
                // A folder whose db_type is "artist" opens the artist screen, built from an
                // ArtistBean holding its name, unique id and thumbnail. Otherwise folder_type
                // "FOLDER_TYPE_USER" opens FolderActivity, and any other type, null included,
                // opens TopListActivity. Imported YouTube folders carry FOLDER_TYPE_USER, so they
                // open in FolderActivity.
                if ("artist".equals(folder.getDb_type())) {
                    ArtistBean artistBean = new ArtistBean();
                    artistBean.setTitle(folder.getFolder_name());
                    artistBean.setId(folder.getUnique_id());
                    artistBean.setThumbnail(folder.getThumbnail());
                    NewArtistListActivity.actionStart(artistBean, getContext());
                } else {
                    if ("FOLDER_TYPE_USER".equals(folder.getFolder_type())) {
                        FolderActivity.actionStart(getContext(), folder);
                    } else {
                        TopListActivity.actionStart(getContext(), folder);
                    }
                }
            }
        });
        mRvPlaylist.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvPlaylist.setAdapter(mFolderAdapter);
    }

    /**
     * Only the write grant is checked. When it is missing, both storage permissions are requested
     * under code 23 and onRequestPermissionsResult resumes the action after a grant.
     */
    @OnClick(R.id.local_music)
    public void onLocalMusic() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    23);
        } else {
            DownloadUtil.startLocalMusic(getActivity());
        }
    }

    /**
     * Maps each request code back to its action: 23 resumes local music and 24 opens
     * DownloadActivity. A denial does nothing, and the catch stops a failure in the resumed action
     * from propagating out of the callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only the write grant is checked. A fragment gets the results keyed by permission, in
            // no fixed order, so it is looked up by name; an interrupted request has none.
            int write = Arrays.asList(permissions).indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // grantResults is indexed in step with permissions, so the index found by name reads
            // the matching result.
            if (requestCode == 23 && write >= 0) {
                if (grantResults[write] == PackageManager.PERMISSION_GRANTED) {
                    DownloadUtil.startLocalMusic(getActivity());
                }
            }
            if (requestCode == 24 && write >= 0) {
                if (grantResults[write] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), DownloadActivity.class);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the list manager, and afterwards shows the interstitial only when
     * AdUtil.getRandomBoolean(40) returns true, the same gate the other entry rows use.
     */
    @OnClick({R.id.tv_edit})
    public void onViewClicked() {
        startActivity(new Intent(getActivity(), ManageListActivity.class));
        if (AdUtil.getRandomBoolean(40)) {
            FaceBookInterstitial.getInstance(getActivity()).showInterstitial();
        }
    }

    /**
     * Opens the history folder from DBHelper in the generic FolderActivity, behind the same gated
     * interstitial.
     */
    @OnClick(R.id.fl_recently)
    void OnRecently() {
        FolderActivity.actionStart(getContext(), DBHelper.getHistoryFolder());
        if (AdUtil.getRandomBoolean(40)) {
            FaceBookInterstitial.getInstance(getActivity()).showInterstitial();
        }
    }

    /**
     * Same flow as OnRecently, but for the favorites folder.
     */
    @OnClick(R.id.fl_favorite)
    void OnMyFavorite() {
        FolderActivity.actionStart(getContext(), DBHelper.getFavoriteFolder());
        if (AdUtil.getRandomBoolean(40)) {
            FaceBookInterstitial.getInstance(getActivity()).showInterstitial();
        }
    }

    /**
     * Request code 24 pairs with onRequestPermissionsResult. The download screen opened from that
     * callback shows no interstitial; only this already-granted path can show one.
     */
    @OnClick(R.id.rl_down_manage)
    public void onDownClicked() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    24);
        } else {
            Intent intent = new Intent(getActivity(), DownloadActivity.class);
            startActivity(intent);
            if (AdUtil.getRandomBoolean(40)) {
                FaceBookInterstitial.getInstance(getActivity()).showInterstitial();
            }
        }
    }

    /**
     * On confirm the whole list is reloaded from the database so the new folder appears; on cancel
     * the list is left as it is.
     */
    @OnClick(R.id.rl_create_folder)
    void onCreateFolder() {
        CreateFolderDialog dialog = CreateFolderDialog.createAddDialog(getActivity(), new IDialogInterface() {
            @Override
            public void OnPositiveClick() {
                loadAllData();
            }

            @Override
            public void OnNegativeClick() {

            }
        }, false);
        dialog.show();

    }

    /**
     * Makes the import row visible and prepares a Google sign-in client that asks for an ID token
     * for the server client id and for the email. The first tap shows a notice; once it is
     * confirmed, later taps go straight to sign-in.
     */
    private void initYoutubeLogin() {
        importYoutube.setVisibility(View.VISIBLE);
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.server_client_id)).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), signInOptions);
        importYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so from here sign-in only starts through its
                // confirm button.
                if (!SuperSp.isAskImport()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.title(R.string.sever_attention);
                    builder.content(R.string.server_import_attention);
                    builder.positiveText(R.string.dialog_confirm);
                    builder.cancelable(false);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The flag is set before sign-in starts, so a sign-in that is later
                            // cancelled still skips the notice next time.
                            SuperSp.setAskImport(true);
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, 212);
                        }
                    });
                    builder.show();
                } else {
                    // Only this repeat path logs the fetch event with true; the first confirmed
                    // import does not log it here.
                    FirebaseUtil.addYoutubeFetchEvent(true);
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, 212);
                }
            }
        });
    }


    /**
     * Code 212 covers both the sign-in screen and the consent screen launched from
     * fetchYoutubePlaylist. resultCode is not read: the returned data goes straight to
     * GoogleSignIn, and a cancelled or failed sign-in arrives as a failed task.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 212) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }


    /**
     * getResult rethrows the task's ApiException, so any sign-in failure stops here with a toast
     * and makes no network call.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            fetchYoutubePlaylist(account);
        } catch (ApiException e) {
            ToastUtil.showMessage("service error, please try later");
        }
    }

    /**
     * Everything up to showing the loading dialog runs on the calling thread; the token request
     * and the playlists call run on a worker thread. The credential asks only for the youtube
     * scope of the signed-in account.
     */
    private void fetchYoutubePlaylist(GoogleSignInAccount account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getContext(), Collections.singleton("https://www.googleapis.com/auth/youtube"));
        credential.setSelectedAccount(account.getAccount());
        mYoutubeClient=new OkHttpClient();
        try {
            LoadingDialog loadingDialog=new LoadingDialog();
            loadingDialog.show(getActivity().getSupportFragmentManager(),"loading");
            // getToken blocks while it fetches the token, so it runs on a separate plain thread.
            runThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so a repeated import does not append to the previous run's
                    // playlists or ids.
                    mOnlinePlaylist.clear();
                    mVideoIDList.clear();
                    try {
                        auth_token = credential.getToken();
                    } catch (UserRecoverableAuthException e) {
                        mOnlinePlaylist.clear();
                        mVideoIDList.clear();
                        // The recoverable exception carries the consent screen intent. This fragment
                        // launches it with the same request code as sign-in, so the answer comes
                        // back to its onActivityResult; no playlist request goes out without a token.
                        startActivityForResult(e.getIntent(), 212);
                        runUI(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog!=null){
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                        return;
                    } catch (GoogleAuthException | IOException e) {
                        e.printStackTrace();
                    }

                    // Asks for up to 50 of the user's own playlists with their snippets, sending
                    // the token in a Bearer header.
                    Request.Builder builder=new Request.Builder();
                    builder.url("https://www.googleapis.com/youtube/v3/playlists?part=snippet&mine=true&maxResults=50");
                    builder.get();
                    builder.addHeader("Accept", "application/json");
                    builder.addHeader("Authorization", "Bearer " + auth_token);
                    Request request=builder.build();

                    // Synthetic first entry. Its playlist id LIKED-USER-VIDEOS is the marker
                    // fetchFolderPlaylist checks to use the liked-videos query instead of
                    // playlistItems.
                    Folder folder=new Folder();
                    folder.setFolder_name("Liked Videos");
                    folder.setPlaylist_id("LIKED-USER-VIDEOS");
                    folder.setCreate_time(System.currentTimeMillis()+"");
                    folder.setUpdate_time(System.currentTimeMillis()+"");
                    folder.setFolder_type("FOLDER_TYPE_USER");
                    mOnlinePlaylist.add(folder);
                    // enqueue returns at once and runs the callback on an OkHttp thread, so every
                    // UI step below goes through runUI.
                    mYoutubeClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            runUI(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog!=null){
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtil.showMessage("service error, please try later");
                                }
                            });
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            try {
                                // The status code is not checked here. An error body without an
                                // items array makes parsePlaylist throw JSONException, which ends
                                // in the error toast. A body with an empty items array still shows
                                // the chooser, with only Liked Videos in it.
                                parsePlaylist(response.body().string());
                                runUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        // The chooser is built from mOnlinePlaylist on the UI
                                        // thread; getActivity is called without a null check, and
                                        // runUI has already checked it just before posting.
                                        FetchOnlinePlaylist playlist = FetchOnlinePlaylist.newInstance(mOnlinePlaylist);
                                        playlist.show(getActivity().getSupportFragmentManager(),"liked");
                                        playlist.setFolderListener(new AddToPlaylistAdapter.FolderListener() {
                                            @Override
                                            public void onFolderClick(Folder folder) {
                                                // Each tap starts a new import that relies on the
                                                // auth_token and mYoutubeClient set above.
                                                fetchFolderPlaylist(folder);
                                            }
                                        });
                                    }
                                });
                            } catch (JSONException e) {
                                runUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog!=null){
                                            loadingDialog.dismiss();
                                        }
                                        ToastUtil.showMessage("service error, please try later");
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts to the UI thread only while the fragment is attached. When getActivity is null the
     * runnable is dropped, so no dialog is dismissed and no toast appears after the user leaves.
     */
    private void runUI(Runnable runnable){
        if (getActivity()!=null){
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * A bare thread per call, not tied to the fragment's lifecycle.
     */
    private void runThread(Runnable runnable){
        new Thread(runnable).start();
    }

    /**
     * Imports one chosen playlist. Showing the loading dialog is posted to the UI thread while the
     * network work starts on a new thread, so the two do not run in a fixed order.
     */
    private void fetchFolderPlaylist(Folder folder) {
        LoadingDialog loadingDialog=new LoadingDialog();
        runUI(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show(getActivity().getSupportFragmentManager(),"loading");
            }
        });
        // Liked Videos needs a single request; any other playlist needs two, first its item ids
        // and then the video details.
        if (folder.getPlaylist_id().equals("LIKED-USER-VIDEOS")){
            runThread(new Runnable() {
                @Override
                public void run() {
                    fetchVideos(folder,true,loadingDialog);
                }
            });
        }else {
            runThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Asks for at most 50 items, each with contentDetails carrying its
                        // videoId; the playlist id is appended exactly as the playlists response
                        // gave it.
                        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=contentDetails&maxResults=50&playlistId="+folder.getPlaylist_id();
                        Request.Builder builder =new Request.Builder();
                        builder.url(url);
                        builder.get();
                        builder.addHeader("Accept", "application/json");
                        builder.addHeader("Authorization", "Bearer " + auth_token);
                        Request request=builder.build();
                        mYoutubeClient.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                try {
                                    runUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog!=null){
                                                loadingDialog.dismiss();
                                            }
                                            ToastUtil.showMessage("service error, please try later");
                                        }
                                    });
                                }catch (Exception err){
                                    err.printStackTrace();
                                }
                            }
                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                // parsePlaylistVideoID catches its own JSON errors, so fetchVideos
                                // runs with whatever ids were collected, possibly none.
                                parsePlaylistVideoID(response.body().string());
                                fetchVideos(folder,false,loadingDialog);

                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Last step of an import: fetches the video details, saves the folder with its songs,
     * refreshes the list and signs out. isLiked picks the liked-videos query; otherwise it uses
     * the ids in mVideoIDList, so that list must be filled first.
     */
    private void fetchVideos(Folder folder, boolean isLiked, LoadingDialog loadingDialog) {
        try {
            List<MusicBean> musicBeans=new ArrayList<>();
            String url;
            if (isLiked){
                url="https://www.googleapis.com/youtube/v3/videos?part=snippet&maxResults=50&myRating=like";
            }else {
                // processID joins the ids and URL-encodes them, so the commas go out as %2C. With
                // ids a, b and c the query reads id=a%2Cb%2Cc.
                url="https://www.googleapis.com/youtube/v3/videos?part=snippet&id="+processID(mVideoIDList)+"&maxResults=50";
            }
            Request.Builder builder =new Request.Builder();
            builder.url(url);
            builder.get();
            builder.addHeader("Accept", "application/json");
            builder.addHeader("Authorization", "Bearer " + auth_token);
            Request request=builder.build();
            mYoutubeClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    try {
                        runUI(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog!=null){
                                    loadingDialog.dismiss();
                                }
                                ToastUtil.showMessage("service error, please try later");
                            }
                        });
                    }catch (Exception err){
                        err.printStackTrace();
                    }
                }
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // An error answer (an expired token, a used-up quota) fails like the network.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // parseVideoInfo appends to the local list. A malformed body leaves the list
                    // empty, and the folder is still saved, with no songs.
                    parseVideoInfo(musicBeans,response.body().string());
                    // Only the liked folder takes its cover from the first video; folders from
                    // parsePlaylist already hold the playlist's high-resolution thumbnail.
                    if (isLiked){
                        if (musicBeans.size()!=0){
                            folder.setThumbnail(musicBeans.get(0).getThumbnails());
                        }
                    }
                    // The folder is created before the songs are saved into it, and both writes
                    // run on this OkHttp thread, not the UI thread.
                    DBHelper.createUserFolder(folder);
                    DBHelper.saveListToFolder(musicBeans,folder);
                    // The reload is posted after both database writes, so the imported folder
                    // appears in the list.
                    runUI(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtil.showMessage("success get playlist info");
                            loadAllData();
                        }
                    });
                    // Cleared once the import is saved, so the next import starts empty. The
                    // sign-out that follows sends the next import through sign-in again.
                    mOnlinePlaylist.clear();
                    mVideoIDList.clear();
                    FirebaseUtil.addYoutubeFetchEvent(false);
                    signOutYoutube();

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins the ids with commas and no trailing comma, then URL-encodes the result: ["x1", "y2"]
     * becomes "x1,y2" and then "x1%2Cy2". An empty list gives an empty string. The catch branch is
     * not reached in practice, because every Java platform supports UTF-8.
     */
    private String processID(List<String> videoIDList) {
        StringBuilder builder=new StringBuilder();
        for (int i = 0; i < videoIDList.size(); i++) {
            if (i==videoIDList.size()-1){
                builder.append(videoIDList.get(i));
            }else {
                builder.append(videoIDList.get(i)+",");
            }
        }
        try {
            return URLEncoder.encode(builder.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * signOut returns a Task that is not awaited here, so the sign-out finishes in the background.
     */
    private void signOutYoutube() {
        if (mGoogleSignInClient !=null){
            mGoogleSignInClient.signOut();
        }
    }

    /**
     *  parse the play list data
     * @param string json object
     * @throws JSONException if the response has no items array
     */
    private void parsePlaylist(String string) throws JSONException {
        JSONObject jsonObject = new JSONObject(string);
        JSONArray jsonArray = jsonObject.getJSONArray("items");
        // Each playlist becomes a user folder stamped with the current time in milliseconds. A
        // missing id, thumbnail or title is only logged and leaves that field unset, and the
        // folder is still added.
        if (jsonArray.length()>0){
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject playlistObject = jsonArray.getJSONObject(i);
                Folder folder=new Folder();
                folder.setCreate_time(System.currentTimeMillis()+"");
                folder.setUpdate_time(System.currentTimeMillis()+"");
                folder.setFolder_type("FOLDER_TYPE_USER");
                try {
                    folder.setPlaylist_id(playlistObject.getString("id"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    String playListThumb=playlistObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url");
                    folder.setThumbnail(playListThumb);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    folder.setFolder_name(playlistObject.getJSONObject("snippet").getString("title"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                mOnlinePlaylist.add(folder);
            }
        }
    }

    /**
     *  parse the play list id data
     * @param string json object
     */
    private void parsePlaylistVideoID(String string){
        // Unlike parsePlaylist, every JSON error is caught here, so a malformed reply only yields
        // fewer ids or none.
        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            if (jsonArray.length()>0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String videoID;
                    try {
                        videoID=object.getJSONObject("contentDetails").getString("videoId");
                        // An item without contentDetails.videoId is skipped; the rest are appended
                        // in response order.
                        mVideoIDList.add(videoID);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     *  parse the video info data
     * @param musicBeans music  list
     * @param string json object
     */
    private void parseVideoInfo(List<MusicBean> musicBeans, String string){
        // Parses the same way parsePlaylist does: a missing field is logged and left unset while
        // the song is still added, and a reply without items adds nothing.
        try {
            JSONObject jsonObject = new JSONObject(string);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            if (jsonArray.length()>0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    MusicBean musicBean=new MusicBean();
                    try {
                        musicBean.setVideoId(object.getString("id"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    try {
                        musicBean.setThumbnails(object.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    try {
                        musicBean.setTitle(object.getJSONObject("snippet").getString("title"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    try {
                        musicBean.setChannelTitle(object.getJSONObject("snippet").getString("channelTitle"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Songs keep the order of the response; for the liked query that order decides
                    // which video's thumbnail becomes the folder cover.
                    musicBeans.add(musicBean);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
