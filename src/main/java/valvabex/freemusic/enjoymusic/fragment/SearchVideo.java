/*
 * Searches YouTube's web endpoints for the query and shows the video results in a paging list.
 * fetchData, run on first resume, requests the first page. parseData pulls songs and a
 * continuation token out of the JSON on the network thread, then on the UI thread appends them to
 * mDataList and refreshes the list. Later pages are requested, through the previous page's token,
 * when the loading footer scrolls into view. isLoading, mNextToken and mDataList are all written
 * on the main thread.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.adapter.LoadState;
import valvabex.freemusic.enjoymusic.adapter.LoadingAdapter;
import valvabex.freemusic.enjoymusic.adapter.holder.LoadingHolder;
import valvabex.freemusic.enjoymusic.adapter.listener.ItemListener;
import valvabex.freemusic.enjoymusic.app.AppContext;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.dialog.BottomMoreDialog;
import valvabex.freemusic.enjoymusic.download.custom.DownloadUtil;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.ConstantStringForSearchBody;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Music" tab of a search: the videos found for the query, paged like SearchPlaylist through
 * continuation tokens.
 */
public class SearchVideo extends BaseFragment {
    /**
     * Null when the fragment is created without newInstance's argument; loadPage then fails on
     * toLowerCase.
     */
    String mQueryKey;
    LoadingAdapter<MusicBean> mLoadingAdapter;

    /**
     * True from a request's start until its page is applied; the scroll listener checks it, so its
     * many onScrolled calls send only one request.
     */
    private boolean isLoading;
    /** The token of the next page; null before the first page and after the last one. */
    private String mNextToken;
    /**
     * Set on the first page and sent as the Referer of every later page.
     */
    private String mReferer;
    /**
     * Grows page by page and is handed to the adapter and, on a tap, to the queue.
     */
    private List<MusicBean> mDataList = new ArrayList<>();
    /**
     * Read once when the fragment object is constructed, so a key changed later is not picked up
     * by this instance.
     */
    private String mApiKey = SuperSp.getYoutubeApiKey(AppContext.getAppContext());

    ProgressBar mProgressBar;
    RecyclerView mRvContent;

    /**
     * The query is passed as an argument, so it survives the system recreating the fragment.
     */
    public static SearchVideo newInstance(String query_key) {
        SearchVideo fragment = new SearchVideo();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_QUERY_KEY", query_key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQueryKey = getArguments().getString("ARG_QUERY_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searc_result, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mRvContent = view.findViewById(R.id.rv_content);
        return view;
    }

    @Override
    public void fetchData() {
        loadPage();
    }

