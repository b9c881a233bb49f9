// Stand-in for Firebase Cloud Firestore (not served by any registry here): com.google.firebase.firestore.QuerySnapshot.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a query: no documents here.
 */
public class QuerySnapshot {
    QuerySnapshot() {
    }

    public List<DocumentSnapshot> getDocuments() {
        // Always an empty list here, unlike Firestore, which returns the query's matching
        // documents.
        return new ArrayList<>();
    }
}
