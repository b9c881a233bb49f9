/*
 * Shows YouTube playlist search results for one query as an endless list. The first page comes
 * from a GET of the results page, and ParseData reads its answer as JSON. Later pages are POSTs to
 * the youtubei search endpoint that carry the continuation token and the Referer recorded during
 * the first request. Both requests finish on OkHttp callback threads and hand parsed beans to the
 * UI thread, where they are appended to mDataList, the list the LoadingAdapter shows. Scrolling
 * onto the adapter's LoadingHolder footer requests the next page, but only while isLoading is
 * false and mNextToken is non-null.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.TopListActivity;
import valvabex.freemusic.enjoymusic.adapter.LoadState;
import valvabex.freemusic.enjoymusic.adapter.LoadingAdapter;
import valvabex.freemusic.enjoymusic.adapter.holder.LoadingHolder;
import valvabex.freemusic.enjoymusic.adapter.listener.ItemListener;
import valvabex.freemusic.enjoymusic.admediation.AdUtil;
import valvabex.freemusic.enjoymusic.admediation.AdmobInterstitialSingleton;
import valvabex.freemusic.enjoymusic.app.AppContext;
import valvabex.freemusic.enjoymusic.module.PlaylistBean;
import valvabex.freemusic.enjoymusic.retrofit.YConfig;
import valvabex.freemusic.enjoymusic.sp.SuperSp;
import valvabex.freemusic.enjoymusic.util.ConstantStringForSearchBody;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPlaylist extends BaseFragment {
    /**
     * Filled from the "ARG_QUERY_KEY" argument in onCreate, and lowercased in place before the
     * first request.
     */
    String mQueryKey;
    /**
     * Stays null until the first parsed page reaches initRecyclerView; onCreateView treats a
     * non-null adapter as the sign of a recreated view.
     */
    LoadingAdapter<PlaylistBean> mLoadingAdapter;


    /**
     * True from a load request until its result or error is handled on the UI thread; the scroll
     * listener checks it so it does not start a second next-page request meanwhile.
     */
    private boolean isLoading;
    /**
     * Continuation token of the last parsed page, sent in the body of the next POST. It is null
     * when that page had no token or could not be parsed.
     */
    private String mNextToken;
    /**
     * Holds YConfig.NO_MORE_PAGE after a page yielded no playlists and "" otherwise;
     * initRecyclerView reads it to switch the footer to NO_RESULT.
     */
    private String mCurrentPageToken = "";

    /**
     * URL of the first request made through a first-page client, kept only once and sent as the
     * Referer header of every next-page request.
     */
    private String mReferer;
    /**
     * The same list object is handed to the adapter through setDataList, so appending to it
     * changes what the list shows.
     */
    private List<PlaylistBean> mDataList = new ArrayList<>();
    /**
     * Read once when the fragment is constructed, and passed as the key query parameter of the
     * next-page POST.
     */
    private String mApiKey = SuperSp.getYoutubeApiKey(AppContext.getAppContext());


    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;


    public SearchPlaylist() {
        // Required empty public constructor
    }

    /**
     * The query goes into the arguments bundle under "ARG_QUERY_KEY", which onCreate reads back,
     * so it survives the fragment being recreated by the framework.
     */
    public static SearchPlaylist newInstance(String query_key) {
        SearchPlaylist fragment = new SearchPlaylist();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_searc_result, container, false);
        // Fills mProgressBar and mRvContent through SearchPlaylist_ViewBinding.
        ButterKnife.bind(this, view);
        // Each view creation starts from an empty list. A recreated view gets its own adapter and
        // loads the first page again.
        mDataList.clear();
        // On the first creation the adapter is still null, so no request starts here; the first
        // page then comes from fetchData.
        if (mLoadingAdapter != null) {
            mLoadingAdapter = null;
            loadFirstResult();
        }
        return view;
    }


    public void loadFirstResult() {
        // Set before the request goes out, so a scroll onto the footer cannot start another load
        // in the meantime.
        isLoading = true;
        LoadFirstPageData();
    }

    public void loadNextResult() {
        isLoading = true;
        LoadNextPageData();

    }

    private void LoadFirstPageData() {
        // encode for url: spaces become "+", other reserved characters are percent-encoded
        mQueryKey = mQueryKey.toLowerCase();
        // Uri.encode is told to leave spaces alone, and they become "+" afterwards; for example
        // "Rock & Roll" becomes "rock & roll", then "rock %26 roll", then "rock+%26+roll".
        String query = Uri.encode(mQueryKey, " ").replace(" ", "+");

        // The answer is read by ParseData as a JSON array, so this URL must return JSON rather
        // than a web page.
        String url = "https://www.youtube.com/results?search_query=" + query + "&sp=EgIQAw%253D%253D&pbj=1";
        OkHttpClient client;
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Records the URL of the first request ever sent through a first-page client; later
        // first-page loads keep that original value, and each request is logged.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (mReferer == null)
                    mReferer = request.url().toString();
                Log.d("SearchPlaylist", mReferer);
                return chain.proceed(request);
            }
        });
        // A new client is built for every first-page load.
        client = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("Connection", "Keep-Alive");
        requestBuilder.addHeader(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:68.0) Gecko/20100101 " +
                        "Firefox/68.0");
        // LoadNextPageData sends the same client name and version headers.
        requestBuilder.addHeader("X-YouTube-Client-Name", "1");
        requestBuilder.addHeader("X-YouTube-Client-Version", "2.20200214.04.00");
        requestBuilder.url(url);
        final Request request = requestBuilder.build();
        // Callbacks run on an OkHttp background thread, so ParseData and loadingErrorPrompt post
        // their UI work to the activity.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadingErrorPrompt(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    String html = response.body().string();
                    if (html != null) {
                        ParseData(html, true);
                    }

                } else {
                    // The body is never read on this path, so it is closed here.
                    response.close();
                    loadingErrorPrompt(new IOException("HTTP " + response.code()));
                }
            }
        });
    }


    private void LoadNextPageData() {


        String url = "https://www.youtube.com/youtubei/v1/search?key=" + mApiKey;
        MediaType mediaType = MediaType.parse("application/json");
        // The continuation token from the previous page is placed into the JSON body that
        // ConstantStringForSearchBody builds.
        RequestBody requestBody = RequestBody.create(mediaType, ConstantStringForSearchBody.getPlayListBody(mNextToken));

        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        builder.addHeader("Connection", "Keep-Alive");
        builder.addHeader("Host", "www.youtube.com");
        // mReferer is only set by the first-page interceptor, so this request depends on a
        // first-page request having been sent before it.
        builder.addHeader("Referer", mReferer);
        builder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:68.0) Gecko/20100101 " +
                "Firefox/68.0");
        builder.addHeader("X-YouTube-Client-Name", "1");
        builder.addHeader("X-YouTube-Client-Version", "2.20200214.04.00");
        builder.post(requestBody);
        builder.url(url);

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadingErrorPrompt(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String html = response.body().string();
                    // Parsed as a continuation page, whose top level is a JSON object rather than
                    // an array.
                    ParseData(html, false);

                } else {
                    response.close();
                    loadingErrorPrompt(new IOException("HTTP " + response.code()));
                }

            }
        });
    }

    /**
     * Runs on the OkHttp callback thread. It parses one page and posts the UI refresh, which
     * appends it to mDataList. The first page is a JSON array and later pages are a JSON object,
     * but both reach the same contents list: element 0 holds the items and element 1 holds the
     * next token.
     */
    private void ParseData(String data, boolean isFirstPage) {
        JSONArray jsonArray = new JSONArray();
        JSONArray videoJsonArray = new JSONArray();
        List<PlaylistBean> beanList = new ArrayList<>();
        mNextToken = null; // a page without a continuation item is the last one
        if (isFirstPage) {
            try {
                JSONArray jsonArray1 = new JSONArray(data);
                // Element 1 of the top-level array holds the response object with the search
                // contents.
                JSONObject jsonObject = jsonArray1.getJSONObject(1);
                jsonArray = jsonObject.getJSONObject("response").getJSONObject("contents").getJSONObject("twoColumnSearchResultsRenderer").getJSONObject("primaryContents")
                        .getJSONObject("sectionListRenderer").
                                getJSONArray("contents");
                videoJsonArray = jsonArray.getJSONObject(0).getJSONObject("itemSectionRenderer").getJSONArray("contents");
                // If this lookup fails, the items already read into videoJsonArray are still
                // listed, but mNextToken stays null, so no further page is requested.
                mNextToken = jsonArray.getJSONObject(1).getJSONObject("continuationItemRenderer").getJSONObject("continuationEndpoint")
                        .getJSONObject("continuationCommand").getString("token");
            } catch (Exception e) {
                // When any earlier step fails, videoJsonArray stays the empty array created above,
                // and the page counts as empty, which sets NO_RESULT.
                Log.e("playlistparser", " e : " + e.toString());

            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Continuation answers wrap the same contents list under the first entry of
                // onResponseReceivedCommands, in appendContinuationItemsAction.continuationItems.
                jsonArray = jsonObject.getJSONArray("onResponseReceivedCommands").getJSONObject(0)
                        .getJSONObject("appendContinuationItemsAction").getJSONArray("continuationItems");
                videoJsonArray = jsonArray.getJSONObject(0).getJSONObject("itemSectionRenderer").getJSONArray("contents");
                mNextToken = jsonArray.getJSONObject(1).getJSONObject("continuationItemRenderer").getJSONObject("continuationEndpoint")
                        .getJSONObject("continuationCommand").getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        for (int i = 0; i < videoJsonArray.length(); i++) {
            JSONObject playlistRendererObject;
            String playlistId = "", title = "", thumbnail = "", videoCount = "", desc = "";


            try {
                // Entries of any other kind have no playlistRenderer and throw here, so the outer
                // catch skips them without adding a bean.
                playlistRendererObject = ((JSONObject) videoJsonArray.get(i)).getJSONObject("playlistRenderer");
                playlistId = playlistRendererObject.getString("playlistId");

                // Optional fields: the first missing one ends this block, and every later field
                // stays "" while the bean is still added. For example, if the "videos" array is
                // absent, title, thumbnail and count are kept and desc is "".
                try {
                    title = playlistRendererObject.getJSONObject("title").getString("simpleText");

                    JSONArray thumbnailArray = ((JSONObject) playlistRendererObject.getJSONArray("thumbnails").get(0)).getJSONArray("thumbnails");
                    // Takes the last entry of the thumbnail list.
                    thumbnail = ((JSONObject) thumbnailArray.get(thumbnailArray.length() - 1)).getString("url");

                    videoCount = playlistRendererObject.getString("videoCount");
                    // The description is the title of the playlist's first child video.
                    desc = ((JSONObject) playlistRendererObject.getJSONArray("videos").get(0)).getJSONObject("childVideoRenderer")
                            .getJSONObject("title").getString("simpleText");
                } catch (Exception e) {
                    Log.e("playlistparser", " for e : " + e.toString());

                }
                PlaylistBean bean = new PlaylistBean();
                // The playlist id serves both as the bean id and as its playlist id.
                bean.setId(playlistId);
                bean.setPlaylistId(playlistId);
                bean.setTitle(title);
                bean.setThumbnail(thumbnail);
                bean.setCount(videoCount);
                bean.setDescription(desc);
                bean.setType("search");
                beanList.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        // A page with no playlists ends paging; this happens both on empty results and on a parse
        // failure.
        if (beanList.size() <= 0) {
            mCurrentPageToken = YConfig.NO_MORE_PAGE;
            if (mLoadingAdapter != null && (mLoadingAdapter.getLoadingSate() != LoadState.NO_RESULT)) {
                mLoadingAdapter.setLoadingSate(LoadState.NO_RESULT);
            }
        } else {
            mCurrentPageToken = "";
            // Switches the footer from NO_RESULT back to LOADING when results appear again.
            if (mLoadingAdapter != null && mLoadingAdapter.getLoadingSate() == LoadState.NO_RESULT) {
                mLoadingAdapter.setLoadingSate(LoadState.LOADING);
            }
        }
        // If the fragment is no longer attached, the parsed page is dropped and the UI is not
        // touched.
        if (isAdded() && getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                    mDataList.addAll(beanList); // the adapter's list: changed on the UI thread only
                    // The first call creates the adapter; later calls only pass the grown list to
                    // it again.
                    initRecyclerView();
                }
            });
    }

    /**
     * Must run on the UI thread. The first call builds the adapter, the layout manager and the
     * scroll listener; later calls only hand mDataList to the adapter again.
     */
    private void initRecyclerView() {
        if (mLoadingAdapter == null) {
            mLoadingAdapter = new LoadingAdapter<>(getContext(), mRvContent, new ItemListener<PlaylistBean>() {
                @Override
                public void onItemClick(PlaylistBean data) {
                    // Opens TopListActivity for the tapped playlist. When
                    // AdUtil.getRandomBoolean(40) returns true it also shows an interstitial, from
                    // Facebook when FaceBookAdsConfig.isNeedFacebookAd is set and from AdMob
                    // otherwise.
                    TopListActivity.actionStart(getContext(), data);
                    if (AdUtil.getRandomBoolean(40)) {
                        if (FaceBookAdsConfig.isNeedFacebookAd) {
                            FaceBookInterstitial.getInstance(getActivity()).showInterstitial();
                        } else {
                            AdmobInterstitialSingleton.getInstance(getActivity()).showInterstitial();
                        }

                    }
                }

                @Override
                public void onMoreItemClick(PlaylistBean data) {

                }

                @Override
                public void onFavoriteClick(boolean favorite, PlaylistBean data) {

                }

                @Override
                public void onLoadingClick(LoadState loadState) {

                }
            });
            mLoadingAdapter.setItemLayoutId(R.layout.playlist_item_playlist);
            mLoadingAdapter.setEnableAd(true, 0);
            // Passing the same list object means later addAll calls in ParseData extend what the
            // adapter shows.
            mLoadingAdapter.setDataList(mDataList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // If the view is already gone, the adapter is still created but is not attached to
            // anything.
            if (mRvContent != null) {
                mRvContent.setAdapter(mLoadingAdapter);
                mRvContent.setLayoutManager(linearLayoutManager);
                mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // load more
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                        RecyclerView.ViewHolder holder = mRvContent.
                                findViewHolderForAdapterPosition(lastVisibleItem);
                        // A next page is considered only when the last visible row is the
                        // adapter's LoadingHolder footer.
                        if (holder instanceof LoadingHolder) {
                            if (!isLoading) {
                                // A null mNextToken means the last parsed page had no continuation
                                // token, so the list is marked finished.
                                if (mNextToken != null) {
                                    loadNextResult();
                                } else {
                                    mCurrentPageToken = YConfig.NO_MORE_PAGE;
                                    if (mLoadingAdapter != null && (mLoadingAdapter.getLoadingSate() != LoadState.NO_RESULT)) {
                                        mLoadingAdapter.setLoadingSate(LoadState.NO_RESULT);
                                    }
                                }
                            }
                        }
                    }
                });
            }

        } else {
            mLoadingAdapter.setDataList(mDataList);
        }

        // Applies NO_RESULT again for a final page that was parsed before the adapter existed,
        // because ParseData skips the footer update while the adapter is null.
        if (YConfig.NO_MORE_PAGE.equals(mCurrentPageToken)) {
            if (mLoadingAdapter != null && (mLoadingAdapter.getLoadingSate() != LoadState.NO_RESULT)) {
                mLoadingAdapter.setLoadingSate(LoadState.NO_RESULT);
            }
        }
        // Hidden once the first results, or an empty page, have been handled.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Network failures and error answers arrive on a background thread, so the UI work is posted
     * to the activity. The try block covers a view that is already gone, since Snackbar.make needs
     * a non-null view.
     */
    private void loadingErrorPrompt(final Throwable t) {
        // Without an activity the error is dropped and nothing on screen changes.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The next scroll onto the footer may request the page again.
                    isLoading = false;
                    try {
                        Snackbar.make(mRvContent, R.string.network_failed, Snackbar.LENGTH_SHORT).show();
                        if (mLoadingAdapter != null) {
                            // Shows the FAILED state in the footer.
                            mLoadingAdapter.setLoadingSate(LoadState.FAILED);
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    @Override
    public void fetchData() {
        // Starts the first-page request; when the adapter is still null, this is the only call in
        // this file that does.
        loadFirstResult();
    }
}
