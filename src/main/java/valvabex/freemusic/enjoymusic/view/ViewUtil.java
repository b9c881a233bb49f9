/*
 * Adds the translucent-status window flag, so the screen's content starts at the top edge, under
 * the status bar.
 */
package valvabex.freemusic.enjoymusic.view;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window helpers for the screens.
 */
public class ViewUtil {

    /**
     * The screen draws under a see-through status bar.
     */
    public static void setWindowTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
