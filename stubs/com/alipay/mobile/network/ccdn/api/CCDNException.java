// Stand-in for the CDN cache engine's error: a code (-1 when none is given) and a message.
package com.alipay.mobile.network.ccdn.api;

public class CCDNException extends RuntimeException {
    private final int errCode;

    public CCDNException(String message) {
        this(-1, message);
    }

    public CCDNException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public CCDNException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
