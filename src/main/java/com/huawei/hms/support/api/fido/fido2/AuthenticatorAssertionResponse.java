/*
 * Holds the byte arrays of an assertion result and turns them into JSON through Fido2JsonUtil. The
 * fields are public and filled directly by whoever builds the response. The getters return the
 * stored arrays themselves, so changing a returned array changes this object.
 */
package com.huawei.hms.support.api.fido.fido2;

import com.huawei.hms.fido_fido2.Fido2JsonUtil;

public class AuthenticatorAssertionResponse {
    public byte[] authenticatorData;
    public byte[] clientDataJson;
    public byte[] credentialId;
    public byte[] signature;

    public byte[] getAuthenticatorData() {
        return this.authenticatorData;
    }

    public byte[] getClientDataJson() {
        return this.clientDataJson;
    }

    public byte[] getCredentialId() {
        return this.credentialId;
    }

    public byte[] getSignature() {
        return this.signature;
    }

    /**
     * Serialises the public byte-array fields through Fido2JsonUtil.
     */
    public String toJson() {
        return Fido2JsonUtil.toJson(this);
    }
}
