// Stand-in for the MoPub SDK (not served by any registry here): com.mopub.common.MoPub.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts the SDK: nothing to start here, so it reports completion on the main thread.
 */
public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        // Ignores the context and configuration and only posts the listener to the main thread;
        // the MoPub SDK first does its own start work.
        new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
    }
}
