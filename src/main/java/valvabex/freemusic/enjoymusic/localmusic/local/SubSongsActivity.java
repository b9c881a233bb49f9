/*
 * Shows a list of songs passed in through the intent, titled with a given name, and lets the user
 * delete a song or add it to a playlist. actionStart packs the list under "data" and the title
 * under "title"; onCreate reads both back, makes the toolbar the action bar and builds one adapter
 * over that list. Deleting updates LocalModule and this list on the main thread, then removes the
 * file and the database row on a worker thread. Unlike SongFragment, this screen edits its own
 * list directly instead of waiting for an event.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.activity.BaseActivity;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalModule;
import valvabex.freemusic.enjoymusic.localmusic.localutil.LocalUtil;
import valvabex.freemusic.enjoymusic.localmusic.view.LocalAddPlaylistDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class SubSongsActivity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    LocalSongsAdapter adapter;
    String name;
    ArrayList<Song> songArrayList;

    /**
     * Both keys must match the ones onCreate reads, and each Song is carried as a Parcelable.
     */
    public static void actionStart(Context context, ArrayList<Song> songArrayList, String name) {
        Intent intent = new Intent(context, SubSongsActivity.class);
        intent.putParcelableArrayListExtra("data", songArrayList);//将一个歌曲列表传递过去
        intent.putExtra("title", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appbartest);


        // A missing "title" extra gives a null title here.
        this.name = getIntent().getExtras().getString("title");
        this.songArrayList = getIntent().getParcelableArrayListExtra("data");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has to run first, or getSupportActionBar has no toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //標題
        getSupportActionBar().setTitle(name);
        toolbar.setNavigationIcon(R.drawable.g1);

        // This listener replaces the toolbar's up handling, so pressing the icon simply finishes
        // the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);

        adapter = new LocalSongsAdapter(SubSongsActivity.this,
                0,
                songArrayList,
                null,
                new LocalSongsAdapter.ILocalListener() {

                    @Override
                    public void onSongDeleteFromPlaylist(Song song) {
                        //do nothing
                    }

                    @Override
                    public void onSongDelete(final Song song) {
                        // 刪除 操作
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(SubSongsActivity.this);
                        builder.title(R.string.dialog_delele_title);
                        builder.content(R.string.dialog_delele_content);
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                //本地数据进行删除
                                LocalModule.getInstance().songDelete(song);

                                SubSongsActivity.this.songArrayList.remove(song);
                                adapter.notifyDataSetChanged();

                                //我们还需要对存储卡中文件进行删除
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        LocalUtil.deleteSongFile(SubSongsActivity.this, song);

                                        //还需要更新我们的数据库
                                        LocalDBHelper.deleteSongFromTable(song);
                                    }

                                }).start();
                            }
                        });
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
                                .show(getSupportFragmentManager(), "add");
                    }


                });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(SubSongsActivity.this, LinearLayoutManager.VERTICAL, false));
    }


}
