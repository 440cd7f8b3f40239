// Stand-in for the player service's one-argument function contract; a named value (a token or cookie)
// is none unless the implementation gives one.
package com.alipay.playerservice.util.concurrent;

public interface Callable<T> {
    T call(T value);

    default T getValue(String key) {
        return null;
    }
}
