// Stand-in for the network SDK's cache error: a code and the cause.
package com.alipay.mobile.common.netsdkextdependapi.nwcache;

public class NwCacheException extends RuntimeException {
    private final int errCode;

    public NwCacheException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
