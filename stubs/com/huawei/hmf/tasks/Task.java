// Stand-in for the phone maker's tasks library: a result to come; listeners added after it came are told at once.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * Calls back at once on the caller's thread under this lock; the library's plain overload runs
     * listeners on the main thread.
     */
    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (!complete) {
            successListeners.add(listener);
        } else if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    synchronized void finish(T value, Exception error) {
        if (complete) {
            throw new IllegalStateException("task already complete");
        }
        complete = true;
        result = value;
        exception = error;
        if (error == null) {
            for (OnSuccessListener<T> l : successListeners) l.onSuccess(value);
        } else {
            for (OnFailureListener l : failureListeners) l.onFailure(error);
        }
        successListeners.clear();
        failureListeners.clear();
    }
}
