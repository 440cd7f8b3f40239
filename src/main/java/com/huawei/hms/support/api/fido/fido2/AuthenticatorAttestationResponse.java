/*
 * Holds the attestation object, client data and credential id from a registration and serialises
 * them with Fido2JsonUtil. The getters return the stored arrays, not copies.
 */
package com.huawei.hms.support.api.fido.fido2;

import com.huawei.hms.fido_fido2.Fido2JsonUtil;

public class AuthenticatorAttestationResponse {
    public byte[] attestationObject;
    public byte[] clientDataJson;
    public byte[] credentialId;

    public byte[] getAttestationObject() {
        return this.attestationObject;
    }

    public byte[] getClientDataJson() {
        return this.clientDataJson;
    }

    public byte[] getCredentialId() {
        return this.credentialId;
    }

    public String toJson() {
        return Fido2JsonUtil.toJson(this);
    }
}
