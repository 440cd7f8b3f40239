// Stand-in for the CDN cache engine's completion callback.
package com.alipay.mobile.network.ccdn.api;

public interface AsynExecListener<T> {
    void onCompleted(AsynExecResult<T> result);
}
