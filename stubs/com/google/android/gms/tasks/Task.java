/*
 * Stand-in for Google Play services' Task (play-services-tasks is not usable here without the
 * Play services runtime): a task that is already complete when it is handed out.
 */
package com.google.android.gms.tasks;

public final class Task<T> {

    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
