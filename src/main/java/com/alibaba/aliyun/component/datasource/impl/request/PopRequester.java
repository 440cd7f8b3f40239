/*
 * Requester whose lifecycle methods and request method are all empty, so request never calls the
 * callback, and a caller waiting on it gets no result.
 */
package com.alibaba.aliyun.component.datasource.impl.request;

import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.facade.IRequest;

public class PopRequester implements IRequest {
    @Override
    public void before(Object requestParams) {

    }

    @Override
    public void after(Object requestParams) {

    }

    @Override
    public void init() {

    }

    @Override
    public void request(int seqId, Object requestParams, GenericsCallback callback) {

    }
}
