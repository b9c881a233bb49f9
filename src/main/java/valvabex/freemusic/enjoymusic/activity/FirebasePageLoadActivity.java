/*
 * Shows a two-column grid of playlist entries, country or genre, read from a bundled JSON asset
 * named after the "db_name" intent extra, and opens TopListActivity for a tapped cell.
 * getLocalJson parses the asset, sets the page token to the end marker and calls initRecyclerView,
 * which builds the adapter and scroll listener on its first call and only reports insertions after
 * that. loadData is a Firestore paging path that fetches 100 documents at a time, newest
 * update_date first, and builds the next query from the last document. It returns at once while
 * mCurrentPageToken equals PAGE_TOKEN_END. The adapter adds one footer row after the items, whose
 * spinner hides once setAllDataLoad has run.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.admediation.AdmobInterstitialSingleton;
import valvabex.freemusic.enjoymusic.module.PlaylistBean;
import valvabex.freemusic.enjoymusic.admediation.AdUtil;
import valvabex.freemusic.enjoymusic.radio.LocalJsonResolutionUtils;
import valvabex.freemusic.enjoymusic.util.CountryUtil;
import valvabex.freemusic.enjoymusic.util.ImageUtil;
import valvabex.freemusic.enjoymusic.view.GridSpacingItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/*Here we are loading world and genre data using local json.*/


