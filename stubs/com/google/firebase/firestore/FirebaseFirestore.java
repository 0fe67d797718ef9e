/*
 * Stand-in for Cloud Firestore (the Firebase SDK is not served here and its backend cannot be
 * reached). Documents live in this process's memory under their slash-separated paths; writes
 * complete at once and snapshot listeners hear of them on the main thread. Only the members the
 * app calls.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * No path check here, where Firestore rejects a collection path with an even number of
     * segments.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, documentPath);
    }

    synchronized DocumentSnapshot snapshot(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path, data == null ? null : new HashMap<>(data));
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> stored = documents.get(path);
        if (stored == null || !merge) {
            stored = new HashMap<>();
            documents.put(path, stored);
        }
        stored.putAll(data);
        notifyListeners(path);
    }

    synchronized void addListener(String path, EventListener<DocumentSnapshot> listener) {
        List<EventListener<DocumentSnapshot>> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        DocumentSnapshot snapshot = snapshot(path);
        mainThread.post(() -> listener.onEvent(snapshot, null));
    }

    synchronized void removeListener(String path, EventListener<DocumentSnapshot> listener) {
        List<EventListener<DocumentSnapshot>> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void notifyListeners(String path) {
        List<EventListener<DocumentSnapshot>> list = listeners.get(path);
        if (list == null) {
            return;
        }
        DocumentSnapshot snapshot = snapshot(path);
        for (EventListener<DocumentSnapshot> listener : new ArrayList<>(list)) {
            mainThread.post(() -> {
                if (listeners.get(path).contains(listener)) {
                    listener.onEvent(snapshot, null);
                }
            });
        }
    }

    /** The documents directly in a collection, in the order they were first written. */
    synchronized List<DocumentSnapshot> documentsIn(String collectionPath) {
        // Firestore orders such results by document ID, not by first write as here.
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (String path : documents.keySet()) {
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                result.add(snapshot(path));
            }
        }
        return result;
    }
}
