/*
 * Looks up MyFragment's views in the inflated layout, stores them in its fields and attaches to
 * each tappable row a debounced click listener that calls the matching fragment method. Clickable
 * views are also kept in this binding's own fields, because unbind nulls the fragment's fields
 * first and still needs the views to remove their listeners. The constructor must run after the
 * layout exists, and unbind is the last call made on a binding.
 */
package valvabex.freemusic.enjoymusic.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;

/**
 * Binds MyFragment's rows, folder list and ad containers, and routes the taps on recent,
 * favorite, local music, create folder, edit and downloads to their methods. The YouTube row's
 * tap is set by the fragment itself.
 */
public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; its being null is how a second unbind is detected.
   */
  private MyFragment target;

  /**
   * These view fields exist only for rows with listeners; the playlist, the ad containers and the
   * YouTube row need no cleanup here.
   */
  private View mRlRecentlyView;

  private View mRlMyFavoriteView;

  private View mLocalMusicView;

  private View mRlCreateFolderView;

  private View mBtnEditView;

  private View rlDownloadTaskView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id isn't in the layout, so a renamed
    // or removed view fails at bind time, not on first use.
    view = Utils.findRequiredView(source, R.id.fl_recently, "field 'mRlRecently' and method 'OnRecently'");
    target.mRlRecently = view;
    mRlRecentlyView = view;
    // Butter Knife's DebouncingOnClickListener ignores a repeat click that arrives before it
    // re-enables itself, so a fast double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnRecently();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_favorite, "field 'mRlMyFavorite' and method 'OnMyFavorite'");
    target.mRlMyFavorite = view;
    mRlMyFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnMyFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.local_music, "field 'mLocalMusic' and method 'onLocalMusic'");
    target.mLocalMusic = view;
    mLocalMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalMusic();
      }
    });
    // No listener here, so only the fragment field is set and no view field is kept.
    target.mRvPlaylist = Utils.findRequiredViewAsType(source, R.id.RvPlaylist, "field 'mRvPlaylist'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_create_folder, "field 'mRlCreateFolder' and method 'onCreateFolder'");
    // castView throws if the view isn't a RelativeLayout; the uncast view is what the listener
    // field keeps.
    target.mRlCreateFolder = Utils.castView(view, R.id.rl_create_folder, "field 'mRlCreateFolder'", RelativeLayout.class);
    mRlCreateFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateFolder();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mBtnEdit' and method 'onViewClicked'");
    target.mBtnEdit = Utils.castView(view, R.id.tv_edit, "field 'mBtnEdit'", TextView.class);
    mBtnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Both ad containers are required ids; if either is absent from the layout, binding throws
    // here.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.id_native_ad_container, "field 'mAdContainer'", NativeAdLayout.class);
    target.mAdmobContainer = Utils.findRequiredViewAsType(source, R.id.admob_native, "field 'mAdmobContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_down_manage, "field 'rlDownloadTask' and method 'onDownClicked'");
    target.rlDownloadTask = Utils.castView(view, R.id.rl_down_manage, "field 'rlDownloadTask'", RelativeLayout.class);
    rlDownloadTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownClicked();
      }
    });
    target.importYoutube = Utils.findRequiredViewAsType(source, R.id.rl_youtube, "field 'importYoutube'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared so it holds no views after unbind.
    target.mRlRecently = null;
    target.mRlMyFavorite = null;
    target.mLocalMusic = null;
    target.mRvPlaylist = null;
    target.mRlCreateFolder = null;
    target.mBtnEdit = null;
    target.mAdContainer = null;
    target.mAdmobContainer = null;
    target.rlDownloadTask = null;
    target.importYoutube = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the fragment if they outlive the binding.
    mRlRecentlyView.setOnClickListener(null);
    mRlRecentlyView = null;
    mRlMyFavoriteView.setOnClickListener(null);
    mRlMyFavoriteView = null;
    mLocalMusicView.setOnClickListener(null);
    mLocalMusicView = null;
    mRlCreateFolderView.setOnClickListener(null);
    mRlCreateFolderView = null;
    mBtnEditView.setOnClickListener(null);
    mBtnEditView = null;
    rlDownloadTaskView.setOnClickListener(null);
    rlDownloadTaskView = null;
  }
}
