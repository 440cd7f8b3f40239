// Stand-in for the hardware-resource SDK's call outcome: 1 done, 2 skipped, a negative code a failure.
package com.taobao.android.hresource.interactors;

public class ErrorCodeMsg {
    public static final int SUCCESS = 1;
    public static final int SKIP = 2;

    public final int errorCode;
    public final String errorMsg;

    public ErrorCodeMsg(int errorCode) {
        this(errorCode, errorCode == SUCCESS ? "success" : errorCode == SKIP ? "skip" : "failed");
    }

    public ErrorCodeMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public boolean isSkip() {
        return errorCode == SKIP;
    }

    @Override
    public String toString() {
        return errorCode + ":" + errorMsg;
    }
}
