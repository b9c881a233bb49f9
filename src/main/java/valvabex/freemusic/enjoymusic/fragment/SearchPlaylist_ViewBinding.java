/*
 * Binds SearchPlaylist's view fields for ButterKnife: the constructor finds the progress bar and
 * the RecyclerView in the inflated view by id and stores them on the target, and unbind sets both
 * back to null. A second unbind throws IllegalStateException, because the first call clears the
 * target reference.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchPlaylist_ViewBinding implements Unbinder {
    private SearchPlaylist target;

    public SearchPlaylist_ViewBinding(SearchPlaylist target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchPlaylist target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mRvContent = null;
    }
}
