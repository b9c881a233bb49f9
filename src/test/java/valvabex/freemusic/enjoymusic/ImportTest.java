/*
 * Tests importing YouTube playlists into the home tab, reusing MyMusicTest's helpers to tap rows
 * by text, read row texts and look up folders. The steps must run in order. The first tap on the
 * YouTube row shows a notice whose positive button records that the user was asked and starts
 * sign-in; later taps go straight to sign-in. playlists() feeds MyFragment a successful sign-in
 * result and waits for the "liked" dialog that lists the account's playlists. choose() picks one,
 * waits for it to appear as a home folder, and checks its song count.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvabex.freemusic.enjoymusic.MyMusicTest.click;
import static valvabex.freemusic.enjoymusic.MyMusicTest.folder;
import static valvabex.freemusic.enjoymusic.MyMusicTest.ids;
import static valvabex.freemusic.enjoymusic.MyMusicTest.open;
import static valvabex.freemusic.enjoymusic.MyMusicTest.rows;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.FolderActivity;
import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.fragment.MyFragment;
import valvabex.freemusic.enjoymusic.sp.SuperSp;

/** Importing a YouTube playlist into the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    private MainActivity main;
    private MyFragment my;

    /**
     * Both fields are read by the other helpers, so start() must run before them.
     */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        my = MyMusicTest.frag(main, MyFragment.class);
    }

    /** After a sign-in (the sign-in screen's answer: an account), the rows of the playlist dialog. */
    private View playlists() {
        // A successful result that carries the default account under "googleSignInAccount"; the
        // playlists arrive asynchronously, hence the wait for the fragment tagged "liked".
        my.onActivityResult(212, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        FragmentManager fm = main.getSupportFragmentManager();
        TestUtil.waitUntil(() -> fm.findFragmentByTag("liked") != null);
        return ((DialogFragment) fm.findFragmentByTag("liked")).getDialog().findViewById(R.id.rv_dialog_folders);
    }

    private void choose(View list, String name, int songs) {
        // Taps the dialog row with this name, then waits for a home folder with that name; the
        // folder must then hold exactly songs videos.
        click(list, R.id.tv_folder_name, name, 0);
        TestUtil.waitUntil(() -> rows(main.findViewById(R.id.RvPlaylist), R.id.tv_folder_name).contains(name));
        assertEquals(songs, DBHelper.getVideoByFolder(folder(name)).size());
    }

    private boolean signInStarted() {
        Intent i = shadowOf(main.getApplication()).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each call checks for a new
        // start; true only if that start's class name ends with SignInHubActivity.
        return i != null && i.getComponent().getClassName().endsWith("SignInHubActivity");
    }

    @Test
    public void importPlaylist() throws Exception {
        try (WebHost web = WebHost.start()) {
            start();
            main.findViewById(R.id.rl_youtube).performClick();
            MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.sever_attention), notice.getTitleView().getText().toString());
            notice.getActionButton(DialogAction.POSITIVE).performClick();
            // Confirming the notice both stores the asked flag and starts sign-in.
            assertTrue(SuperSp.isAskImport() && signInStarted());
            main.findViewById(R.id.rl_youtube).performClick();
            assertTrue(signInStarted());
            // The latest dialog is still the first notice, so the second tap showed no new dialog.
            assertEquals(notice, ShadowDialog.getLatestDialog());

            View list = playlists();
            // Liked Videos is listed first, ahead of the account's playlists.
            assertEquals(Arrays.asList("Liked Videos", "Running Songs", "Sleep"), rows(list, R.id.tv_folder_name));
            choose(list, "Running Songs", 3);
            click(main.findViewById(R.id.RvPlaylist), R.id.tv_folder_name, "Running Songs", 0);
            FolderActivity running = open(FolderActivity.class);
            assertEquals(Arrays.asList("Northern Wind", "Neon Rain", "Summer Haze"),
                    rows(running.findViewById(R.id.rv_folder_music), R.id.tv_title));
            choose(playlists(), "Liked Videos", 2);
            // The liked folder keeps the order of video ids the server returned.
            assertEquals(Arrays.asList("hbrLight001", "cityNight05"), ids(DBHelper.getVideoByFolder(folder("Liked Videos"))));

            // A cancelled sign-in answers with its status: the error message.
            my.onActivityResult(212, Activity.RESULT_CANCELED,
                    new Intent().putExtra("googleSignInStatus", new Status(12501)));
            // The cancelled result ends in this error toast.
            assertEquals("service error, please try later", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void parsersSkipMissingFields() throws Exception {
        try (WebHost web = WebHost.start()) {
            // The playlist comes without thumbnails and the first item without contentDetails; the
            // import must skip that item, store only paperMoon02 and leave the folder thumbnail
            // null.
            web.override("www.googleapis.com", "/youtube/v3/playlists", 200,
                    "{\"items\":[{\"id\":\"PLmineSleep\",\"snippet\":{\"title\":\"Sleep\"}}]}");
            web.override("www.googleapis.com", "/youtube/v3/playlistItems", 200,
                    "{\"items\":[{\"kind\":\"x\"},{\"contentDetails\":{\"videoId\":\"paperMoon02\"}}]}");
            start();
            choose(playlists(), "Sleep", 1);
            assertNull(folder("Sleep").getThumbnail());
            assertEquals(Arrays.asList("paperMoon02"), ids(DBHelper.getVideoByFolder(folder("Sleep"))));
        }
    }
}
