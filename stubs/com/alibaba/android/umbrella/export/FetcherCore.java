// Stand-in for the monitoring SDK's service fetcher: makes the service once through the callback and hands the same one out after.
package com.alibaba.android.umbrella.export;

public class FetcherCore<T> {
    /** Makes the service when it is first asked for. */
    public interface FetchCallback<T> {
        T call();
    }

    private final Class<T> type;
    private volatile T instance;

    public FetcherCore(Class<T> type) {
        this.type = type;
    }

    public T fetch(FetchCallback<T> callback) {
        T made = instance;
        if (made == null) {
            synchronized (this) {
                made = instance;
                if (made == null) {
                    made = type.cast(callback.call());
                    instance = made;
                }
            }
        }
        return made;
    }
}
