/*
 * Fills LocalSubPlaylistAct's recyclerview, toolbar and progress fields with views looked up by id
 * in a source view, and sets them back to null on unbind.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LocalSubPlaylistAct_ViewBinding implements Unbinder {
  private LocalSubPlaylistAct target;

  public LocalSubPlaylistAct_ViewBinding(LocalSubPlaylistAct target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LocalSubPlaylistAct target = this.target;
    // The first unbind clears target, so a second call throws; the activity's view fields are
    // nulled so it holds no views afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.toolbar = null;
    target.progress = null;
  }
}
