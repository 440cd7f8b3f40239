// Stand-in for the encrypted-database access layer's error (com.taobao.android.alivfsdb.AliDBError): a code and a message.
package com.taobao.android.alivfsdb;

public class AliDBError {
    public int errorCode;
    public String errorMsg;

    public AliDBError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AliDBError(" + errorCode + ", " + errorMsg + ")";
    }
}
