/*
 * Shows one playlist's songs in a paged list and starts playback when rows or the play buttons are
 * tapped. The playlist arrives as a PlaylistBean argument. loadData then takes the songs from one
 * of four places: a list carried in the bean, a JSON file stored locally or fetched from a server,
 * YouTube playlist pages followed by continuation requests, or Firestore pages. On success each
 * loader appends to the shared mDataList, clears isLoading, sets mCurrentPageToken to NO_MORE_PAGE
 * when nothing is left, and calls initRecyclerView. initRecyclerView builds the adapter once per
 * view and adds a scroll listener that calls loadData again when the loading footer comes into
 * view. Failures go through handleError, which marks the footer failed or, on an empty list, shows
 * a retry panel.
 */
package valvabex.freemusic.enjoymusic.fragment;

import static valvabex.freemusic.enjoymusic.retrofit.YConfig.NO_MORE_PAGE;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.adapter.LoadState;
import valvabex.freemusic.enjoymusic.adapter.LoadingAdapter;
import valvabex.freemusic.enjoymusic.adapter.holder.LoadingHolder;
import valvabex.freemusic.enjoymusic.adapter.listener.ItemListener;
import valvabex.freemusic.enjoymusic.admediation.AdmobInterstitialSingleton;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.dialog.BottomMoreDialog;
import valvabex.freemusic.enjoymusic.download.custom.DownloadUtil;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.module.PlaylistBean;
import valvabex.freemusic.enjoymusic.admediation.AdUtil;
import valvabex.freemusic.enjoymusic.app.AppContext;
import valvabex.freemusic.enjoymusic.net.OkHttpUtil;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.FileUtils;
import valvabex.freemusic.enjoymusic.util.FirebaseUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment-level state such as mDataList and the paging fields survives a view being destroyed;
 * only the adapter and the bound views belong to one view.
 */
