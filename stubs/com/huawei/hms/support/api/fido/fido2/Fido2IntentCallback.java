// Stand-in for the passkey SDK's Fido2IntentCallback: told the request's screen or why there is none.
package com.huawei.hms.support.api.fido.fido2;

public interface Fido2IntentCallback {
    void onSuccess(Fido2Intent intent);

    void onFailure(int errorCode, CharSequence errString);
}
