/*
 * Authentication request that also carries an explicit origin string. The origin is stored
 * unchecked beside the inherited options and token binding.
 */
package com.huawei.hms.support.api.fido.fido2;

public class PrivilegedFido2AuthenticationRequest extends Fido2AuthenticationRequest {
    public final String origin;

    public PrivilegedFido2AuthenticationRequest(PublicKeyCredentialRequestOptions publicKeyCredentialRequestOptions, TokenBinding tokenBinding, String origin) {
        super(publicKeyCredentialRequestOptions, tokenBinding);
        this.origin = origin;
    }

    public String getOrigin() {
        return this.origin;
    }
}
