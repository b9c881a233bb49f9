/*
 * Lists the radio stations of one category, named by the intent's name extra, and loads them page
 * by page from asset files with a loading row at the end of the list. Each page's stations become
 * MusicBean objects appended to musicList, which also becomes PlayerQueueManager's queue.
 * Scrolling until the loading row is on screen reads the next page. When a later page fails to
 * load or parse, the loading row shows no results and paging stops. Tapping a station starts
 * RadioPlaying with that bean and may show an interstitial ad.
 */
package valvabex.freemusic.enjoymusic.radio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.BaseActivity;
import valvabex.freemusic.enjoymusic.adapter.LoadState;
import valvabex.freemusic.enjoymusic.adapter.holder.LoadingHolder;
import valvabex.freemusic.enjoymusic.admediation.AdmobInterstitialSingleton;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.admediation.AdUtil;
import valvabex.freemusic.enjoymusic.util.ImageUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioListActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolBar;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    Context mContext;
    String titleName;
    RecycleViewAdapter recycleViewAdapter;
    /**
     * Number of the last page requested; getLocalJson increments it before building the file name,
     * so the first load reads page 1. It is set to 999 once a later page fails.
     */
    int page = 0;
    List<MusicBean> musicList = new ArrayList<>();

    /**
     * Set at the start of getLocalJson and cleared before parsing; the scroll listener checks it
     * before asking for another page.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        ButterKnife.bind(this);
        mContext = this;
        initView();
        // initView must run first, because getLocalJson builds its file names from titleName.
        getLocalJson();
    }

    public void initView() {
        // Lower-cased once and used both as the toolbar title and in asset paths; getStringExtra
        // returns null when the extra is absent, and toLowerCase would then throw.
        titleName = getIntent().getStringExtra("name").toLowerCase();
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolBar.setNavigationIcon(R.drawable.g1);
        getSupportActionBar().setTitle(titleName);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取 Json数据
     */
    void getLocalJson() {
        isLoading = true;
        page += 1;
        // Example: name Jazz gives titleName jazz, and page 2 reads radiodb/jazz/jazz_2.json.
        String fileName = "radiodb/" + titleName + "/" + titleName + "_" + page + ".json";
        String str = LocalJsonResolutionUtils.getJson(mContext, fileName);
        try {

            // Cleared before parsing, so a JSON failure also leaves loading turned off.
            isLoading = false;
            JSONObject jsonObj = new JSONObject(str).getJSONObject("data");
            JSONArray jsonArray = jsonObj.getJSONArray("radiolist");
            MusicBean bean;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Only the first stream URL is kept, stored as the video id that
                // PlayerQueueManager uses to compare tracks.
                String stream_url = jsonObject.getJSONArray("stream").getString(0);
                String logo = jsonObject.getString("logo300x300");
                String title = jsonObject.getString("radio_name");
                String channel_name = jsonObject.getString("genres");

                bean = new MusicBean();
                bean.setVideoId(stream_url);
                bean.setTitle(title);
                bean.setThumbnails(logo);
                bean.setChannelTitle(channel_name);
                musicList.add(bean);
                // On page 1 the shared queue is cleared here and replaced by musicList after the
                // loop. On later pages, while the queue is still musicList, the bean just added is
                // already in it, so updateMusicBeanList adds nothing.
                if (page == 1)
                    PlayerQueueManager.getPlayerQueueManager().clearMusicBeanList();
                else
                    PlayerQueueManager.getPlayerQueueManager().updateMusicBeanList(bean);
            }
            // musicList is set at declaration and never reassigned, so every page that parses
            // reaches setRecycleView.
            if (musicList != null) {
                if (page == 1)
                    PlayerQueueManager.getPlayerQueueManager().setMusicBeanList(musicList);
                setRecycleView();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // If the first page fails, the adapter does not exist yet, so nothing changes and the
            // progress bar stays visible. On a later page, page becomes 999 and the loading row
            // switches to NO_RESULT, which the scroll listener checks to stop paging.
            if (recycleViewAdapter != null) {
                page = 999;
                recycleViewAdapter.setLoadingSate(LoadState.NO_RESULT);
            }
        }

    }

    /**
     * 设置recycleView
     */
    public void setRecycleView() {
        progressBar.setVisibility(View.GONE);
        // The first call builds the layout manager, adapter and scroll listener once; later pages
        // only refresh that same adapter with the grown list.
        if (recycleViewAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            recycleView.setLayoutManager(layoutManager);
            recycleViewAdapter = new RadioListActivity.RecycleViewAdapter(musicList);
            recycleView.setAdapter(recycleViewAdapter);
            recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recycleView, int dx, int dy) {
                    LinearLayoutManager lm = (LinearLayoutManager) recycleView.getLayoutManager();
                    // The last row is the loading row. When it becomes visible and no load is
                    // running or finished, the next page is read right away on the UI thread from
                    // inside this callback.
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    RecyclerView.ViewHolder viewHolder = RadioListActivity.this.recycleView.findViewHolderForAdapterPosition(lastVisibleItem);
                    if (viewHolder instanceof LoadingHolder && !isLoading && recycleViewAdapter.getLoadingSate() != LoadState.NO_RESULT) {
                        getLocalJson();
                    }
                }
            });
        } else {
            recycleViewAdapter.updateData(musicList);
        }

    }

    /**
     * recycleView Adapter
     */
    public class RecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MusicBean> mData;
        /**
         * View type codes: 0 for a station row and 1 for the loading row at the end.
         */
        int item = 0;
        int load = 1;
        private LoadState mLoadState = LoadState.LOADING;

        public void setLoadingSate(LoadState loadingSate) {
            this.mLoadState = loadingSate;
            if (RadioListActivity.this.recycleView == null) {
                return;
            }
            // Posting delays the change notice to a later main-thread pass, outside the scroll
            // callback that may have triggered it.
            RadioListActivity.this.recycleView.post(new Runnable() {
                @Override
                public void run() {
                    // getItemCount() - 1 is the position of the loading row.
                    notifyItemChanged(getItemCount() - 1);
                }
            });
        }


        public LoadState getLoadingSate() {
            return mLoadState;
        }

        public void updateData(List<MusicBean> musicBeanList) {
            this.mData = musicBeanList;
            notifyDataSetChanged();
        }

        // 为适配器设置构造函数
        public RecycleViewAdapter(List<MusicBean> data) {
            this.mData = data;
        }

        // 创建自定义视图或唤醒普通视图
        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == item) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type, parent, false);
                return new ItemHolder(view);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.list_load_more, parent, false);
                return new LoadingHolder(view, null);
            }

        }

        // 将数据放到列表项
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bindData(mData.get(position));
            } else {
                ((LoadingHolder) holder).setLoadState(mLoadState);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The position equal to the data size is the extra last row; with 20 stations,
            // positions 0..19 are stations and 20 is the loading row.
            if (position == mData.size()) {
                return load;
            } else {
                return item;
            }
        }

        // 获取列表项数
        @Override
        public int getItemCount() {
            // One more than the data for the loading row, so an empty list still shows it.
            return mData.size() + 1;
        }

        // 创建 ViewHolder
        public class ItemHolder extends RecyclerView.ViewHolder {
            MusicBean musicBean;
            TextView tvTitle;
            TextView tv_description;
            ImageView ivLogo;

            public ItemHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tv_description = itemView.findViewById(R.id.tv_description);
                ivLogo = itemView.findViewById(R.id.iv_logo);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // musicBean is the one set by the most recent bindData, so a recycled row
                        // starts the station it shows now.
                        RadioPlaying.actionStart(getApplicationContext(), musicBean);
                        if (AdUtil.getRandomBoolean(40)) {
                            if (FaceBookAdsConfig.isNeedFacebookAd) {
                                FaceBookInterstitial.getInstance(RadioListActivity.this).showInterstitial();
                            } else {
                                AdmobInterstitialSingleton.getInstance(RadioListActivity.this).showInterstitial();
                            }
                        }
                    }
                });
            }

            private void bindData(MusicBean musicBean) {
                ImageUtil.loadImage(getApplicationContext(), musicBean.getThumbnails(), ivLogo);
                // The heading shows the genres text and the second line shows the station name,
                // matching how getLocalJson filled the bean.
                tvTitle.setText(musicBean.getChannelTitle());
                tv_description.setText(musicBean.getTitle());
                this.musicBean = musicBean;
            }

        }
    }
}
