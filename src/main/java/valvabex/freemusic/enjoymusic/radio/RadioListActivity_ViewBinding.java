/*
 * Fills the three @BindView fields of RadioListActivity from the given root view and clears them
 * again in unbind. Each lookup fails if the id is missing or the view has a different type, and a
 * second unbind throws because target is set to null by the first.
 */
package valvabex.freemusic.enjoymusic.radio;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RadioListActivity_ViewBinding implements Unbinder {
  private RadioListActivity target;

  @UiThread
  public RadioListActivity_ViewBinding(RadioListActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the lookup's error message.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.recycleView = null;
    target.progressBar = null;
  }
}
