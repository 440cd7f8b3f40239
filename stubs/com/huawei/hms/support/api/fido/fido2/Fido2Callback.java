// Stand-in for the passkey SDK's Fido2Callback: told a query's result or why it failed.
package com.huawei.hms.support.api.fido.fido2;

public interface Fido2Callback<T> {
    void onSuccess(T result);

    void onFailure(long errorCode, CharSequence errString);
}
