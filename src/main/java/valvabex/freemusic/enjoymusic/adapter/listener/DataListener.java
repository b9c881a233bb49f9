/*
 * Callback that receives a loaded list of ArtistBean items on success.
 */
package valvabex.freemusic.enjoymusic.adapter.listener;

import valvabex.freemusic.enjoymusic.module.ArtistBean;

import java.util.List;

public interface DataListener {
    void success(List<ArtistBean> modelList);
}
