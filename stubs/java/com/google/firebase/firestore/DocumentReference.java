// Stand-in for Firebase Cloud Firestore (not served by any registry here): com.google.firebase.firestore.DocumentReference.
package com.google.firebase.firestore;

/**
 * A document, through which its sub-collections are reached.
 */
public class DocumentReference {
    DocumentReference() {
    }

    public CollectionReference collection(String collectionPath) {
        // Path ignored; every collection is empty.
        return new CollectionReference();
    }
}
