/*
 * Callbacks fired by a song row: a heart toggle with the new loved state, a tap on the whole row,
 * and a tap on the more button.
 */
package valvabex.freemusic.enjoymusic.adapter;

import valvabex.freemusic.enjoymusic.module.MusicBean;

/**
 * Row callbacks of a song list.
 */
public interface IVideoItemListener {
    void onLovedClick(boolean isLoved, MusicBean musicBean);

    void onItemClick(MusicBean musicBean);

    void onMoreItemClick(MusicBean musicBean);
}
