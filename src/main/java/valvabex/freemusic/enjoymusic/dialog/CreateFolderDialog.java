/*
 * Wraps a MaterialDialog built with one text input. The input callback runs when the positive
 * button is pressed and either writes a new folder or refuses the name. Because auto-dismiss is
 * off, each path closes the dialog itself and then tells the IDialogInterface which answer was
 * given.
 */
package valvabex.freemusic.enjoymusic.dialog;

import android.app.Activity;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalDBHelper;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The "new folder" dialog: a name field; creates an online (DBHelper) or a local (LocalDBHelper)
 * folder. An empty name is refused and the dialog stays open.
 */
public class CreateFolderDialog extends MaterialDialog {

    private CreateFolderDialog(Builder builder) {
        super(builder);
    }

    public static CreateFolderDialog createAddDialog(Activity activity, IDialogInterface listener, boolean isLocal) {
        return new CreateFolderDialog(new MaterialDialog.Builder(activity)
                .title(R.string.my_create_folder)
                .input(activity.getString(R.string.my_folder_name), "", true, (dialog, input) -> {
                    // The name is trimmed first, so an input of only spaces counts as empty and is
                    // refused like a blank one.
                    String name = input.toString().trim();
                    if (name.isEmpty()) {
                        ToastUtil.showMessage(activity.getString(R.string.my_empty_name));
                        return;
                    }
                    if (isLocal) {
                        LocalDBHelper.createLocalFolder(name);
                    } else {
                        // Online folders get type FOLDER_TYPE_USER, so they appear in
                        // getUserFolders and in the add-to-folder sheet; both times start as the
                        // current millis.
                        Folder folder = new Folder();
                        folder.setFolder_name(name);
                        folder.setFolder_type("FOLDER_TYPE_USER");
                        folder.setCreate_time(System.currentTimeMillis() + "");
                        folder.setUpdate_time(System.currentTimeMillis() + "");
                        DBHelper.createUserFolder(folder);
                    }
                    dialog.dismiss();
                    // Called after the folder is written, so a listener that reloads its list sees
                    // the new folder.
                    listener.OnPositiveClick();
                })
                .positiveText(R.string.dialog_confirm)
                .negativeText(R.string.cancel)
                // The positive button must not close the dialog on an empty name.
                .autoDismiss(false)
                .onNegative((dialog, which) -> {
                    // Needed because auto-dismiss is off; without it the cancel button would leave
                    // the dialog open.
                    dialog.dismiss();
                    listener.OnNegativeClick();
                }));
    }
}
