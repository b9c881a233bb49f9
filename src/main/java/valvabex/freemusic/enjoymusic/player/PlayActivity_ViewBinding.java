/*
 * Looks up each of PlayActivity's views by id in the given root, assigns it to the activity's
 * field with a checked cast, and attaches click listeners that call the activity's handler
 * methods. The clickable views are also kept in this object's own fields so unbind can detach
 * their listeners later. The constructor must run once the activity's layout is in place, and
 * unbind must be called once, when the views are no longer used; a second call throws.
 */
package valvabex.freemusic.enjoymusic.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.ads.NativeAdLayout;

/**
 * Binds PlayActivity's views and routes its button clicks to the @OnClick methods. The favourite
 * and YouTube buttons get their working listeners from the activity afterwards.
 */
public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private PlayActivity target;
  /**
   * Each of these holds one clickable view only so unbind can remove its listener; the activity's
   * fields are nulled separately.
   */
  private View view7f0900a0;
  private View view7f0900a7;
  private View view7f0900ae;
  private View view7f0900b5;
  private View view7f0900bc;
  private View view7f0900c3;
  private View view7f0900ca;
  private View view7f0900d1;

  /**
   * Every lookup is required: a missing id fails with IllegalStateException naming the field and
   * method from the description string, and a view of the wrong class fails the cast the same way,
   * so the activity never receives a null or mistyped view.
   */
  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which needs both the field assignment and a stored
    // reference.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_power_youtube, "field 'ivPowerYoutube' and method 'onViewClicked'");
    target.ivPowerYoutube = Utils.castView(view, R.id.iv_power_youtube, "field 'ivPowerYoutube'", ImageView.class);
    view7f0900a0 = view;
    // A debounced listener lets one tap through and ignores further taps until the main thread has
    // moved on, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Plain fields with no listener are fetched and cast in one step.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.ToolBar, "field 'mToolBar'", Toolbar.class);
    target.mTvSongName = Utils.findRequiredViewAsType(source, R.id.tv_songName, "field 'mTvSongName'", TextView.class);
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.mRvSongList = Utils.findRequiredViewAsType(source, R.id.rv_songList, "field 'mRvSongList'", RecyclerView.class);
    target.playBarLayout = Utils.findRequiredViewAsType(source, R.id.playBar_layout, "field 'playBarLayout'", LinearLayout.class);
    target.playControllerLayout = Utils.findRequiredViewAsType(source, R.id.playController_layout, "field 'playControllerLayout'", LinearLayout.class);
    target.mDurationStart = Utils.findRequiredViewAsType(source, R.id.duration_start, "field 'mDurationStart'", TextView.class);
    target.mDurationEnd = Utils.findRequiredViewAsType(source, R.id.duration_end, "field 'mDurationEnd'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_playmode, "field 'mBtnPlaymode' and method 'onMBtnPlaymodeClicked'");
    target.mBtnPlaymode = Utils.castView(view, R.id.btn_playmode, "field 'mBtnPlaymode'", ImageButton.class);
    view7f0900a7 = view;
    // Each handler takes no argument; the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnPlaymodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_previous, "field 'mBtnPrevious' and method 'onMBtnPreviousClicked'");
    target.mBtnPrevious = Utils.castView(view, R.id.btn_previous, "field 'mBtnPrevious'", ImageButton.class);
    view7f0900ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnPreviousClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay' and method 'onMBtnPlayClicked'");
    target.mBtnPlay = Utils.castView(view, R.id.btn_play, "field 'mBtnPlay'", ImageButton.class);
    view7f0900b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnPlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onMBtnNextClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", ImageButton.class);
    view7f0900bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnNextClicked();
      }
    });
    target.mRootParent = Utils.findRequiredViewAsType(source, R.id.root_parent, "field 'mRootParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_options, "field 'mBtnOptions' and method 'onMBtnOptionsClicked'");
    target.mBtnOptions = Utils.castView(view, R.id.btn_options, "field 'mBtnOptions'", ImageButton.class);
    view7f0900c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnOptionsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "field 'mBtnDown' and method 'onDownloadClick'");
    target.mBtnDown = Utils.castView(view, R.id.btn_down, "field 'mBtnDown'", ImageButton.class);
    view7f0900ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.playerContainer, "field 'mPlayerContainer'", FrameLayout.class);
    // Cast to ImageView rather than ImageButton, so the layout may hold either there, since
    // ImageButton extends ImageView.
    view = Utils.findRequiredView(source, R.id.btn_favourite, "field 'mBtnFavourite' and method 'onMBtnFavouriteClicked'");
    target.mBtnFavourite = Utils.castView(view, R.id.btn_favourite, "field 'mBtnFavourite'", ImageView.class);
    view7f0900d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnFavouriteClicked();
      }
    });
    // The two ad containers are bound like any other view; the fb_container one must be a
    // NativeAdLayout in the layout.
    target.admobContainer = Utils.findRequiredViewAsType(source, R.id.admob_container, "field 'admobContainer'", LinearLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.fb_container, "field 'adContainer'", NativeAdLayout.class);
    target.mPlayerCover = Utils.findRequiredViewAsType(source, R.id.play_cover_layout, "field 'mPlayerCover'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlayActivity target = this.target;
    // A second unbind finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binder holds no reference to the activity once unbind returns.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree; activity code that
    // touches them after unbind gets null.
    target.ivPowerYoutube = null;
    target.mToolBar = null;
    target.mTvSongName = null;
    target.mTvAlbum = null;
    target.cover = null;
    target.mRvSongList = null;
    target.playBarLayout = null;
    target.playControllerLayout = null;
    target.mDurationStart = null;
    target.mDurationEnd = null;
    target.mSeekBar = null;
    target.mBtnPlaymode = null;
    target.mBtnPrevious = null;
    target.mBtnPlay = null;
    target.mBtnNext = null;
    target.mRootParent = null;
    target.mBtnOptions = null;
    target.mBtnDown = null;
    target.mPlayerContainer = null;
    target.mBtnFavourite = null;
    target.admobContainer = null;
    target.adContainer = null;
    target.mPlayerCover = null;

    // Listeners are removed from the views themselves, since each anonymous listener holds the
    // activity and would otherwise keep it reachable for as long as the view lives.
    view7f0900a0.setOnClickListener(null);
    view7f0900a0 = null;
    view7f0900a7.setOnClickListener(null);
    view7f0900a7 = null;
    view7f0900ae.setOnClickListener(null);
    view7f0900ae = null;
    view7f0900b5.setOnClickListener(null);
    view7f0900b5 = null;
    view7f0900bc.setOnClickListener(null);
    view7f0900bc = null;
    view7f0900c3.setOnClickListener(null);
    view7f0900c3 = null;
    view7f0900ca.setOnClickListener(null);
    view7f0900ca = null;
    view7f0900d1.setOnClickListener(null);
    view7f0900d1 = null;
  }
}
