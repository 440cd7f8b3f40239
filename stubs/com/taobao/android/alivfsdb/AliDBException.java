// Stand-in for the encrypted-database access layer's exception (com.taobao.android.alivfsdb.AliDBException): an unchecked error with its code.
package com.taobao.android.alivfsdb;

public class AliDBException extends RuntimeException {
    private final int errorCode;

    public AliDBException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
