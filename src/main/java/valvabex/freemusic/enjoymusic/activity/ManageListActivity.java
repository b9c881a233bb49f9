/*
 * Lists the folders from DBHelper.getFoldersToManage in a RecyclerView, with rename and delete
 * actions on each row. mFolderList is read once and then edited alongside the database, so each
 * action must keep the list and DBHelper in step. Renaming goes through a MaterialDialog and
 * redraws the whole list, and the Up button closes the screen.
 */
package valvabex.freemusic.enjoymusic.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

/**
 * The folders of the home tab (getFoldersToManage): each row can be renamed or deleted.
 */
public class ManageListActivity extends BaseActivity {
    /**
     * Loaded once in onCreate and never re-read here; a delete removes the entry by hand.
     */
    private List<Folder> mFolderList;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_list);
        Toolbar toolbar = findViewById(R.id.manage_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.my_manage_folders);
        mFolderList = DBHelper.getFoldersToManage();
        RecyclerView recyclerView = findViewById(R.id.rv_manage_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An anonymous ViewHolder is enough because views are looked up by id on every
                // bind instead of being cached.
                return new RecyclerView.ViewHolder(LayoutInflater.from(ManageListActivity.this)
                        .inflate(R.layout.item_manage_folder, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Folder folder = mFolderList.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_folder_name)).setText(folder.getFolder_name());
                // Listeners are set again on each bind, so a recycled row acts on the folder it
                // now shows.
                holder.itemView.findViewById(R.id.tv_rename).setOnClickListener(v -> renameFolder(folder));
                holder.itemView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
                    // The database row goes first and then the in-memory entry. List.remove uses
                    // Folder's equals to pick the entry, and notifyDataSetChanged redraws every
                    // row.
                    DBHelper.deleteFolder(folder);
                    mFolderList.remove(folder);
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return mFolderList.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * A name field prefilled with the current name; OK stays disabled while it is empty.
     */
    private void renameFolder(Folder folder) {
        // The callback writes the new name through DBHelper and then redraws all rows. mFolderList
        // itself is not edited here, so the shown name is whatever the Folder object holds after
        // renameFolder.
        new MaterialDialog.Builder(this)
                .title(R.string.my_rename)
                .input(getString(R.string.my_folder_name), folder.getFolder_name(), false, (dialog, input) -> {
                    DBHelper.renameFolder(folder, input.toString());
                    mAdapter.notifyDataSetChanged();
                })
                .positiveText(R.string.dialog_confirm)
                .negativeText(R.string.cancel)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; it just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
