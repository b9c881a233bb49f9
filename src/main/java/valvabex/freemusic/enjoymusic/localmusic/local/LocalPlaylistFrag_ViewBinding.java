/*
 * Looks up each of LocalPlaylistFrag's four bound views by id in the inflated layout, checks its
 * type and writes it into the fragment's field. unbind drops the fragment and nulls those same
 * fields.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;

public class LocalPlaylistFrag_ViewBinding implements Unbinder {
  private LocalPlaylistFrag target;

  public LocalPlaylistFrag_ViewBinding(LocalPlaylistFrag target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or has another
    // type.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.rlCreateFolder = Utils.findRequiredViewAsType(source, R.id.rl_create_folder, "field 'rlCreateFolder'", RelativeLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", NativeAdLayout.class);
  }

  @Override
  public void unbind() {
    LocalPlaylistFrag target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.rlCreateFolder = null;
    target.progress = null;
    target.mAdContainer = null;
  }
}
