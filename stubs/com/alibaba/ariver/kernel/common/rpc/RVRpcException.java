// Stand-in for the mini-app kernel's RPC failure: the cause and the RPC layer's error code.
package com.alibaba.ariver.kernel.common.rpc;

public class RVRpcException extends Exception {
    private final int code;

    public RVRpcException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
