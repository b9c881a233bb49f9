/*
 * Generated ButterKnife binding for NewArtistListActivity: the constructor assigns the activity's
 * seven view fields from views found by id under source, and unbind sets them back to null.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;

public class NewArtistListActivity_ViewBinding implements Unbinder {
  private NewArtistListActivity target;

  @UiThread
  public NewArtistListActivity_ViewBinding(NewArtistListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view has another
    // type; the quoted field name goes into that error message.
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", ProgressBar.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", NativeAdLayout.class);
    target.mAdmobContainer = Utils.findRequiredViewAsType(source, R.id.admob_container, "field 'mAdmobContainer'", LinearLayout.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewArtistListActivity target = this.target;
    // A second unbind throws instead of clearing again; target is nulled before the fields so this
    // check trips on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressbar = null;
    target.mRvContent = null;
    target.mToolbar = null;
    target.mSwipeLayout = null;
    target.mAdContainer = null;
    target.mAdmobContainer = null;
    target.error = null;
  }
}
