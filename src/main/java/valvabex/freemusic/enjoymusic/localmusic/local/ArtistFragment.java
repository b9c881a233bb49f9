/*
 * Shows the artist list from LocalModule in a RecyclerView. The adapter is rebuilt on every
 * resume, on each MainDataSuccessBus event and after a LocalSongDeleteEvent. The fragment
 * registers on the default EventBus when its view is created and unregisters when the view is
 * destroyed, so both handlers run only while the RecyclerView exists.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalModule;
import valvabex.freemusic.enjoymusic.localmusic.playing.bus.LocalSongDeleteEvent;
import valvabex.freemusic.enjoymusic.localmusic.playing.bus.MainDataSuccessBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progress;
    List<TempItem> artists = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        progress = view.findViewById(R.id.progress);
        // Paired with the unregister in onDestroyView, because EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The data may already be loaded, so the spinner is hidden and the list is read at once
        // instead of waiting for an event.
        progress.setVisibility(View.GONE);
        setData(LocalModule.getInstance().getArtistsList());


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataLoadSuccess(MainDataSuccessBus bus){
        progress.setVisibility(View.GONE);
        setData(LocalModule.getInstance().getArtistsList());
    }
    /**
     * Re-reads the artist list after a deletion, on the main thread because it replaces the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void songDeleteEvent(LocalSongDeleteEvent event) {
        setData(LocalModule.getInstance().getArtistsList());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 2 makes LocalSongsAdapter read only the item list, draw letter tiles, hide the more
     * button and open the artist map entry on tap, so the null song list and listener are never
     * used.
     */
    public void setData(List<TempItem> list) {
        artists = list;
        LocalSongsAdapter adapter = new LocalSongsAdapter(getContext(), 2, null, artists, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }


}
