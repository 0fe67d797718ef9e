/* Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.snapshot(path));
    }

    /**
     * Under merge, a nested map here replaces the stored one whole, whereas Firestore's merge also
     * merges the nested map's fields.
     */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        firestore.write(path, data, options.merge);
        return Tasks.forResult(null);
    }

    /** The listener hears the document as it is now, then after each write. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        firestore.addListener(path, listener);
        return () -> firestore.removeListener(path, listener);
    }
}
