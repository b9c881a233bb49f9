/*
 * Shows a three-column grid of radio categories read from the radiomap.json asset, with each tile
 * tinted from one mdcolor_ array resource. onCreateView binds the views, then loads the list,
 * colours it and builds the grid. That order matters because setColors and the adapter both read
 * musicList, and the adapter needs the color key on every row. Pulling to refresh assigns new
 * colours to the same maps and redraws them. Tapping a tile opens RadioListActivity with the
 * category title and may show an interstitial ad.
 */
package valvabex.freemusic.enjoymusic.radio;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.admediation.AdmobInterstitialSingleton;
import valvabex.freemusic.enjoymusic.admediation.AdUtil;
import valvabex.freemusic.enjoymusic.util.FirebaseUtil;
import valvabex.freemusic.enjoymusic.view.GridSpacingItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookInterstitial;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioFragment extends Fragment {
    @BindView(R.id.rcv)
    RecyclerView rcv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.fragment_container)
    RelativeLayout fragmentContainer;

    Context mContext;

    /**
     * One map per category with keys title (String), id (int) and, once setColors has run, color
     * (Integer); the adapter holds this same list object.
     */
    List<Map<String, Object>> musicList;
    RecycleViewAdapter recycleViewAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio3, container, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        getLocalJson();
        setColors();
        setRecycleView();
        setRefresh();
        return view;
    }

    /**
     * 获取 Json数据
     */
    void getLocalJson() {
        // A fresh list on each call; if parsing fails partway, the entries added before the
        // failure are kept.
        musicList = new ArrayList<>();
        String str = LocalJsonResolutionUtils.getJson(mContext, "radiomap.json");
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> dataMap = new HashMap<>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    // optString and optInt return defaults rather than throwing when a key is
                    // absent.
                    String title = jsonObject.optString("title");
                    int id = jsonObject.optInt("playlistId");
                    dataMap.put("title", title);
                    dataMap.put("id", id);
                }
                musicList.add(dataMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置 rv item  颜色
     */
    public void setColors() {
        // nextInt(9) gives 0..8 and % 8 turns 8 into 0, so index runs from 2 to 9 with 2 twice as
        // likely (8 % 8 + 2 = 2). Every row uses the same index, so all tiles share one palette,
        // while getMatColor picks a random entry within it for each row.
        int index = new Random().nextInt(9) % 8 + 2;
        for (int i = 0; i < musicList.size(); i++) {
            int color = getMatColor(index + "");
            Map<String, Object> map = musicList.get(i);
            map.put("color", color);
            musicList.set(i, map);
        }
    }

    /**
     * 随机生成颜色
     */
    private int getMatColor(String typeColor) {
        int returnColor = Color.BLACK;
        // Looks up the array by name under the package name of the SDK's application context; an
        // unknown name returns 0 and the colour stays black.
        int arrayId = this.getResources().getIdentifier("mdcolor_" + typeColor, "array", FacebookSdk.getApplicationContext().getPackageName());

        if (arrayId != 0) {
            TypedArray colors = this.getResources().obtainTypedArray(arrayId);
            // Math.random() is below 1, so index runs from 0 to length - 1; for example, a
            // 10-entry array gives 0..9.
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            // The TypedArray is recycled once the colour has been read, so it is not reused after
            // this.
            colors.recycle();
        }
        return returnColor;
    }

    /**
     * 设置recycleView
     */
    public void setRecycleView() {
        progressBar.setVisibility(View.GONE);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rcv.setLayoutManager(gridLayoutManager);
        int spacingInPixels = this.getResources().getDimensionPixelOffset(R.dimen.global_item_margin);
        rcv.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true));
        // The adapter shares musicList, so colour changes made by setColors appear after
        // notifyDataSetChanged without passing in a new list.
        recycleViewAdapter = new RadioFragment.RecycleViewAdapter(musicList);
        rcv.setAdapter(recycleViewAdapter);
    }


    /**
     * 设置SwipeRefreshLayout
     */
    public void setRefresh() {
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_blue_light);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the colours change on refresh; the JSON asset is not read again.
                setColors();
                recycleViewAdapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * recycleView Adapter
     */
    public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {
        private List<Map<String, Object>> mData;

        // 为适配器设置构造函数
        public RecycleViewAdapter(List<Map<String, Object>> data) {
            this.mData = data;
        }

        // 创建自定义视图并返回 ViewHolder
        @Override
        public RecycleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_menu, parent, false);
            return new ViewHolder(view);
        }

        // 将数据设置到列表项
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, Object> dataMap = mData.get(position);
            final String title = (String) dataMap.get("title");
            holder.mTv.setText(title);
            // Unboxing needs setColors to have stored a color for this row first; a missing entry
            // would be null here.
            final int color = (Integer) dataMap.get("color");
            holder.ll.setBackgroundColor(color);
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseUtil.addClickRadioEvent();
                    // The title, not the id, is passed on, and RadioListActivity builds its asset
                    // paths from it.
                    startActivity(new Intent(mContext, RadioListActivity.class).putExtra("name", title));
                    // AdUtil.getRandomBoolean(40) decides whether an ad shows at all, and the
                    // config flag then picks which of the two interstitial singletons shows it.
                    if (AdUtil.getRandomBoolean(40)) {
                        if (FaceBookAdsConfig.isNeedFacebookAd) {
                            FaceBookInterstitial.getInstance(getActivity()).showInterstitial();
                        } else {
                            AdmobInterstitialSingleton.getInstance(getActivity()).showInterstitial();
                        }
                    }
                }
            });
        }

        // 获取列表项数
        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return mData == null ? 0 : mData.size();
        }

        // 创建 ViewHolder
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTv;
            ViewGroup ll;

            public ViewHolder(View itemView) {
                super(itemView);
                mTv = itemView.findViewById(R.id.tv_main);
                ll = itemView.findViewById(R.id.ll_main);
            }
        }
    }


}
