// Stand-in for Firebase Cloud Firestore (not served by any registry here): com.google.firebase.firestore.FirebaseFirestore.
package com.google.firebase.firestore;

/**
 * The database: it holds no documents here.
 */
public class FirebaseFirestore {
    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        // A new object per call, not one shared instance.
        return new FirebaseFirestore();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference();
    }
}
