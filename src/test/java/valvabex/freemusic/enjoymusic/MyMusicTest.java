/*
 * Drives the home tab under Robolectric. One run creates a user folder through the name dialog and
 * fills it from search results. It then plays, shuffles, prunes and cleans that folder on its own
 * screen, checks the recently played and favourite lists, and renames and deletes the folder from
 * the manage screen. The static helpers share no state of their own; they read Robolectric's
 * shadows. open replays the next matching start intent, rows forces a layout so list children
 * exist, and click and input idle the main looper afterwards so posted work has run before the
 * next assertion.
 */
package valvabex.freemusic.enjoymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.WebHost;
import valvabex.freemusic.enjoymusic.activity.FolderActivity;
import valvabex.freemusic.enjoymusic.activity.MainActivity;
import valvabex.freemusic.enjoymusic.activity.ManageListActivity;
import valvabex.freemusic.enjoymusic.activity.SearchActivity;
import valvabex.freemusic.enjoymusic.database.local.DBHelper;
import valvabex.freemusic.enjoymusic.database.local.bean.Folder;
import valvabex.freemusic.enjoymusic.fragment.SearchVideo;
import valvabex.freemusic.enjoymusic.module.MusicBean;
import valvabex.freemusic.enjoymusic.player.QueueLab;
import valvabex.freemusic.enjoymusic.player.YTService;

