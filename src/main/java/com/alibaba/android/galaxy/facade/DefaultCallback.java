package com.alibaba.android.galaxy.facade;

/**
 * Another name of GenericsCallback, the request result callback.
 */
public abstract class DefaultCallback<T> extends GenericsCallback<T> {
}
