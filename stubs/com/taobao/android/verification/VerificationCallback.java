// Stand-in for the verification SDK's result callback (com.taobao.android.verification.VerificationCallback).
package com.taobao.android.verification;

public interface VerificationCallback {
    void onSuccess();

    void onFail(int errorCode, String msg);
}
