/*
 * Copies four views from the inflated layout into SearchResult's fields, and clears them again in
 * unbind.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds both ad containers, the pager and its tabs. Each lookup throws if its id is missing from
 * the layout.
 */
public class SearchResult_ViewBinding implements Unbinder {
    private SearchResult target;

    /**
     * No click listeners are bound, so unlike MyFragment_ViewBinding no views are kept here.
     */
    public SearchResult_ViewBinding(SearchResult target, View source) {
        this.target = target;

        // findRequiredViewAsType also casts, throwing if the view under an id has another type.
        target.admobContainer = Utils.findRequiredViewAsType(source, R.id.admob_container, "field 'admobContainer'", LinearLayout.class);
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", NativeAdLayout.class);
        target.mVpChart = Utils.findRequiredViewAsType(source, R.id.vp_chart, "field 'mVpChart'", ViewPager.class);
        target.mMainTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_layout, "field 'mMainTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        SearchResult target = this.target;
        // A second unbind throws, since target was nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Leaves the fragment holding no views once unbound.
        target.admobContainer = null;
        target.adContainer = null;
        target.mVpChart = null;
        target.mMainTabLayout = null;
    }
}
