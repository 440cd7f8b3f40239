// Stand-in for the player service's interceptor contract: each interceptor does its step and proceeds on the chain.
package com.alipay.playerservice.base;

public interface Interceptor<T> {
    void intercept(Chain<T> chain);
}
