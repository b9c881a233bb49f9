/*
 * Looks up the four views that RadioFragment marks with @BindView in the given root view and
 * stores them in its fields; unbind sets those fields back to null. findRequiredViewAsType fails
 * when an id is missing or the view has another type, and it names the field in its message.
 */
package valvabex.freemusic.enjoymusic.radio;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RadioFragment_ViewBinding implements Unbinder {
  private RadioFragment target;

  @UiThread
  public RadioFragment_ViewBinding(RadioFragment target, View source) {
    this.target = target;

    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadioFragment target = this.target;
    // A second unbind throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv = null;
    target.swipeRefresh = null;
    target.progressBar = null;
    target.fragmentContainer = null;
  }
}
