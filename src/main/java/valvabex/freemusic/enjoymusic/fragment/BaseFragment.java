/*
 * Runs fetchData once per fragment instance, on its first onResume only.
 */
package valvabex.freemusic.enjoymusic.fragment;

import androidx.fragment.app.Fragment;

/**
 * A pager page that loads its data once, the first time it is resumed (the pagers here resume
 * every page they create).
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Per instance, so a recreated fragment starts false and fetches again.
     */
    private boolean isFetched;

    public abstract void fetchData();

    @Override
    public void onResume() {
        super.onResume();
        if (!isFetched) {
            isFetched = true;
            fetchData();
        }
    }
}
