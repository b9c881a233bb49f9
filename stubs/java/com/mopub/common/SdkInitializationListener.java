// Stand-in for the MoPub SDK (not served by any registry here): com.mopub.common.SdkInitializationListener.
package com.mopub.common;

/**
 * Called when MoPub.initializeSdk has finished.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
