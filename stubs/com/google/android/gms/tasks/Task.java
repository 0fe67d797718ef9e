/*
 * Stand-in for Google Play services' Task (play-services-tasks is not usable here without the
 * Play services runtime): a task that is already complete when it is handed out, or, made by a
 * TaskCompletionSource, one that completes when its work is done; the listeners of such a task
 * hear of it on the main thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Task<T> {

    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        this.complete = true;
    }

    /** A task still running: see TaskCompletionSource. */
    Task() {
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Gives null where Play services throws: on a failed or unfinished task.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        // Runs at once on the caller's thread, where Play services posts the call to the main
        // thread.
        listener.onComplete(this);
        return this;
    }

    void complete(T result, Exception exception) {
        List<OnCompleteListener<T>> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            this.exception = exception;
            this.complete = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnCompleteListener<T> listener : waiting) {
                listener.onComplete(this);
            }
        });
    }
}
