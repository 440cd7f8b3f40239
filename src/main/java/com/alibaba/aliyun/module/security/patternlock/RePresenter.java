package com.alibaba.aliyun.module.security.patternlock;

/**
 * Lifecycle of a presenter bound to a view of type T.
 */
public interface RePresenter<T> {
    void attachView(T view);

    /**
     * Releases the attached view.
     */
    void detachView();
}
