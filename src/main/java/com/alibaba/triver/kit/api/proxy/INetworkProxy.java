/*
 * Defines the network contract with two paths for the same NetworkRequest. execute blocks the
 * calling thread and returns the response, while executeAsync returns at once and reports to a
 * RequestListener.
 */
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.model.NetworkRequest;
import com.alibaba.triver.kit.api.model.NetworkResponse2;

public interface INetworkProxy extends Proxiable {

    /**
     * 同步execute方法：执行网络请求的同时阻断发起请求的当前线程，直到拿到请求结果。
     * @param request
     * @return
     */
    NetworkResponse2 execute(NetworkRequest request);

    /**
     * 异步execute方法：不会阻塞当前线程，当请求回来后执行传入的cb。
     * @param request
     * @param listener
     */
    void executeAsync(NetworkRequest request, RequestListener listener);

    /**
     * 请求结果的回调方法
     */
    public interface RequestListener {

        /**
         * Both callbacks receive a NetworkResponse2, so a failure also comes with a response
         * object.
         */
        void onSuccess(NetworkResponse2 response);

        void onFailure(NetworkResponse2 response);
    }
}
