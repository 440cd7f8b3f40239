/*
 * Runs a list of interceptors in order, handing each one a fresh chain positioned at the next
 * index, so an interceptor continues the sequence only by calling proceed on what it receives.
 */
package com.alipay.playerservice.base;

import java.util.List;

/**
 * 拦截器链默认实现
 */
public class RealInterceptionChain<T> implements Chain<T> {

    private final List<? extends Interceptor<T>> interceptors;
    private final int index;
    private T payload;

    public RealInterceptionChain(List<? extends Interceptor<T>> interceptors, int index) {
        this.interceptors = interceptors;
        this.index = index;
    }

    public RealInterceptionChain(List<? extends Interceptor<T>> interceptors, int index, T attachment) {
        this.interceptors = interceptors;
        this.index = index;
        this.payload = attachment;
    }

    @Override
    public void proceed() {
        // Past the end, proceed does nothing, which ends the sequence quietly.
        if (index >= interceptors.size()) return;

        Chain<T> next = new RealInterceptionChain<T>(interceptors, index + 1, payload);
        Interceptor<T> interceptor = interceptors.get(index);
        interceptor.intercept(next);
    }
}
