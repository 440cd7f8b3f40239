// Stand-in for the login SDK's gateway error (com.ali.user.mobile.exception.RpcException): unchecked, with the gateway code.
package com.ali.user.mobile.exception;

public class RpcException extends RuntimeException {
    private final int code;

    /** A local failure with no gateway code (0). */
    public RpcException(String msg) {
        this(0, msg);
    }

    public RpcException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The gateway's own message. */
    public String getMsg() {
        return getMessage();
    }
}
