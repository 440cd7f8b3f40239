// Stand-in for the passkey SDK's CtapStatus: the authenticator status family the status helpers belong to.
package com.huawei.hms.support.api.fido.fido2;

public interface CtapStatus {
}
