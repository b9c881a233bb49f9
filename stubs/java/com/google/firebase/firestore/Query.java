// Stand-in for Firebase Cloud Firestore (not served by any registry here): com.google.firebase.firestore.Query.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A query; since the database holds no documents, every query finds none.
 */
public class Query {
    Query() {
    }

    public Query limit(long limit) {
        // Limit, order and cursor are all ignored; results are empty anyway.
        return this;
    }

    public Query orderBy(String field, Direction direction) {
        return this;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return this;
    }

    /** Completes at once with the documents found, which are none. */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot());
    }

    /** Sort order of orderBy. */
    public enum Direction {
        ASCENDING, DESCENDING
    }
}
