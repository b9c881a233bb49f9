/*
 * Callbacks an adapter raises for an item of type T: clicks, favorite changes and taps on a
 * loading state.
 */
package valvabex.freemusic.enjoymusic.adapter.listener;

import valvabex.freemusic.enjoymusic.adapter.LoadState;

public interface ItemListener<T> {
    void onItemClick(T t);

    void onMoreItemClick(T t);

    void onFavoriteClick(boolean isFavorite, T t);

    void onLoadingClick(LoadState loadState);
}
