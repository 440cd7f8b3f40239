// Stand-in for ARouter's HandlerException: a routing failure.
package com.alibaba.android.arouter.exception;

public class HandlerException extends RuntimeException {
    public HandlerException(String detailMessage) {
        super(detailMessage);
    }
}
