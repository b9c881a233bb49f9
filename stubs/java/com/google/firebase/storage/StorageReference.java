// Stand-in for Firebase Cloud Storage (not served by any registry here): com.google.firebase.storage.StorageReference.
package com.google.firebase.storage;

/**
 * A place in the file store.
 */
public class StorageReference {
    StorageReference() {
    }
}