public class TopListFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the PlaylistBean and onCreate reads it back.
     */
    public static String ARGS_PLAYLIST_BEAN = "playlistbean";

    @BindView(R.id.top_recyclerView)
    RecyclerView mTopRecyclerView;

    Unbinder unbinder;
    /**
     * The one list of songs for this screen: pages are appended to it, the adapter is handed it,
     * and taps and the play buttons queue it as it stands.
     */
    private ArrayList<MusicBean> mDataList = new ArrayList<>();
    /**
     * Copied from the bean in onCreate; it names the Firestore document, the YouTube playlist and
     * the saved folder's unique id.
     */
    private String mPlayListId = null;
    private PlaylistBean mPlaylistBean = null;
    /**
     * Built on the first initRecyclerView after a view is created; later calls only hand it
     * mDataList again.
     */
    private LoadingAdapter<MusicBean> mLoadingAdapter;


    /**
     * The bean travels as a Parcelable argument, so the fragment can be rebuilt from its
     * arguments; onCreate reads it back under ARGS_PLAYLIST_BEAN.
     */
    public static TopListFragment newInstance(PlaylistBean playlistBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_PLAYLIST_BEAN, playlistBean);
        TopListFragment topListFragment = new TopListFragment();
        topListFragment.setArguments(bundle);
        return topListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlaylistBean = getArguments().getParcelable(ARGS_PLAYLIST_BEAN);
            // loadData and saveToMyMusic use mPlaylistBean and mPlayListId without a null check,
            // so the fragment is meant to be made through newInstance.
            mPlayListId = mPlaylistBean.getPlaylistId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgament_top, container, false);
        // Binding must come before loadData, since initRecyclerView, handleError and the loaders
        // reach mTopRecyclerView, mProgressBar and mNetworkErrorLl through these fields.
        unbinder = ButterKnife.bind(this, view);
        // Stays visible until a load finishes; initRecyclerView and handleError hide it.
        mProgressBar.setVisibility(View.VISIBLE);
        // A view created again after onDestroyView calls loadData again; if paging has already
        // ended, it only rebuilds the adapter from the mDataList kept by the fragment.
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The adapter belongs to this view's list; the next view builds its own.
        mLoadingAdapter = null;
    }

    public void playAllMusicOrder() {
        // An empty list does nothing, which also keeps list.get(0) below from throwing.
        if (mDataList != null && mDataList.size() != 0) {
            // The queue is cleared first so it holds only this playlist.
            QueueLab.getQueueLab().clearQueues();
            // subList over the full range is a view of all of mDataList, so the queue gets every
            // song in display order, with the first one as the current song.
            List<MusicBean> list = mDataList.subList(0, mDataList.size());
            QueueLab.getQueueLab().addMusicListToQueue(list, list.get(0));
            YTService.start(getActivity(), list.get(0));
        }
    }

    public void playAllMusicShuffle() {
        if (mDataList != null && mDataList.size() != 0) {
            QueueLab.getQueueLab().clearQueues();
            // A copy, so the shuffle reorders only the queue and not the list behind the adapter.
            List<MusicBean> list = new ArrayList<>(mDataList);
            Collections.shuffle(list);
            QueueLab.getQueueLab().addMusicListToQueue(list, list.get(0));
            YTService.start(getActivity(), list.get(0));
        }
    }


    /**
     * Called at the end of each successful load, and by loadData when nothing is left to fetch. It
     * builds the adapter, layout manager and scroll listener once per view and otherwise refreshes
     * the adapter; both paths then update the footer and hide the progress bar.
     */
    private void initRecyclerView() {
        if (mLoadingAdapter == null) {
            mLoadingAdapter = new LoadingAdapter<>(getContext(), mTopRecyclerView,
                    new ItemListener<MusicBean>() {
                        @Override
                        public void onItemClick(MusicBean musicBean) {

                            // When AdUtil.getRandomBoolean(40) returns true, an interstitial is
                            // shown before playback; FaceBookAdsConfig.isNeedFacebookAd picks
                            // which singleton shows it.
                            if (AdUtil.getRandomBoolean(40)) {
                                if (FaceBookAdsConfig.isNeedFacebookAd) {
                                    FaceBookInterstitial.getInstance(getActivity())
                                            .showInterstitial();
                                } else {
                                    AdmobInterstitialSingleton.getInstance(getActivity())
                                            .showInterstitial();
                                }
                            }

                            // The whole current list goes to the queue with the tapped song as the
                            // starting item, and then the player service starts on that song.
                            QueueLab.getQueueLab().addMusicListToQueue(mDataList, musicBean);
                            YTService.start(getActivity(), musicBean);
                        }

                        @Override
                        public void onLoadingClick(LoadState loadState) {
                            // The footer switches to LOADING first so the tap shows at once;
                            // loadData then picks the source again.
                            mLoadingAdapter.setLoadingSate(LoadState.LOADING);
                            loadData();
                        }

                        @Override
                        public void onFavoriteClick(boolean isAdding, MusicBean musicBean) {
                            // With downloads enabled the same button downloads the song and
                            // isAdding is ignored; otherwise it adds or removes the favorite in
                            // the local database.
                            if (SuperSp.isDownloadEnable(getActivity())) {
                                DownloadUtil.startDownload(getActivity(), musicBean);
                            } else {
                                if (isAdding) {
                                    DBHelper.saveToFavorite(musicBean);
                                } else {
                                    DBHelper.deleteFromFavorite(musicBean);
                                }
                            }
                        }

                        @Override
                        public void onMoreItemClick(MusicBean musicBean) {
                            // Shown through the child fragment manager, so the dialog is tied to
                            // this fragment rather than to the activity.
                            BottomMoreDialog.newInstance(musicBean, false)
                                    .show(getChildFragmentManager(), "dialog");
                        }
                    });

            mLoadingAdapter.setItemLayoutId(R.layout.card_song_list_item);

            mLoadingAdapter.setEnableAd(false,0);
            // The adapter is given mDataList, the same list the loaders append to.
            mLoadingAdapter.setDataList(mDataList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // ButterKnife's unbind sets bound fields to null; in that case the adapter is still
            // built but not attached to anything.
            if (mTopRecyclerView != null) {
                mTopRecyclerView.setAdapter(mLoadingAdapter);
                mTopRecyclerView.setLayoutManager(layoutManager);

                // Load-more trigger: on each scroll event it checks whether the last visible row
                // is the loading footer.
                mTopRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                        // The cast relies on the LinearLayoutManager set just above.
                        int last = ((LinearLayoutManager) recyclerView.getLayoutManager())
                                .findLastVisibleItemPosition();

                        RecyclerView.ViewHolder holder = mTopRecyclerView.findViewHolderForAdapterPosition(last);
                        // isLoading stops repeated scroll events from firing a second request
                        // while one is in flight; if paging has ended, seeing the footer switches
                        // it to NO_RESULT once instead.
                        if (holder instanceof LoadingHolder && !isLoading) {
                            if (!NO_MORE_PAGE.equals(mCurrentPageToken)) {
                                loadData();
                            } else {
                                if (mLoadingAdapter != null && mLoadingAdapter
                                        .getLoadingSate() != LoadState.NO_RESULT) {
                                    mLoadingAdapter.setLoadingSate(LoadState.NO_RESULT);
                                }
                            }
                        }
                    }
                });
            }

        } else {
            // Hands the adapter mDataList again after rows were appended, so it can show them.
            mLoadingAdapter.setDataList(mDataList);
        }

        // Runs after both paths, so the footer shows NO_RESULT as soon as paging ends, even if the
        // user never scrolls to it; the state check keeps it from being set twice.
        if (NO_MORE_PAGE.equals(mCurrentPageToken)) {
            if (mLoadingAdapter != null && mLoadingAdapter.getLoadingSate() != LoadState.NO_RESULT) {
                mLoadingAdapter.setLoadingSate(LoadState.NO_RESULT);
            }
        }
        // The null check covers a load that finishes after the view was unbound.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Called from network callbacks and from loadData, so the UI work is posted to the UI thread
     * and skipped once the fragment is no longer added.
     */
    private void handleError() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        try {
                            // The next scroll onto the footer may load again.
                            isLoading = false;
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            if (mLoadingAdapter != null) {
                                // The footer shows FAILED; tapping it reaches onLoadingClick,
                                // which retries.
                                mLoadingAdapter.setLoadingSate(LoadState.FAILED);
                            }
                            // The full-screen error panel appears only when nothing has loaded
                            // yet; once rows are shown, the footer alone reports the failure.
                            if (mDataList.size() == 0 && mNetworkErrorLl != null) {
                                mNetworkErrorLl.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The panel is visible only after handleError found the list empty, so this retry asks again
     * for the first rows from whichever source loadData picks.
     */
    @OnClick(R.id.network_error_ll)
    public void onViewClicked() {
        mNetworkErrorLl.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * Set only to NO_MORE_PAGE in this class: null means more rows may load, and NO_MORE_PAGE
     * means paging has ended and the footer should show NO_RESULT.
     */
    public String mCurrentPageToken;  // paging token for load more

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.network_error_ll)
    LinearLayout mNetworkErrorLl;

    /**
     * Picks where the next rows come from. A song list carried in the bean wins, ended paging
     * short-circuits, and otherwise the request goes to Firestore or the JSON path.
     */
    private void loadData() {

        // When SuperSp.isFromFacebook is true, the Firestore branch is switched off for this
        // fragment.
        if (SuperSp.isFromFacebook(getActivity())) {
            LOAD_FROM_FIREBASE = false;
        }
        //从music bean list取歌单的歌的列表
        if (mPlaylistBean.getMusicBeanList() != null && mPlaylistBean.getMusicBeanList().size()
                != 0) {
            // Clearing first means a retry or a new view replaces the rows instead of doubling
            // them.
            mDataList.clear();
            mDataList.addAll(mPlaylistBean.getMusicBeanList());
            // A carried list is complete, so paging ends here and the scroll listener marks the
            // footer NO_RESULT instead of calling back in.
            mCurrentPageToken = NO_MORE_PAGE;
            initRecyclerView();
        } else {
            // Paging already ended, so a scroll or retry here loads nothing; a new view still gets
            // the list.
            if (NO_MORE_PAGE.equals(mCurrentPageToken)) {
                initRecyclerView();
                return;
            } else {
                // Set before the request starts, so scroll events during it do not start another
                // one.
                isLoading = true;
                // The artist, search and base_top_data playlist types always take the JSON path,
                // whatever the earlier setting was.
                if (mPlaylistBean.getType().equals("artist")) {
                    LOAD_FROM_FIREBASE = false;
                }
                if (mPlaylistBean.getType().equals("search") || mPlaylistBean.getType().equals("base_top_data")) {
                    LOAD_FROM_FIREBASE = false;
                }
                if (LOAD_FROM_FIREBASE) {
                    loadDataFromServer();
                } else { // json
                    try {
                        // Only exceptions thrown while starting the request land here; failures
                        // inside its callbacks are handled in those callbacks.
                        loadDataFromServerJson();
                    } catch (Exception e) {
                        handleError();
                    }
                }
            }
        }
    }

    /**
     * True from the start of a request until its result reaches the UI; read only by the scroll
     * listener.
     */
    private boolean isLoading = false;
    //    The maximum number of results to return.
    private int QUERY_MAX = 50;
    /**
     * Query for the first Firestore page, rebuilt on each loadDataFromServer call.
     */
    Query firstGroup;

    private boolean LOAD_FROM_FIREBASE = false;

    FirebaseFirestore mFirebaseFirestore;
    /**
     * Cursor query for the next Firestore page, starting after the last document seen; it stays
     * null until the first page arrives.
     */
    Query nextGroup;

    /**
     * Loads one page of up to QUERY_MAX documents from the playlist's video_list, newest date
     * first, and appends them. The playlist type and id serve as document ids in the path.
     */
    private void loadDataFromServer() {
        if (mCurrentPageToken != null && mCurrentPageToken.equals(NO_MORE_PAGE)) {
            return;
        }
        mFirebaseFirestore = FirebaseFirestore.getInstance();
        firstGroup = mFirebaseFirestore.collection("music_db_201905").document(mPlaylistBean.getType())
                .collection("playlist_list")
                .document(mPlayListId)
                .collection("video_list")
                .limit(QUERY_MAX) // 50
                .orderBy("date", Query.Direction.DESCENDING);

        Query query = firstGroup;
        // Once a page has loaded, the stored cursor query replaces the first-page query, so each
        // call fetches the page after the last one.
        if (nextGroup != null) {
            query = nextGroup;
        }
        isLoading = true;
        // Task listeners added without an executor run on the main thread, so this callback
        // changes the list and views directly, without runOnUiThread.
        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    QuerySnapshot snapshot = task.getResult();
                    List<DocumentSnapshot> documents = snapshot.getDocuments();
                    // Both blocks end paging when a page holds fewer than QUERY_MAX documents, an
                    // empty page included: with 50 per page, a page of 50 keeps paging and a page
                    // of 49 or 0 ends it.
                    if (mDataList.size() == 0) {
                        if (documents.size() == 0) {
                            mCurrentPageToken = NO_MORE_PAGE;
                        } else {
                            if (documents.size() < QUERY_MAX) {
                                mCurrentPageToken = NO_MORE_PAGE;
                            }
                        }
                    }

                    // load more
                    if (mDataList.size() != 0) {
                        if (documents.size() == 0 || documents.size() < QUERY_MAX) {
                            mCurrentPageToken = NO_MORE_PAGE;
                        }
                    }
                    for (DocumentSnapshot d : documents) {
                        // toObject maps each document onto MusicBean by field name.
                        MusicBean bean = d.toObject(MusicBean.class);
                        mDataList.add(bean);
                    }
                    if (documents.size() > 0) {
                        // The cursor is built from the last document of this page; an empty page
                        // leaves nextGroup unchanged, but paging has already ended by then.
                        DocumentSnapshot lastVisible = documents.get(documents.size() - 1);
                        nextGroup = mFirebaseFirestore.collection("music_db_201905")
                                .document(mPlaylistBean.getType()).collection("playlist_list")
                                .document(mPlayListId)
                                .collection("video_list").limit(QUERY_MAX).orderBy("date",
                                        Query.Direction.DESCENDING).startAfter(lastVisible);
                    }
                    // The rows are already in mDataList; isLoading and the adapter are updated
                    // only while the fragment is added.
                    if (isAdded()) {
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        isLoading = false;
                        initRecyclerView();
                    }
                }
            }
        });

    }

    /**
     * Continuation token from the last parsed YouTube page; empty or null means the next load asks
     * for the first page.
     */
    private String mNextPageToken;

    /**
     * Splits the YouTube path into the playlist page request and the continuation requests, chosen
     * by mNextPageToken.
     */
    private void loadDataFromYoutubeHTML() {
        isLoading = true;
        if (TextUtils.isEmpty(mNextPageToken)) { // no continuation token yet
            getFirstPage();
        } else {
            getOtherPage();
        }
    }

    private void getFirstPage() {

        // The response body is parsed as a JSON array, not as HTML.
        String url = "https://www.youtube.com/playlist?list=" + mPlayListId + "&pbj=1";
        OkHttpUtil.request(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    List<MusicBean> page = new ArrayList<>();
                    JSONArray contentsArray = null;
                    try {
                        // body().string() reads and closes the body, so only the unsuccessful
                        // branch closes the response itself.
                        JSONArray jsonArray = new JSONArray(response.body().string());
                        // Element 1 of the array holds the page data, and this fixed path ends at
                        // the playlist's video rows. Any missing step throws, leaves contentsArray
                        // null and yields an empty page.
                        contentsArray = jsonArray.getJSONObject(1).getJSONObject("response")
                                .getJSONObject("contents")
                                .getJSONObject("twoColumnBrowseResultsRenderer")
                                .getJSONArray("tabs").getJSONObject(0).getJSONObject("tabRenderer")
                                .getJSONObject("content").getJSONObject("sectionListRenderer")
                                .getJSONArray("contents").getJSONObject(0)
                                .getJSONObject("itemSectionRenderer")
                                .getJSONArray("contents").getJSONObject(0)
                                .getJSONObject("playlistVideoListRenderer")
                                .getJSONArray("contents");
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    if (contentsArray != null) {
                        try {
                            // When contentsArray is null, getDataList is not called and
                            // mNextPageToken keeps its old value, which is empty on a first page,
                            // so paging ends below.
                            page.addAll(getDataList(contentsArray));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // getDataList has already set mNextPageToken by this point, so the checks below
                    // see this page's token.
                    if (isAdded() && getActivity() != null) {
                        // The list and views are changed only inside runOnUiThread, where the
                        // adapter also reads them.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                isLoading = false;
                                mDataList.addAll(page);
                                // The two checks come down to one rule: without a continuation
                                // token, paging ends whether or not rows were found. Example: 100
                                // videos followed by a continuation item keep paging; a page with
                                // no continuation item ends it.
                                if (mDataList.size() == 0
                                        && TextUtils.isEmpty(mNextPageToken)) {
                                    mCurrentPageToken = NO_MORE_PAGE;
                                }

                                // load more
                                if (mDataList.size() != 0 && TextUtils.isEmpty(mNextPageToken)) {
                                    mCurrentPageToken = NO_MORE_PAGE;
                                }
                                initRecyclerView();
                            }
                        });
                    }
                } else {
                    // The body is not read on this branch, so the response is closed here.
                    response.close();
                    handleError();
                }
            }
        });

    }

    /**
     * Posts mNextPageToken as the "continuation" value of a browse request. The key comes from
     * SuperSp, and the playlist id is built into the graftUrl.
     */
    private void getOtherPage() {
        // Only mPlayListId and mNextPageToken change between calls; the rest of the body is the
        // same for every request.
        String browseBody = "{\"context\":{\"client\":{\"hl\":\"zh-CN\",\"gl\":\"JP\",\"visitorData\":\"CgtsRG0yZVRobFFiTSiHn5n9BQ%3D%3D\",\"userAgent\":\"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.183 Safari/537.36,gzip(gfe)\",\"clientName\":\"WEB\",\"clientVersion\":\"2.20201105.01.01\",\"osName\":\"Windows\",\"osVersion\":\"10.0\",\"browserName\":\"Chrome\",\"browserVersion\":\"86.0.4240.183\",\"screenWidthPoints\":742,\"screenHeightPoints\":686,\"screenPixelDensity\":1,\"screenDensityFloat\":1,\"utcOffsetMinutes\":480,\"userInterfaceTheme\":\"USER_INTERFACE_THEME_LIGHT\",\"connectionType\":\"CONN_CELLULAR_3G\",\"mainAppWebInfo\":{\"graftUrl\":\"https://www.youtube.com/playlist?list="
                + mPlayListId
                + "\"},\"timeZone\":\"Asia/Shanghai\"},\"request\":{\"sessionId\":\"6892216758633806859\",\"internalExperimentFlags\":[],\"consistencyTokenJars\":[]},\"user\":{},\"clientScreenNonce\":\"MC4yODA1NTI4NTk1MDAzMzYxNQ..\",\"clickTracking\":{\"clickTrackingParams\":\"CDAQ7zsYACITCKXas5j37-wCFUNliwodG6IB2A==\"},\"adSignalsInfo\":{\"params\":[{\"key\":\"dt\",\"value\":\"1604734860074\"},{\"key\":\"flash\",\"value\":\"0\"},{\"key\":\"frm\",\"value\":\"0\"},{\"key\":\"u_tz\",\"value\":\"480\"},{\"key\":\"u_his\",\"value\":\"7\"},{\"key\":\"u_java\",\"value\":\"false\"},{\"key\":\"u_h\",\"value\":\"1080\"},{\"key\":\"u_w\",\"value\":\"1920\"},{\"key\":\"u_ah\",\"value\":\"1040\"},{\"key\":\"u_aw\",\"value\":\"1920\"},{\"key\":\"u_cd\",\"value\":\"24\"},{\"key\":\"u_nplug\",\"value\":\"3\"},{\"key\":\"u_nmime\",\"value\":\"4\"},{\"key\":\"bc\",\"value\":\"31\"},{\"key\":\"bih\",\"value\":\"686\"},{\"key\":\"biw\",\"value\":\"725\"},{\"key\":\"brdim\",\"value\":\"295,51,295,51,1920,0,1634,806,742,686\"},{\"key\":\"vis\",\"value\":\"1\"},{\"key\":\"wgl\",\"value\":\"true\"},{\"key\":\"ca_type\",\"value\":\"image\"}]}},\"continuation\":\""
                + mNextPageToken
                + "\"}";

        // Also reached from a network callback, after the user may have left this screen.
        String browseUrl = "https://www.youtube.com/youtubei/v1/browse?key=" + SuperSp
                .getYoutubeApiKey(AppContext.getAppContext());
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json; charset=utf-8"), browseBody);

        // requestBuilder.headers below replaces every header on the builder with exactly these
        // four.
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add("X-YouTube-Client-Name", "1");
        headerBuilder.add("X-YouTube-Client-Version", "2.20200214.04.00");
        headerBuilder.add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:68.0) Gecko/20100101 Firefox/68.0");
        headerBuilder.add("Connection", "Keep-Alive");

        Headers headers = headerBuilder.build();

        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(browseUrl);
        requestBuilder.method("POST", requestBody);
        requestBuilder.headers(headers);
        Call call = client.newCall(requestBuilder.build());
        // enqueue runs this callback on an OkHttp worker thread, hence the runOnUiThread below.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {
                    response.close();
                    handleError();
                    return;
                }
                // Reads and closes the body in one call.
                String result = response.body().string();
                if (result != null && !result.isEmpty()) {

                    List<MusicBean> page = new ArrayList<>();
                    JSONObject contentObject = null;
                    try {
                        JSONObject resultObject = new JSONObject(result);

                        // Continuation results sit under
                        // onResponseReceivedActions[0].appendContinuationItemsAction.continuationItems;
                        // any other shape leaves contentObject null and the page empty.
                        contentObject = resultObject.getJSONArray("onResponseReceivedActions")
                                .getJSONObject(
                                        0).getJSONObject("appendContinuationItemsAction");
                    } catch (JSONException e) {
                        Log.e("otherPageRequest", " JSONException : " + e.toString());
                        e.printStackTrace();
                    }
                    if (contentObject != null) {
                        try {
                            // getDataList updates mNextPageToken only when this items array is
                            // present.
                            page.addAll(getDataList(contentObject.getJSONArray("continuationItems")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }
                                isLoading = false;
                                // Same end-of-paging rule as the first page: no continuation token
                                // means NO_MORE_PAGE.
                                mDataList.addAll(page);
                                if (mDataList.size() == 0
                                        && TextUtils.isEmpty(mNextPageToken)) {
                                    mCurrentPageToken = NO_MORE_PAGE;
                                }

                                // load more
                                if (mDataList.size() != 0 && TextUtils.isEmpty(mNextPageToken)) {
                                    mCurrentPageToken = NO_MORE_PAGE;
                                }

                                initRecyclerView();
                            }
                        });
                    }
                }
            }

        });

    }

    /**
     * Returns the parsed videos as a new list; callers add it to mDataList on the UI thread, where
     * the adapter reads it. It also resets mNextPageToken for every item.
     */
    private List<MusicBean> getDataList(JSONArray itemArray) {
        // Items are checked one by one: a continuation item updates the token, a
        // playlistVideoRenderer item becomes a bean, and anything else is skipped.
        List<MusicBean> page = new ArrayList<>();
        for (int i = 0; i < itemArray.length(); i++) {

            try {
                // mNextPageToken is overwritten on every item and set to null whenever an item is
                // not a continuation. The token survives only if the continuation item is the last
                // one in the array.
                JSONObject nextPageObject = itemArray.getJSONObject(i)
                        .getJSONObject("continuationItemRenderer");
                mNextPageToken = nextPageObject.getJSONObject("continuationEndpoint")
                        .getJSONObject("continuationCommand").getString("token");
            } catch (Exception e) {
                mNextPageToken = null;
            }

            JSONObject videoObject = null;
            try {
                // Items that are not videos, such as the continuation item itself, move on to the
                // next index here.
                videoObject = itemArray.getJSONObject(i).getJSONObject("playlistVideoRenderer");
            } catch (Exception e) {
                continue;
            }
            String videoId = null;

            try {
                // A video without a videoId is dropped; every other field below may stay null.
                videoId = videoObject.getString("videoId");
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            String thumbnailUrl = null;
            try {
                JSONObject thumbnailObject = videoObject.getJSONObject("thumbnail");
                JSONArray thumbnailsArray = thumbnailObject.getJSONArray("thumbnails");
                // The last thumbnail entry is taken; with three entries, for example, it reads
                // index 2.
                thumbnailUrl = thumbnailsArray.getJSONObject(thumbnailsArray.length() - 1)
                        .getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String title = null;
            try {
                // A title comes either as simpleText or as runs; the text of the first run is the
                // fallback.
                JSONObject titleObject = videoObject.getJSONObject("title");
                title = titleObject.getString("simpleText");
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    title = videoObject.getJSONObject("title")
                            .getJSONArray("runs")
                            .getJSONObject(0)
                            .getString("text");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            String channelTitle = null;
            try {
                // The channel name is the text of the first run of shortBylineText.
                channelTitle = videoObject.getJSONObject("shortBylineText")
                        .getJSONArray("runs")
                        .getJSONObject(0)
                        .getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String duration = null;
            try {
                JSONObject durationObject = videoObject.getJSONObject("lengthText");
                // The duration is kept as the raw string, not converted to a number.
                duration = durationObject.getString("simpleText");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MusicBean videoModel = new MusicBean();
            videoModel.setTitle(title);
            videoModel.setChannelTitle(channelTitle);
            videoModel.setDuration(duration);
            videoModel.setThumbnails(thumbnailUrl);
            videoModel.setVideoId(videoId);
            page.add(videoModel);
        }

        return page;
    }


    /**
     * Turns the playlist title into a file name, then loads that list from local storage if
     * FileUtils returns text for it, otherwise from the server, and falls back to the YouTube
     * pages when the server gives nothing.
     */
    private void loadDataFromServerJson() {

        isLoading = true;
        // map known playlist titles to the names of their json files
        String fileTitle = mPlaylistBean.getTitle();

        // The first four titles are compared with localized string resources, so the match follows
        // the device language; the two genre titles are compared as literals.
        if (mPlaylistBean.getTitle().equals(getResources().getString(R.string.top_songs))) {
            fileTitle = "banner1";
        }
        if (mPlaylistBean.getTitle().equals(getResources().getString(R.string.top_music_video))) {
            fileTitle = "banner2";
        }
        if (mPlaylistBean.getTitle().equals(getResources().getString(R.string.top_trending))) {
            fileTitle = "banner3";
        }
        if (mPlaylistBean.getTitle().equals(getResources().getString(R.string.top_artist))) {
            fileTitle = "banner4";
        }
        if (mPlaylistBean.getTitle().equals("Rap/Hip-Hop")) {
            fileTitle = "Rap";
        }
        if (mPlaylistBean.getTitle().equals("K-Pop")) {
            fileTitle = "Pop";
        }

        // A title that matches none of the checks above is used itself as the file name.
        String url = "https://api.musicdata.example/ytapi/" + fileTitle + ".json";

        // Non-empty stored text for this title is used instead of the network and ends paging at
        // once, since one file holds the whole list.
        if (!FileUtils.getTxtEveryWeek(fileTitle, requireActivity()).isEmpty()) {

                mCurrentPageToken = NO_MORE_PAGE;
                // Every caller of loadData runs on the UI thread, so appending here before posting
                // also happens on the UI thread.
                mDataList.addAll(parseJson(FileUtils.getTxtEveryWeek(fileTitle, requireActivity())));
                if (isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            isLoading = false;
                            if (mDataList.size() == 0) {
                                mCurrentPageToken = NO_MORE_PAGE;
                            }

                            initRecyclerView();
                        }
                    });
                }

        } else {
            // A final copy so the anonymous callback can use it.
            String finalFileTitle = fileTitle;
            // Taken now: the answer may arrive after the user has left this screen.
            Context appContext = requireActivity().getApplicationContext();
            OkHttpUtil.request(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure falls back to the YouTube playlist pages for mPlayListId.
                    loadDataFromYoutubeHTML();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {
                        // A successful answer ends paging even when its body is empty; in that
                        // case the YouTube path is started as well.
                        mCurrentPageToken = NO_MORE_PAGE;
                        String jsonData = response.body().string();
                        List<MusicBean> songs = new ArrayList<>();
                        if (jsonData != null && !jsonData.isEmpty()) {
                            // The body is stored under the file title so the next load takes the
                            // stored branch above; the event is logged only for non-empty answers.
                            FileUtils.writeTxt(jsonData, finalFileTitle, appContext);
                            FirebaseUtil.addLoadPlaylistFromServerEvent(finalFileTitle);
                            songs.addAll(parseJson(jsonData));
                        } else {
                            loadDataFromYoutubeHTML();
                        }

                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressBar != null) {
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                    isLoading = false;
                                    // songs stays empty when the body was empty, so this update
                                    // still runs and hides the spinner.
                                    mDataList.addAll(songs);
                                    if (mDataList.size() == 0) {
                                        mCurrentPageToken = NO_MORE_PAGE;
                                    }

                                    initRecyclerView();
                                }
                            });
                        }
                    } else {
                        response.close();
                        // Unsuccessful answers are closed unread and fall back to the YouTube
                        // path.
                        loadDataFromYoutubeHTML();
                    }

                }
            });
        }
    }

    /**
     * Returns one MusicBean per array element, in a new list. An element that is not an object
     * ends the loop through the outer catch and keeps the rows parsed so far; a missing field only
     * leaves that field null.
     */
    private List<MusicBean> parseJson(String json) {
        List<MusicBean> songs = new ArrayList<>();
        JSONArray jsonArray;

        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String title = null;
                try {
                    title = jsonObject.getString("title");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String artist = null;
                try {
                    // getString returns an array value as its JSON text, so re-parsing works
                    // whether artists holds an array or a string containing one.
                    JSONArray artistJsonArray = new JSONArray(jsonObject.getString("artists"));
                    if (artistJsonArray.length() > 0) {
                        // Only the first artist's name becomes the channel title.
                        artist = artistJsonArray.getJSONObject(0).getString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String imageUrl = null;
                try {
                    JSONArray imageJsonArray = new JSONArray(jsonObject.getString("thumbnails"));
                    if (imageJsonArray.length() > 0) {
                        // As with the YouTube rows, the last thumbnail entry is used.
                        imageUrl = imageJsonArray.getJSONObject(imageJsonArray.length() - 1)
                                .getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String duration = null;
                try {
                    duration = jsonObject.getString("duration");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String videoId = null;
                try {
                    // Unlike in getDataList, a row without video_id is kept, with a null id.
                    videoId = jsonObject.getString("video_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MusicBean videoModel = new MusicBean();
                videoModel.setTitle(title);
                videoModel.setChannelTitle(artist);
                videoModel.setDuration(duration);
                videoModel.setThumbnails(imageUrl);
                videoModel.setVideoId(videoId);
                songs.add(videoModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }


    /**
     * Keeps this playlist in the home tab's list; TopListActivity.actionStart(Context, Folder)
     * opens it again from there.
     */
    public void saveToMyMusic() {
        // The playlist id and type go into unique_id and db_type, the two values this fragment
        // uses to find the playlist's songs.
        Folder folder = new Folder();
        folder.setFolder_type("FOLDER_TYPE_YOUTUBE");
        folder.setFolder_name(mPlaylistBean.getTitle());
        folder.setThumbnail(mPlaylistBean.getThumbnail());
        folder.setUnique_id(mPlayListId);
        folder.setDb_type(mPlaylistBean.getType());
        DBHelper.createUserFolder(folder);
    }
}