public class FirebasePageLoadActivity extends BaseActivity {
    /**
     * Backs the adapter: getLocalJson replaces it and loadData appends to it; its size is also the
     * index of the footer row.
     */
    private List<PlaylistBean> mPlaylistBeanList = new ArrayList<>();
    DiscoverAdapter mDiscoverAdapter;
    private FirebaseStorage storage;
    /**
     * Taken from the "db_name" extra; it picks the asset file, the toolbar title, the row layout,
     * the Firestore document and how cells bind, with "country" and "genres" handled specially.
     */
    private String db_name;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_retry)
    Button mBtnRetry;
    @BindView(R.id.network_error_ll)
    LinearLayout mNetworkErrorLl;
    /**
     * True while a Firestore query is in flight, so the scroll listener does not start a second
     * one.
     */
    private boolean isLoading = false;
    public String PAGE_TOKEN_END = "end"; // to check last data loaded.
    /**
     * Any value other than PAGE_TOKEN_END, including null, means more pages may follow; the end
     * marker stops loadData and makes reaching the footer mark everything loaded.
     */
    public String mCurrentPageToken;
    /**
     * firstGroup is rebuilt on every loadData call, while nextGroup is set after each non-empty
     * page and takes precedence over it.
     */
    Query firstGroup;
    Query nextGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_light_all);
        ButterKnife.bind(this);

        // Init Firebase
        storage = FirebaseStorage.getInstance();
        // Create a storage reference from our app
        StorageReference storageRef = storage.getReference();

        db_name = getIntent().getStringExtra("db_name");

        // Any db_name other than the two named values is shown as the title unchanged.
        String title = db_name;
        if ("country".equals(db_name)) {
            title = "Top World";
        } else if ("genres".equals(db_name)) {
            title = "Genres";
        }
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationIcon(R.drawable.g1);
        getSupportActionBar().setTitle(title);

        // GridLayoutManager extends LinearLayoutManager, which is why the cast in the scroll
        // listener holds.
        LinearLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        getLocalJson();
    }

    void getLocalJson() {
        // The asset name is db_name plus ".json", e.g. "country" reads "country.json".
        String jsonString = LocalJsonResolutionUtils.getJson(FirebasePageLoadActivity.this, db_name + ".json");
        // The anonymous TypeToken subclass carries the generic List<PlaylistBean> type, so Gson
        // builds PlaylistBean elements rather than maps.
        mPlaylistBeanList = new GsonBuilder().disableHtmlEscaping().create().fromJson(jsonString,
                new TypeToken<List<PlaylistBean>>() {}.getType());
        // Setting the end marker before building the list means the whole asset is treated as one
        // complete page: loadData returns early and reaching the footer only flips allDataLoad.
        mCurrentPageToken = PAGE_TOKEN_END;
        initRecyclerView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes on the toolbar's up arrow but still passes the item to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the retry panel and hides the spinner; onViewClicked undoes both before loading again.
     */
    private void handleError() {
        mNetworkErrorLl.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_retry)
    public void onViewClicked() {
        mNetworkErrorLl.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        loadData();
    }


    private void loadData() {
        if (mCurrentPageToken != null && mCurrentPageToken.equals(PAGE_TOKEN_END)) {
            return;
        }

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The limit of 100 pairs with the size check in onComplete: a page shorter than the limit
        // is taken as the last one.
        firstGroup = db.collection("music_db_201911").document(db_name).collection("playlist").limit(100)
                .orderBy("update_date", Query.Direction.DESCENDING);

        Query query = firstGroup;
        if (nextGroup != null) {
            query = nextGroup;
        }
        isLoading = true;
        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    List<DocumentSnapshot> snapshots = task.getResult().getDocuments();
                    //handle when user is viewing last part of last page.
                    if (mPlaylistBeanList.size() != 0 && (snapshots.size() == 0 || snapshots.size() < 100)) {
                        mCurrentPageToken = PAGE_TOKEN_END;
                        if (!isFinishing() && mDiscoverAdapter != null) {
                            mDiscoverAdapter.setAllDataLoad();
                        }
                    }
                    // An empty first result with nothing listed shows the retry panel, unless the
                    // token already marks the end.
                    if (mPlaylistBeanList.size() == 0 && snapshots.size() == 0) {
                        if (!PAGE_TOKEN_END.equals(mCurrentPageToken)) {
                            handleError();
                            return;
                        }

                    }

                    for (DocumentSnapshot snapshot : snapshots) {
                        PlaylistBean playlistBean = snapshot.toObject(PlaylistBean.class);
                        mPlaylistBeanList.add(playlistBean);
                    }
                    // The next query starts after the last document of this page, keeping the same
                    // descending update_date order so no document repeats.
                    if (snapshots.size() > 0) {
                        DocumentSnapshot lastDoc = snapshots.get(snapshots.size() - 1);
                        nextGroup = db.collection("music_db_201911").document(db_name).collection("playlist").limit(100)
                                .orderBy("update_date", Query.Direction.DESCENDING)
                                .startAfter(lastDoc);
                    }
                    // When the activity is finishing, the UI is left alone and isLoading stays
                    // true.
                    if (!isFinishing()) {
                        isLoading = false;
                        initRecyclerView();
                    }
                } else {
                    handleError();
                }
            }
        });
    }


    /**
     * The first call builds the adapter, spacing decoration and scroll listener once; later calls
     * only notify the adapter.
     */
    private void initRecyclerView() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mDiscoverAdapter == null) {
            mDiscoverAdapter = new DiscoverAdapter();
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                    getResources().getDimensionPixelOffset(R.dimen.home_item_margin_new), true));
            mRecyclerView.setAdapter(mDiscoverAdapter);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    // The footer sits at index size, so this is true when the footer row is on
                    // screen, e.g. with 20 items, position 20.
                    if (layoutManager.findLastVisibleItemPosition() == mPlaylistBeanList.size()) {
                        //End of list
                        if (!isLoading) {
                            if (!PAGE_TOKEN_END.equals(mCurrentPageToken)) {
                                loadData();
                            } else {
                                // allDataLoad only ever goes from false to true; the guard avoids
                                // posting a full refresh on every scroll event after that.
                                if (!mDiscoverAdapter.getAllDataLoad()) {
                                    mDiscoverAdapter.setAllDataLoad();
                                }
                            }
                        }
                    }
                }
            });

        } else {
            // Reports a single insertion at the current footer index, whatever the page size, and
            // nothing once the end marker is set.
            if (!PAGE_TOKEN_END.equals(mCurrentPageToken)) {
                mDiscoverAdapter.notifyItemInserted(mPlaylistBeanList.size());
            }
        }
    }

    /**
     * Holds one cell per PlaylistBean plus a trailing footer row whose progress bar shows whether
     * more data may come.
     */
    private class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int NORMAL_TYPE = 1;
        private int LOADING_TYPE = 2;
        private boolean allDataLoad = false;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // "country" uses its own cell layout; "genres" and every other value share the genres
            // layout.
            if (viewType == NORMAL_TYPE) {
                View itemView = null;
                if ("genres".equals(db_name)) {
                    itemView = LayoutInflater.from(FirebasePageLoadActivity.this).inflate(R.layout.new_genres_holder,
                            parent, false);
                } else if ("country".equals(db_name)) {
                    itemView = LayoutInflater.from(FirebasePageLoadActivity.this).inflate(R.layout.country_item_playlist, parent, false);
                } else {
                    itemView = LayoutInflater.from(FirebasePageLoadActivity.this).inflate(R.layout.new_genres_holder,
                            parent, false);
                }
                return new GenresHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(FirebasePageLoadActivity.this).inflate(R.layout.list_load_more,
                        parent, false);
                return new LoadViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GenresHolder) {
                GenresHolder albumHolder = (GenresHolder) holder;
                albumHolder.bindAlbumData(position);
            } else if (holder instanceof LoadViewHolder) {
                LoadViewHolder loadViewHolder = (LoadViewHolder) holder;
                loadViewHolder.bindData(allDataLoad);
            }
        }

        @Override
        public int getItemCount() {
            // An empty list yields no rows and no footer; otherwise one extra row, e.g. 12 beans
            // give 13 rows with the footer at index 12.
            if (mPlaylistBeanList.size() == 0) {
                return mPlaylistBeanList.size();
            }
            return mPlaylistBeanList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == mPlaylistBeanList.size()) {
                return LOADING_TYPE;
            }
            return NORMAL_TYPE;
        }

        public void setAllDataLoad() {
            this.allDataLoad = true;
            // Posting defers the full refresh to a later pass, so it is not issued while the
            // RecyclerView is inside a scroll or layout callback such as onScrolled.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    DiscoverAdapter.this.notifyDataSetChanged();
                }
            });
        }

        public boolean getAllDataLoad() {
            return allDataLoad;
        }
    }

    private class GenresHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set by bindAlbumData and read by onClick, so a click opens the bean last bound to this
         * recycled cell.
         */
        int position;
        View root;
        ImageView album;
        TextView type;
        TextView viewCount;

        GenresHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            viewCount = itemView.findViewById(R.id.tv_count);
            album = itemView.findViewById(R.id.iv_cover);
            type = itemView.findViewById(R.id.tv_title);
            root.setOnClickListener(this);

        }

        void bindAlbumData(int mPosition) {
            position = mPosition;
            // For "country" the title holds a country code that CountryUtil turns into a name; for
            // "genres" it is shown as is.
            String title = mPlaylistBeanList.get(mPosition).getTitle();
            String countryName = null;
            if (db_name.equals("country")) {
                String bgImageUrl = mPlaylistBeanList.get(mPosition).getThumbnail();
                // Only thumbnails containing "http" are loaded remotely; anything else, including
                // null, clears the cover.
                if (bgImageUrl != null && bgImageUrl.contains("http")) {
                    ImageUtil.loadImage(FirebasePageLoadActivity.this, bgImageUrl, album);
                } else {
                    // A recycled row drops the previous country's cover and any load still under way.
                    album.setTag(null);
                    album.setImageDrawable(null);
                }
                countryName = CountryUtil.getCountryNameByCode(title);
                type.setText(countryName);
            } else {
                if (db_name.equals("genres")) {
                    // Genre covers come from assets keyed by the bean's id, e.g. id "x" reads
                    // "photo_genres/x.webp".
                    String imageName = mPlaylistBeanList.get(mPosition).getId();
                    String path = "photo_genres/" + imageName + ".webp";
                    ImageUtil.loadImageFromAsset(FirebasePageLoadActivity.this, path, album);
                    type.setText(title);
                    viewCount.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            PlaylistBean topRegionBean = mPlaylistBeanList.get(position);
            Log.e("topRegionBean", topRegionBean.toString());
            if ("genres".equals(db_name)) {
                TopListActivity.actionStart(FirebasePageLoadActivity.this, mPlaylistBeanList.get(position));
            } else {
                TopListActivity.actionStart(FirebasePageLoadActivity.this, mPlaylistBeanList.get(position));
            }
            // TopListActivity is started first; then, when AdUtil.getRandomBoolean(40) returns
            // true, an interstitial is shown from the Facebook or the AdMob singleton, depending
            // on FaceBookAdsConfig.isNeedFacebookAd.
            if (AdUtil.getRandomBoolean(40)) {
                if (FaceBookAdsConfig.isNeedFacebookAd) {
                    FaceBookInterstitial.getInstance(FirebasePageLoadActivity.this).showInterstitial();
                } else {
                    AdmobInterstitialSingleton.getInstance(FirebasePageLoadActivity.this).showInterstitial();
                }
            }
        }
    }

    private class LoadViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mProgressBar;

        public LoadViewHolder(@NonNull View itemView) {
            super(itemView);
            mProgressBar = itemView.findViewById(R.id.progressBar);
        }

        public void bindData(boolean alldataLoad) {
            if (alldataLoad) {
                // INVISIBLE rather than GONE keeps the footer row's height, so the grid does not
                // shift when loading ends.
                mProgressBar.setVisibility(View.INVISIBLE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }

        }
    }

}
