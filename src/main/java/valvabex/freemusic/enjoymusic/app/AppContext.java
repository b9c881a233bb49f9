/*
 * Runs once when the process starts. It stores the application context in a static field for
 * helpers such as DBHelper and ToastUtil, then configures and starts the Facebook SDK and the ad
 * SDKs.
 */
package valvabex.freemusic.enjoymusic.app;

import android.app.Application;
import android.content.Context;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.admediation.AdmobManager;

import com.facebook.FacebookSdk;

/**
 * The application: keeps the context for the static helpers and starts the ad SDKs and Facebook
 * core.
 */
public class AppContext extends Application {
    private static Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // The id and token are set before sdkInitialize reads them.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.sdkInitialize(this);
        AdmobManager.initAds(this);
    }
}
