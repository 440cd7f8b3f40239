// Stand-in for the passkey SDK's Fido2IsSupportedExCallback: 0 when passkeys can be used here, else the reason.
package com.huawei.hms.support.api.fido.fido2;

public interface Fido2IsSupportedExCallback {
    void onResult(int result, String errString);
}
