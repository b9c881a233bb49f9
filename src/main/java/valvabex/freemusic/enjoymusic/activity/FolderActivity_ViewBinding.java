/*
 * Assigns FolderActivity's toolbar and its two ad containers from the layout by id; unbind clears
 * those fields again.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;

public class FolderActivity_ViewBinding implements Unbinder {
  private FolderActivity target;

  public FolderActivity_ViewBinding(FolderActivity target, View source) {
    this.target = target;

    target.mGenresToolbar = Utils.findRequiredViewAsType(source, R.id.genres_toolbar, "field 'mGenresToolbar'", Toolbar.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", NativeAdLayout.class);
    target.admobContainer = Utils.findRequiredViewAsType(source, R.id.admob_container, "field 'admobContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FolderActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGenresToolbar = null;
    target.adContainer = null;
    target.admobContainer = null;
  }
}
