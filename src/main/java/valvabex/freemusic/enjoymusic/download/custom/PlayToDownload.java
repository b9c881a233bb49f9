/*
 * Shows the one song passed in the launching intent and runs a DownloadUtil download from its
 * button, turning the Listener's callbacks into button and status changes.
 */
package valvabex.freemusic.enjoymusic.download.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.BaseActivity;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.util.ImageUtil;

import java.io.File;

/**
 * The download screen for one song: its cover and title, a download button and the download's
 * status.
 */
public class PlayToDownload extends BaseActivity {
    private static final String EXTRA_MUSIC = "music";

    public static void actionStart(Context context, MusicBean musicBean) {
        Intent intent = new Intent(context, PlayToDownload.class);
        intent.putExtra(EXTRA_MUSIC, musicBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_to_download);
        Toolbar toolbar = findViewById(R.id.download_toolbar);
        setSupportActionBar(toolbar);
        // Non-null here, since the toolbar was just installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.download_title);

        // Null when the activity is started without EXTRA_MUSIC, which the lines below
        // dereference; start it through actionStart.
        MusicBean musicBean = getIntent().getParcelableExtra(EXTRA_MUSIC);
        ImageView cover = findViewById(R.id.iv_cover);
        TextView title = findViewById(R.id.tv_title);
        TextView status = findViewById(R.id.tv_status);
        Button download = findViewById(R.id.btn_download);
        title.setText(musicBean.getTitle());
        ImageUtil.loadImage(this, musicBean.getThumbnails(), cover);
        status.setText(R.string.download_ready);
        // Each tap starts a new download; the disabled button is what keeps a second one from
        // starting.
        download.setOnClickListener(v -> {
            // The button stays off while the download runs, and after it has succeeded.
            download.setEnabled(false);
            status.setText(R.string.download_running);
            DownloadUtil.startDownload(this, musicBean, new DownloadUtil.Listener() {
                @Override
                public void onFinish(File file) {
                    // Runs on the main thread, per DownloadUtil.Listener; the button is left
                    // disabled, so this song can't be downloaded again from this screen.
                    status.setText(getString(R.string.download_saved, file.getPath()));
                }

                @Override
                public void onFailed() {
                    // Re-enabling is what lets the user retry, with a fresh request and a fresh
                    // part file.
                    download.setEnabled(true);
                    status.setText(R.string.download_retry);
                }
            });
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just finishes this activity, returning to whatever screen launched it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
