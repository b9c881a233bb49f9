/*
 * Callback pair the native ad loaders invoke when a load succeeds or fails.
 */
package com.bratalor.fbads.ads;

public interface FBListener {
    void success();
    void failed();

}
