/*
 * Connects RadioPlaying's annotated view fields to views in the given layout root and routes
 * clicks on iv_next and iv_previous to RadioPlaying.onViewClicked; unbind undoes both. Each lookup
 * is required and typed, so a missing id or a view of the wrong class fails at construction
 * instead of leaving a null field.
 */
package valvabex.freemusic.enjoymusic.radio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.view.StatusBarView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;

public class RadioPlaying_ViewBinding implements Unbinder {
  private RadioPlaying target;

  /**
   * The two clickable views are kept only so unbind can remove their listeners.
   */
  private View view7f090151;

  private View view7f090155;

  public RadioPlaying_ViewBinding(final RadioPlaying target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.iv_play_pause, "field 'ivPlayPause'", ImageView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", NativeAdLayout.class);
    target.mAdmobContainer = Utils.findRequiredViewAsType(source, R.id.admob_container, "field 'mAdmobContainer'", LinearLayout.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", StatusBarView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    view7f090151 = view;
    // A debouncing listener collapses taps that arrive together into one call, so a quick double
    // tap does not step the queue twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_previous, "field 'ivPrevious' and method 'onViewClicked'");
    target.ivPrevious = Utils.castView(view, R.id.iv_previous, "field 'ivPrevious'", ImageView.class);
    view7f090155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RadioPlaying target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used even if a later line fails.
    this.target = null;

    target.toolbar = null;
    target.ivPlayPause = null;
    target.progressbar = null;
    target.mAdContainer = null;
    target.mAdmobContainer = null;
    target.status = null;
    target.ivLogo = null;
    target.tvTitle = null;
    target.ivNext = null;
    target.ivPrevious = null;
    target.llBg = null;

    // Removing the listeners drops the views' references to the activity, after which the fields
    // are nulled.
    view7f090151.setOnClickListener(null);
    view7f090151 = null;
    view7f090155.setOnClickListener(null);
    view7f090155 = null;
  }
}
