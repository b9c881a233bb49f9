// Stand-in for Firebase Cloud Storage (not served by any registry here): com.google.firebase.storage.FirebaseStorage.
package com.google.firebase.storage;

/**
 * The file store: it holds no files here.
 */
public class FirebaseStorage {
    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        // A new object on every call, unlike Firebase, which returns one shared default instance.
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference();
    }
}
