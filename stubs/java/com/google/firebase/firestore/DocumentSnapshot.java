// Stand-in for Firebase Cloud Firestore (not served by any registry here): com.google.firebase.firestore.DocumentSnapshot.
package com.google.firebase.firestore;

/**
 * One document of a query result. The stand-in holds no documents, so none is ever made.
 */
public class DocumentSnapshot {
    private DocumentSnapshot() {
    }

    /** A document that does not exist gives null. */
    public <T> T toObject(Class<T> valueType) {
        // Always null here, for any snapshot.
        return null;
    }
}
