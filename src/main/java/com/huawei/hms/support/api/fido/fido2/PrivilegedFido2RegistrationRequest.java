/*
 * Registration request that also carries an explicit origin string. The origin is stored unchecked
 * beside the inherited options and token binding.
 */
package com.huawei.hms.support.api.fido.fido2;

public class PrivilegedFido2RegistrationRequest extends Fido2RegistrationRequest {
    public final String origin;

    public PrivilegedFido2RegistrationRequest(PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions, TokenBinding tokenBinding, String origin) {
        super(publicKeyCredentialCreationOptions, tokenBinding);
        this.origin = origin;
    }

    public String getOrigin() {
        return this.origin;
    }
}
