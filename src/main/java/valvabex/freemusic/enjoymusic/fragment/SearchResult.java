/*
 * Shows the search screen for one query as two ViewPager tabs, a SearchVideo page titled "Music"
 * and a SearchPlaylist page titled "Playlist", both created with the same query. onCreateView
 * builds the fragment and title lists before it attaches the pager adapter, then names both tabs.
 * A native banner loads only when SuperSp.isFromFacebook is true, and
 * FaceBookAdsConfig.isNeedFacebookAd chooses between Facebook and AdMob.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.admediation.AdmobConfig;
import valvabex.freemusic.enjoymusic.admediation.AdmobNativeBanner;
import valvabex.freemusic.enjoymusic.admediation.AmListener;
import valvabex.freemusic.enjoymusic.sp.SuperSp;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratalor.fbads.ads.FBListener;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookNativeBanner;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchResult extends Fragment {

    /**
     * Read from the "ARG_QUERY_KEY" argument and passed unchanged to both tab fragments.
     */
    private String mQueryKey;

    /**
     * Kept parallel to mSearchResults: entry i is the title of tab i.
     */
    List<String> mNameList;
    /**
     * Built by setFragments; MainPager serves its entries by position.
     */
    List<Fragment> mSearchResults;

    /**
     * Receives the AdMob native banner.
     */
    @BindView(R.id.admob_container)
    LinearLayout admobContainer;

    /**
     * Receives the Facebook native banner.
     */
    @BindView(R.id.ad_container)
    NativeAdLayout adContainer;

    @BindView(R.id.vp_chart)
    ViewPager mVpChart;
    @BindView(R.id.main_tab_layout)
    TabLayout mMainTabLayout;

    public SearchResult() {
        // Required empty public constructor
    }

    public static SearchResult newInstance(String queryKey) {
        SearchResult fragment = new SearchResult();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_QUERY_KEY", queryKey);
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
        View view = inflater.inflate(R.layout.fragment_new_search_result, container, false);
        ButterKnife.bind(this, view);
        // Must run before the pager adapter is attached and before the tab titles are set, because
        // both index these lists.
        setFragments();
        mMainTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Linked before setAdapter; TabLayout follows adapter changes, so it builds its tabs from
        // getPageTitle once the adapter is set.
        mMainTabLayout.setupWithViewPager(mVpChart);
        mVpChart.setAdapter(new MainPager(getChildFragmentManager()));
        // Tabs 0 and 1 exist only because the pager has two pages; both get their titles again
        // from mNameList.
        mMainTabLayout.getTabAt(0).setText(mNameList.get(0));
        mMainTabLayout.getTabAt(1).setText(mNameList.get(1));
        // When the check is false, no banner is loaded at all.
        if (SuperSp.isFromFacebook(getContext())) {
            if (FaceBookAdsConfig.isNeedFacebookAd) {
                loadFBAds();
            } else {
                loadAd();
            }
        }
        return view;
    }


    private void loadAd() {
        // Loads into admobContainer with the AD_NATIVE_SPLASH unit; every callback is empty, so a
        // failure leaves the container as it is.
        new AdmobNativeBanner().loadNativeAd(getContext(), AdmobConfig.AD_NATIVE_SPLASH, admobContainer, new AmListener() {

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
            public void onAdClosed() {

            }

            @Override
            public void onBannerSuccess(AdView adView) {

            }


        });


    }

    private void loadFBAds() {
        // Loads into adContainer; both callbacks are empty.
        new FaceBookNativeBanner().load(getActivity(), adContainer, new FBListener() {


            @Override
            public void failed() {
            }

            @Override
            public void success() {
            }
        });
    }

    /**
     * Creates new fragment instances on each call, and onCreateView calls it on every view
     * creation.
     */
    void setFragments() {
        mSearchResults = new ArrayList<>();
        mSearchResults.add(SearchVideo.newInstance(mQueryKey));
        mSearchResults.add(SearchPlaylist.newInstance(mQueryKey));

        mNameList = new ArrayList<>();
        mNameList.add("Music");
        mNameList.add("Playlist");
    }

    class MainPager extends FragmentStatePagerAdapter {


        public MainPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance prebuilt by setFragments rather than creating one.
            return mSearchResults.get(position);
        }

        @Override
        public int getCount() {
            // Two pages, one for each fragment added in setFragments.
            return mSearchResults.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mNameList.get(position);
        }

    }
}