    /**
     * Requests the first page while no token is known, else the page behind mNextToken, with the
     * same headers as SearchPlaylist but the videos filter.
     */
    private void loadPage() {
        isLoading = true;
        // Captured before the request, so the callback parses the page in the format that was
        // asked for, whatever mNextToken holds by then.
        final boolean isFirstPage = mNextToken == null;
        Request.Builder builder = new Request.Builder();
        builder.addHeader("Connection", "Keep-Alive");
        builder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:68.0) Gecko/20100101 " +
                "Firefox/68.0");
        builder.addHeader("X-YouTube-Client-Name", "1");
        builder.addHeader("X-YouTube-Client-Version", "2.20200214.04.00");
        if (isFirstPage) {
            // Uri.encode leaves spaces alone, and they then become '+'; e.g. "Lo Fi & Beats" gives
            // search_query=lo+fi+%26+beats.
            mReferer = "https://www.youtube.com/results?search_query=" + Uri.encode(mQueryKey.toLowerCase(), " ").replace(" ", "+")
                    + "&sp=EgIQAQ%253D%253D&pbj=1";
            builder.url(mReferer);
        } else {
            builder.addHeader("Host", "www.youtube.com");
            builder.addHeader("Referer", mReferer);
            // Continuation pages are a JSON POST whose body carries mNextToken.
            builder.post(RequestBody.create(MediaType.parse("application/json"),
                    ConstantStringForSearchBody.getPlayListBody(mNextToken)));
            builder.url("https://www.youtube.com/youtubei/v1/search?key=" + mApiKey);
        }
        new OkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadingErrorPrompt();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it; a successful reply that doesn't
                    // parse reaches the UI as an empty page, which shows NO_RESULT rather than
                    // FAILED.
                    parseData(response.body().string(), isFirstPage);
                } else {
                    response.close();
                    loadingErrorPrompt();
                }
            }
        });
    }

    /**
     * Runs on the OkHttp thread: reads the videoRenderer items and the next token of one page
     * (first page: a JSON array whose element 1 holds "response"; later pages: a JSON object),
     * then hands them to the UI thread. An item missing a field is skipped.
     */
    private void parseData(String data, boolean isFirstPage) {
        final List<MusicBean> beanList = new ArrayList<>();
        String token = null;
        try {
            // Any missing key on this path throws into the outer catch, leaving beanList empty.
            JSONArray contents = isFirstPage
                    ? new JSONArray(data).getJSONObject(1).getJSONObject("response").getJSONObject("contents")
                    .getJSONObject("twoColumnSearchResultsRenderer").getJSONObject("primaryContents")
                    .getJSONObject("sectionListRenderer").getJSONArray("contents")
                    : new JSONObject(data).getJSONArray("onResponseReceivedCommands").getJSONObject(0)
                    .getJSONObject("appendContinuationItemsAction").getJSONArray("continuationItems");
            JSONArray items = contents.getJSONObject(0).getJSONObject("itemSectionRenderer").getJSONArray("contents");
            for (int i = 0; i < items.length(); i++) {
                try {
                    // Items of other kinds have no videoRenderer and throw here, so they are
                    // skipped, as is a video missing lengthText or ownerText.
                    JSONObject video = items.getJSONObject(i).getJSONObject("videoRenderer");
                    JSONArray thumbnails = video.getJSONObject("thumbnail").getJSONArray("thumbnails");
                    MusicBean bean = new MusicBean();
                    bean.setVideoId(video.getString("videoId"));
                    bean.setTitle(video.getJSONObject("title").getJSONArray("runs").getJSONObject(0).getString("text"));
                    bean.setChannelTitle(video.getJSONObject("ownerText").getJSONArray("runs").getJSONObject(0).getString("text"));
                    bean.setDuration(video.getJSONObject("lengthText").getString("simpleText"));
                    // Takes the last entry of the thumbnails array; e.g. with three entries, index
                    // 2.
                    bean.setThumbnails(thumbnails.getJSONObject(thumbnails.length() - 1).getString("url"));
                    beanList.add(bean);
                } catch (JSONException e) {
                    Log.e("SearchVideo", e.toString());
                }
            }
            // The token sits in a second contents entry; with only one entry the token stays null
            // and paging ends.
            if (contents.length() > 1) {
                token = contents.getJSONObject(1).getJSONObject("continuationItemRenderer").getJSONObject("continuationEndpoint")
                        .getJSONObject("continuationCommand").getString("token");
            }
        } catch (JSONException e) {
            // A failure after the item loop, e.g. on the token path, keeps the songs already
            // parsed but leaves the token null.
            Log.e("SearchVideo", e.toString());
        }
        final String nextToken = token;
        // A fragment that is no longer attached drops the page, and isLoading stays true.
        if (isAdded() && getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                    // An empty page or a page without a token ends paging.
                    mNextToken = beanList.isEmpty() ? null : nextToken;
                    // Appended in page order; the adapter is handed this same list object each
                    // time.
                    mDataList.addAll(beanList);
                    initRecyclerView();
                    if (mNextToken == null) {
                        // Set after initRecyclerView, so the adapter exists; e.g. a page of 20
                        // songs with no token shows those songs, then the NO_RESULT footer.
                        mLoadingAdapter.setLoadingSate(LoadState.NO_RESULT);
                    }
                }
            });
    }

    /**
     * The first call builds the adapter and the scroll listener that asks for the next page when
     * the footer shows; later calls hand the grown list to the adapter.
     */
    private void initRecyclerView() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // After the first call the adapter exists, so this return also keeps the scroll listener
        // from being added twice.
        if (mLoadingAdapter != null) {
            mLoadingAdapter.setDataList(mDataList);
            return;
        }
        mLoadingAdapter = new LoadingAdapter<>(getContext(), mRvContent, new ItemListener<MusicBean>() {
            @Override
            public void onItemClick(MusicBean musicBean) {
                QueueLab.getQueueLab().clearQueues();
                // Queues mDataList itself, where FolderListFragment queues a copy.
                QueueLab.getQueueLab().addMusicListToQueue(mDataList, musicBean);
                YTService.start(getActivity(), musicBean);
            }

            @Override
            public void onMoreItemClick(MusicBean musicBean) {
                BottomMoreDialog.newInstance(musicBean, false).show(getChildFragmentManager(), "dialog");
            }

            @Override
            public void onFavoriteClick(boolean isAdding, MusicBean musicBean) {
                // With downloads enabled, the heart starts a download and isAdding is ignored;
                // otherwise it adds or removes the favorite.
                if (SuperSp.isDownloadEnable(getActivity())) {
                    DownloadUtil.startDownload(getActivity(), musicBean);
                } else if (isAdding) {
                    DBHelper.saveToFavorite(musicBean);
                } else {
                    DBHelper.deleteFromFavorite(musicBean);
                }
            }

            @Override
            public void onLoadingClick(LoadState loadState) {
                // A tap on the failed footer retries the page that failed.
                mLoadingAdapter.setLoadingSate(LoadState.LOADING);
                // A failure leaves mNextToken unchanged, so this repeats the same page; a first
                // page that failed is requested from scratch.
                loadPage();
            }
        });
        mLoadingAdapter.setItemLayoutId(R.layout.card_song_list_item);
        mLoadingAdapter.setEnableAd(false, 0);
        mLoadingAdapter.setDataList(mDataList);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mLoadingAdapter);
        mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // The footer's holder is only found when it is laid out on screen, i.e. when the
                // user has reached the end of the list.
                if (recyclerView.findViewHolderForAdapterPosition(last) instanceof LoadingHolder
                        && !isLoading && mNextToken != null) {
                    loadPage();
                }
            }
        });
    }

    /**
     * A failed request: the message, then the failed footer (on an empty list too). isLoading
     * stays set, so only the footer's retry asks again.
     */
    private void loadingErrorPrompt() {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(mRvContent, R.string.network_failed, Snackbar.LENGTH_SHORT).show();
                    // Builds the adapter if no page has loaded yet, so setLoadingSate below always
                    // has an adapter to call.
                    initRecyclerView();
                    mLoadingAdapter.setLoadingSate(LoadState.FAILED);
                }
            });
    }
}
