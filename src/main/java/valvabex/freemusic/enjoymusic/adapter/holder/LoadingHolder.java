/*
 * Shows one of three footer views for a load state and sends taps on the retry text to an
 * ItemListener. setLoadState switches the views and also stores the state, so the click handler
 * always passes the most recent state.
 */
package valvabex.freemusic.enjoymusic.adapter.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.adapter.LoadState;
import valvabex.freemusic.enjoymusic.adapter.listener.ItemListener;

/**
 * The footer row of a list (layout list_load_more): a spinner while loading, a retry text after a
 * failure, an end text when nothing more comes. The listener may be null.
 */
public class LoadingHolder extends RecyclerView.ViewHolder {
    private final ProgressBar mProgressBar;
    private final TextView mTvRetry;
    private final TextView mTvEnd;
    private LoadState mLoadState;

    public LoadingHolder(View itemView, final ItemListener<?> listener) {
        super(itemView);
        mProgressBar = itemView.findViewById(R.id.progressBar);
        mTvRetry = itemView.findViewById(R.id.tv_load_retry);
        mTvEnd = itemView.findViewById(R.id.tv_load_end);
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the retry text do nothing.
                if (listener != null) {
                    listener.onLoadingClick(mLoadState);
                }
            }
        });
    }

    public void setLoadState(LoadState loadState) {
        mLoadState = loadState;
        // At most one view is visible: LOADING shows the spinner, FAILED the retry text and
        // NO_RESULT the end text. Any other value, null included, hides all three.
        mProgressBar.setVisibility(loadState == LoadState.LOADING ? View.VISIBLE : View.GONE);
        mTvRetry.setVisibility(loadState == LoadState.FAILED ? View.VISIBLE : View.GONE);
        mTvEnd.setVisibility(loadState == LoadState.NO_RESULT ? View.VISIBLE : View.GONE);
    }
}
