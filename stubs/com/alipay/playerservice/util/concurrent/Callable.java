// Stand-in for the player service's one-argument function contract.
package com.alipay.playerservice.util.concurrent;

public interface Callable<T> {
    T call(T value);
}
