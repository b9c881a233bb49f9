/*
 * Wires TopListFragment's views to its fields when the fragment's view is created, and clears them
 * again when unbind is called. The constructor looks up the list, the progress bar and the error
 * row in the given root view and attaches a click listener to the error row. unbind reverses every
 * step and must run at most once.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds TopListFragment's list, spinner and error view; a tap on the error view goes to
 * onViewClicked.
 */
public class TopListFragment_ViewBinding implements Unbinder {
  private TopListFragment target;

  /**
   * Kept so that unbind can detach the click listener it set on this view.
   */
  private View mNetworkErrorLlView;

  public TopListFragment_ViewBinding(final TopListFragment target, View source) {
    this.target = target;

    View view;
    target.mTopRecyclerView = Utils.findRequiredViewAsType(source, R.id.top_recyclerView, "field 'mTopRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // findRequiredView throws if the layout has no view with this id, so a layout without the
    // error row fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.network_error_ll, "field 'mNetworkErrorLl' and method 'onViewClicked'");
    target.mNetworkErrorLl = Utils.castView(view, R.id.network_error_ll, "field 'mNetworkErrorLl'", LinearLayout.class);
    mNetworkErrorLlView = view;
    // The debouncing listener ignores a tap that comes right after another one, so a double tap
    // calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TopListFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopRecyclerView = null;
    target.mProgressBar = null;
    target.mNetworkErrorLl = null;

    // Detaching the listener drops its reference to the fragment along with the view.
    mNetworkErrorLlView.setOnClickListener(null);
    mNetworkErrorLlView = null;
  }
}
