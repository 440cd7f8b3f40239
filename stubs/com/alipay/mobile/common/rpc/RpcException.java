// Stand-in for the RPC gateway's failure: a code and a message.
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {
    /** The call could not reach a gateway. */
    public static final int NETWORK_ERROR = 2;

    private final int code;

    public RpcException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }
}
