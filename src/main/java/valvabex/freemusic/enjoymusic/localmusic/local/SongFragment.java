/*
 * Lists every local song held by LocalModule and lets the user delete one or add it to a playlist.
 * The list is rebuilt from LocalModule's current song list on each resume, on a MainDataSuccessBus
 * event and on a LocalSongDeleteEvent, and each rebuild creates a fresh adapter. EventBus
 * registration lasts from onCreateView to onDestroyView. A native Facebook banner goes into
 * ad_container only when both the global ad flag and the SuperSp check are true.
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
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalModule;
import valvabex.freemusic.enjoymusic.localmusic.localutil.LocalUtil;
import valvabex.freemusic.enjoymusic.localmusic.playing.bus.LocalSongDeleteEvent;
import valvabex.freemusic.enjoymusic.localmusic.playing.bus.MainDataSuccessBus;
import valvabex.freemusic.enjoymusic.localmusic.view.LocalAddPlaylistDialog;
import valvabex.freemusic.enjoymusic.sp.SuperSp;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bratalor.fbads.ads.FBListener;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookNativeBanner;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    NativeAdLayout adContainer;
    List<Song> songList = new ArrayList<>();
    LocalSongsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song, container, false);

        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progress);
        adContainer = view.findViewById(R.id.ad_container);

        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists; both subscribers run on the main thread because they touch progressBar and
        // recyclerView.
        EventBus.getDefault().register(this);//将SongFragment声明为订阅者


        //Facebook Ad
        if(FaceBookAdsConfig.isNeedFacebookAd &&
                SuperSp.isFromFacebook(getActivity())){
            loadFBAds();
        }



        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);//解除注册
    }


    private void loadFBAds(){
        FaceBookNativeBanner faceBookNativeBanner = new FaceBookNativeBanner();
        // Both callbacks are empty, so a failed load leaves the container as it is.
        faceBookNativeBanner.load(getActivity(), adContainer, new FBListener() {
            @Override
            public void failed() {

            }
            @Override
            public void success() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void songDeleteEvent(LocalSongDeleteEvent event) {
        // The list is not trimmed here; it is read again from LocalModule, which songDelete has
        // already changed.
        setData(LocalModule.getInstance().getSongList());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Whatever LocalModule holds at this moment is shown; a later MainDataSuccessBus rebuilds
        // the list again.
        progressBar.setVisibility(View.GONE);
        setData(LocalModule.getInstance().getSongList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataLoadSuccess(MainDataSuccessBus mainDataSuccessBus) {
        progressBar.setVisibility(View.GONE);
        setData(LocalModule.getInstance().getSongList());
    }


    public void setData(List<Song> songList) {
        // Keeps the caller's list reference, not a copy, and replaces the adapter on every call
        // instead of notifying the old one.
        this.songList = songList;
        adapter = new LocalSongsAdapter(getContext(), 0, songList, null, new LocalSongsAdapter.ILocalListener() {
            @Override
            public void onSongDeleteFromPlaylist(Song song) {
                //do nothing
            }

            @Override
            public void onSongDelete(final Song song) {
                // 删除
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                builder.title(R.string.dialog_delele_title);
                builder.content(R.string.dialog_delele_content);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //本地数据进行删除
                        LocalModule.getInstance().songDelete(song);

                        //我们还需要对存储卡中文件进行删除
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The context is read when the worker thread runs, not when the
                                // button was pressed.
                                LocalUtil.deleteSongFile(getContext(), song);
                                //还需要更新我们的数据库
                                LocalDBHelper.deleteSongFromTable(song);
                            }
                        }).start();
                    }
                });

                // The negative button only closes the dialog; nothing is deleted.
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                });

                builder.positiveText(R.string.delete);
                builder.negativeText(R.string.cancel);
                builder.show();

            }

            @Override
            public void onSongAddToPlaylist(Song song) {
                //添加歌单
                LocalAddPlaylistDialog.newInstance(song)
                        .show(getFragmentManager(), "add");
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }
}
