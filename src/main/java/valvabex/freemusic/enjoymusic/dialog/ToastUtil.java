/*
 * Shows a short toast with the application context, so any class can call it without an activity.
 */
package valvabex.freemusic.enjoymusic.dialog;

import android.widget.Toast;

import valvabex.freemusic.enjoymusic.app.AppContext;

/**
 * Short messages through the application context.
 */
public class ToastUtil {

    public static void showMessage(String message) {
        Toast.makeText(AppContext.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
