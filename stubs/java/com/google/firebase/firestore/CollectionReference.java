// Stand-in for Firebase Cloud Firestore (not served by any registry here): com.google.firebase.firestore.CollectionReference.
package com.google.firebase.firestore;

/**
 * A collection: a query over all its documents.
 */
public class CollectionReference extends Query {
    CollectionReference() {
    }

    public DocumentReference document(String documentPath) {
        // Path ignored; every document reference is alike.
        return new DocumentReference();
    }
}
