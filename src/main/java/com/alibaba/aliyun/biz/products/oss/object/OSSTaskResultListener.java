/*
 * Callback pair: sucess receives the typed result, fail a text description.
 */
package com.alibaba.aliyun.biz.products.oss.object;

public interface OSSTaskResultListener<T> {
    void sucess(T t);

    void fail(String description);
}