/** The home tab's folders, favourites and recently played. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {
    @Before
    public void reset() {
        // QueueLab is a static singleton, so a queue built by an earlier test would leak into the
        // play-all and shuffle assertions here.
        QueueLab.getQueueLab().clearQueues();
    }

    /** The next started activity of this class, created and resumed. */
    static <T extends Activity> T open(Class<T> cls) {
        // Start intents of other classes are discarded until one matches. The loop has no other
        // exit, so the expected activity must already have been started before the call.
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!cls.getName().equals(i.getComponent().getClassName()));
        // setup drives the new controller through create, start, postCreate, resume and visible,
        // so the returned activity's views can be queried at once.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The rows of a list, laid out, each as the text of its view textId. */
    static List<String> rows(View list, int textId) {
        RecyclerView rv = (RecyclerView) list;
        // Adapter updates may be posted, so the looper runs first. The forced 1080 by 4000 pixel
        // measure and layout then makes the RecyclerView bind child views, since no real window
        // lays it out. Only rows that fit in that height become children.
        ShadowLooper.idleMainLooper();
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(textId);
            // A row lacking the view adds null rather than failing, so every row keeps its
            // position and list indexes match getChildAt.
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    /** Clicks view clickId (or the row itself, 0) in the row showing text. */
    static void click(View list, int textId, String text, int clickId) {
        // When no row shows the text, indexOf gives -1, getChildAt returns null and the click
        // below throws, which is how a missing row fails the test.
        int i = rows(list, textId).indexOf(text);
        View row = ((RecyclerView) list).getChildAt(i);
        (clickId == 0 ? row : row.findViewById(clickId)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Types into the input field of the most recent MaterialDialog and presses its positive
     * button. The idle afterwards lets the dialog callback's effects, such as a new folder row, be
     * posted before the next check.
     */
    static void input(String text) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(text);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A fragment of the activity, or of one of its fragments (the search pages). */
    static <T extends Fragment> T frag(FragmentActivity a, Class<T> cls) {
        // Only one level of child fragments is searched, which is enough for pages held inside
        // another fragment; deeper nesting or no match returns null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (cls.isInstance(c)) return cls.cast(c);
        }
        return null;
    }

    /**
     * Lists are compared by video id, so assertions do not depend on how MusicBean defines
     * equality.
     */
    static List<String> ids(List<MusicBean> list) {
        List<String> out = new ArrayList<>();
        for (MusicBean m : list) out.add(m.getVideoId());
        return out;
    }

    static Folder folder(String name) {
        // The folder is read back from the database on every call, so checks after a rename or
        // clean see the stored state; an unknown name gives null.
        for (Folder f : DBHelper.getFoldersToManage()) if (f.getFolder_name().equals(name)) return f;
        return null;
    }

    /**
     * String.valueOf turns a missing toolbar title into the text "null" instead of throwing.
     */
    static String title(Activity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.genres_toolbar)).getTitle());
    }

    @Test
    public void myMusic() throws Exception {
        // try-with-resources closes WebHost even when an assertion inside fails.
        try (WebHost web = WebHost.start()) {
            // The controller is kept so the main screen can later be paused and resumed, after
            // which the home folder list is checked again.
            ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = mc.get();
            View home = main.findViewById(R.id.RvPlaylist);
            main.findViewById(R.id.rl_create_folder).performClick();
            input("Road");
            // Exactly one row is expected, so any folder already present would fail this check.
            assertEquals(Arrays.asList("Road"), rows(home, R.id.tv_folder_name));

            // Two songs from a search list into "Road" through the more button; a heart set.
            shadowOf(main).clickMenuItem(R.id.menu_search);
            // The menu tap only records a start intent; open builds the search screen from it.
            SearchActivity search = open(SearchActivity.class);
            ((SearchView) search.findViewById(R.id.search_view)).setQuery("Lena", true);
            // Passing true submits the query; idling lets the posted search work begin.
            ShadowLooper.idleMainLooper();
            View songs = frag(search, SearchVideo.class).getView().findViewById(R.id.rv_content);
            // Results arrive asynchronously, so the test waits for the second song before tapping
            // either one.
            TestUtil.waitUntil(() -> rows(songs, R.id.tv_title).contains("Paper Moon Waltz"));
            // For each song, the more icon opens a dialog listing folders, and tapping the Road
            // row there adds the song. This loop's order is the order the folder later shows.
            for (String song : new String[]{"Harbor Light", "Paper Moon Waltz"}) {
                click(songs, R.id.tv_title, song, R.id.iv_more);
                click(ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_folders), R.id.tv_folder_name, "Road", 0);
            }
            // The first song is made a favourite here; the favourites list checks it later, and a
            // second tap on the same icon clears it.
            click(songs, R.id.tv_title, "Harbor Light", R.id.iv_favorite);

            // The folder row tap records a FolderActivity start. The next statement builds the
            // screen from that intent and recreates it before anything is checked.
            click(home, R.id.tv_folder_name, "Road", 0);
            // recreated, as after a rotation: the menu acts on the restored list
            FolderActivity road = Robolectric.buildActivity(FolderActivity.class,
                    open(FolderActivity.class).getIntent()).setup().recreate().get();
            assertEquals("Road", title(road));
            View list = road.findViewById(R.id.rv_folder_music);
            // The songs appear in the order they were added in the loop above.
            assertEquals(Arrays.asList("Harbor Light", "Paper Moon Waltz"), rows(list, R.id.tv_title));

            shadowOf(road).clickMenuItem(R.id.menu_play_all);
            // reset emptied the queue, so after play all it must hold exactly the folder's two
            // ids, in list order.
            assertEquals(Arrays.asList("hbrLight001", "paperMoon02"), ids(QueueLab.getQueueLab().getQueues()));
            Intent play = shadowOf(main.getApplication()).getNextStartedService();
            // Play all starts YTService with the first song in the ARG_VIDEO extra.
            assertEquals("hbrLight001", ((MusicBean) play.getParcelableExtra("ARG_VIDEO")).getVideoId());
            // The service is built from that intent with start id 1 and kept, so later start
            // intents can be delivered to the same instance.
            ServiceController<YTService> service = Robolectric.buildService(YTService.class, play).create().startCommand(0, 1);
            shadowOf(road).clickMenuItem(R.id.menu_shuffle);
            // Shuffle must keep the same songs but may reorder them, so only the sets are
            // compared.
            assertEquals(new HashSet<>(Arrays.asList("hbrLight001", "paperMoon02")), new HashSet<>(ids(QueueLab.getQueueLab().getQueues())));
            // Shuffle's own start intent is drained here so that the next getNextStartedService
            // returns the one caused by the row tap.
            shadowOf(main.getApplication()).getNextStartedService(); // shuffle's start
            click(list, R.id.tv_title, "Paper Moon Waltz", 0);
            // The row tap's start intent goes to the same service with start id 2, so the second
            // song is played after the first; the recently played check below relies on this
            // order.
            service.withIntent(shadowOf(main.getApplication()).getNextStartedService()).startCommand(0, 2);

            click(list, R.id.tv_title, "Paper Moon Waltz", R.id.iv_more);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_folder).performClick();
            // Removing a song through its more sheet must update both the open list and the stored
            // folder.
            assertEquals(Arrays.asList("Harbor Light"), rows(list, R.id.tv_title));
            assertEquals(Arrays.asList("hbrLight001"), ids(DBHelper.getVideoByFolder(folder("Road"))));
            // The clean menu item must empty both the screen's list and the stored folder.
            shadowOf(road).clickMenuItem(R.id.menu_clean);
            assertEquals(0, rows(list, R.id.tv_title).size());
            assertEquals(0, DBHelper.getVideoByFolder(folder("Road")).size());

            main.findViewById(R.id.fl_recently).performClick();
            FolderActivity recent = open(FolderActivity.class);
            assertEquals(main.getString(R.string.recent_played), title(recent));
            // Recently played is newest first: Harbor Light started at id 1 and Paper Moon Waltz
            // at id 2, so the order is the reverse of the folder's.
            assertEquals(Arrays.asList("Paper Moon Waltz", "Harbor Light"), rows(recent.findViewById(R.id.rv_folder_music), R.id.tv_title));
            // The service is destroyed only after both plays have been checked in history.
            service.destroy();

            main.findViewById(R.id.fl_favorite).performClick();
            assertEquals(Arrays.asList("Harbor Light"), rows(open(FolderActivity.class).findViewById(R.id.rv_folder_music), R.id.tv_title));
            // The search screen's list is still alive, so a second heart tap on Harbor Light
            // clears the favourite. Each favourites check then opens a fresh FolderActivity.
            click(songs, R.id.tv_title, "Harbor Light", R.id.iv_favorite);
            main.findViewById(R.id.fl_favorite).performClick();
            assertEquals(0, rows(open(FolderActivity.class).findViewById(R.id.rv_folder_music), R.id.tv_title).size());

            main.findViewById(R.id.tv_edit).performClick();
            ManageListActivity manage = open(ManageListActivity.class);
            click(manage.findViewById(R.id.rv_manage_list), R.id.tv_folder_name, "Road", R.id.tv_rename);
            input("Trip");
            // The home list is checked only after the main screen is paused and resumed, so the
            // renamed folder must appear when the screen returns.
            mc.pause().resume();
            assertEquals(Arrays.asList("Trip"), rows(home, R.id.tv_folder_name));
            click(manage.findViewById(R.id.rv_manage_list), R.id.tv_folder_name, "Trip", R.id.tv_delete);
            mc.pause().resume();
            assertEquals(0, rows(home, R.id.tv_folder_name).size());
            // Deleting the folder must remove it from the database as well as from the home list.
            assertEquals(0, DBHelper.getFoldersToManage().size());
        }
    }

    @Test
    public void folderRulesAndEmptyName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_create_folder).performClick();
        // Two spaces count as an empty name.
        input("  ");
        // The blank name is rejected with a toast, the dialog stays open and no folder row is
        // added.
        assertEquals(main.getString(R.string.my_empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows(main.findViewById(R.id.RvPlaylist), R.id.tv_folder_name).size());

        MusicBean a = new MusicBean();
        a.setVideoId("a");
        MusicBean b = new MusicBean();
        b.setVideoId("b");
        Folder f = new Folder();
        f.setFolder_name("F");
        f.setFolder_type("FOLDER_TYPE_USER");
        DBHelper.createUserFolder(f);
        // The list repeats a and a later save repeats it again.
        DBHelper.saveListToFolder(Arrays.asList(a, b, a), f);
        DBHelper.saveListToFolder(Arrays.asList(a), f);
        // Duplicates within one list and across saves are dropped, keeping first-seen order: a, b.
        assertEquals(Arrays.asList("a", "b"), ids(DBHelper.getVideoByFolder(f)));

        DBHelper.addToHistory(a);
        DBHelper.addToHistory(b);
        DBHelper.addToHistory(a);
        // History holds one entry per song, newest first. Re-adding a after b moves a back to the
        // front, giving a, b.
        assertEquals(Arrays.asList("a", "b"), ids(DBHelper.getVideoByFolder(DBHelper.getHistoryFolder())));

        DBHelper.saveToFavorite(b);
        // Saving the same favourite twice must still leave one entry.
        DBHelper.saveToFavorite(b);
        assertTrue(DBHelper.isFavoriteVideo(b) && !DBHelper.isFavoriteVideo(a));
        assertEquals(1, DBHelper.getVideoByFolder(DBHelper.getFavoriteFolder()).size());
        DBHelper.deleteFromFavorite(b);
        // Removing the favourite must leave the user folder F untouched at two songs.
        assertTrue(!DBHelper.isFavoriteVideo(b) && DBHelper.getVideoByFolder(f).size() == 2);
    }
}
