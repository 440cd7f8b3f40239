// Stand-in for the encrypted-database SDK's error (com.taobao.android.cipherdb.CipherDBError): a code and a message.
package com.taobao.android.cipherdb;

public class CipherDBError {
    public int errorCode;
    public String errorMsg;

    public CipherDBError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "CipherDBError(" + errorCode + ", " + errorMsg + ")";
    }
}
