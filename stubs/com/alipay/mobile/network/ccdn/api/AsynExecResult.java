// Stand-in for the CDN cache engine's asynchronous result: success with a value, or an error code and message.
package com.alipay.mobile.network.ccdn.api;

public class AsynExecResult<T> {
    public final boolean success;
    public final T result;
    public final int errCode;
    public final String errMsg;

    public AsynExecResult(boolean success, T result, int errCode, String errMsg) {
        this.success = success;
        this.result = result;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }
}
