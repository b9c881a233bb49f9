/*
 * Callback invoked with the ArtistBean of a clicked list entry.
 */
package valvabex.freemusic.enjoymusic.adapter.listener;

import valvabex.freemusic.enjoymusic.module.ArtistBean;

public interface ListItemListener {
    void onClick(ArtistBean artistBean);
}
