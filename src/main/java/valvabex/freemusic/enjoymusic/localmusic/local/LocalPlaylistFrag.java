/*
 * Lists the user's playlists, read as LocalFolder rows from LocalDBHelper on a background thread
 * and shown through LocalFolderAdapter. Creating a playlist from the dialog, or deleting one from
 * the list, reloads everything through loadData. loadData hides the list and the create row behind
 * the spinner until initView shows them again. Tapping a playlist opens LocalSubPlaylistAct. A
 * native banner is loaded into the ad container only when both the FaceBookAdsConfig flag and the
 * SuperSp check for the activity are true.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.dialog.CreateFolderDialog;
import valvabex.freemusic.enjoymusic.dialog.IDialogInterface;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalFolder;
import valvabex.freemusic.enjoymusic.localmusic.view.LocalFolderAdapter;
import valvabex.freemusic.enjoymusic.sp.SuperSp;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bratalor.fbads.ads.FBListener;
import com.bratalor.fbads.ads.FaceBookAdsConfig;
import com.bratalor.fbads.ads.FaceBookNativeBanner;
import com.facebook.ads.NativeAdLayout;

import java.util.ArrayList;
import java.util.List;

public class LocalPlaylistFrag extends Fragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.rl_create_folder)
    RelativeLayout rlCreateFolder;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.ad_container)
    NativeAdLayout mAdContainer;

    /**
     * The loader thread replaces this list rather than changing it, and initView reads it on the
     * main thread after the hand-off through runOnUiThread.
     */
    private List<LocalFolder> mLocalFolderList =  new ArrayList<>();
    LocalFolderAdapter mFolderAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_playlist, container, false);
        ButterKnife.bind(this, view);

        // Only a positive click in the create dialog reloads the list; a negative click changes
        // nothing.
        rlCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateFolderDialog.createAddDialog(getActivity(), new IDialogInterface() {
                    @Override
                    public void OnPositiveClick() {
                        loadData();
                    }

                    @Override
                    public void OnNegativeClick() {

                    }
                }, true).show();
            }
        });
        // The first load starts as soon as the views are bound, before the view is returned.
        loadData();


        if (FaceBookAdsConfig.isNeedFacebookAd && SuperSp.isFromFacebook(getActivity())) {
            loadFBAds();
        }

        return view;
    }

    /**
     * Places the banner in mAdContainer; its success and failure callbacks take no action.
     */
    private void loadFBAds() {
        FaceBookNativeBanner fbNative = new FaceBookNativeBanner();
        fbNative.load(getActivity(), mAdContainer, new FBListener() {
            @Override
            public void failed() {

            }

            @Override
            public void success() {

            }
        });
    }

    private void loadData() {

        // Turns the spinner on and the create row and list off; initView reverses all three once
        // the data has arrived.
        progress.setVisibility(View.VISIBLE);
        rlCreateFolder.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        //local data load
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the database read off the main thread and reassigns the field with the new
                // list.
                mLocalFolderList = LocalDBHelper.getAllLocalFolder();
                Activity activity = getActivity();
                // A fragment that is no longer attached has no activity, so the result is dropped
                // without touching any views.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field becomes null once the binding's unbind clears it, so the
                        // update is skipped after the views are gone. Otherwise initView is posted
                        // to the RecyclerView with a 100 ms delay.
                        if (recyclerview != null) {
                            recyclerview.postDelayed(new Runnable() {
                                public void run() {
                                    initView();
                                }
                            }, 100);

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a fresh adapter for each load instead of updating the old one. It sends row taps to
     * the sub-playlist screen and sends deletions back to loadData.
     */
    private void initView() {
        progress.setVisibility(View.GONE);
        rlCreateFolder.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.VISIBLE);
        mFolderAdapter = new LocalFolderAdapter(getContext(), mLocalFolderList, recyclerview, new LocalFolderAdapter.IFolderListener() {
            @Override
            public void onFolderItemClick(LocalFolder localFolder) {
                LocalSubPlaylistAct.actionStart(localFolder, getContext());
            }

            @Override
            public void onFolderDeleteClick() {
                loadData();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setAdapter(mFolderAdapter);
    }


}
