/*
 * Pairs the credential creation options with a token binding for a registration call. Both fields
 * are final and set only in the constructor, with no null checks, so a null argument is stored as
 * is.
 */
package com.huawei.hms.support.api.fido.fido2;

public class Fido2RegistrationRequest {
    public final PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions;
    public final TokenBinding tokenBinding;

    public Fido2RegistrationRequest(PublicKeyCredentialCreationOptions publicKeyCredentialCreationOptions, TokenBinding tokenBinding) {
        this.publicKeyCredentialCreationOptions = publicKeyCredentialCreationOptions;
        this.tokenBinding = tokenBinding;
    }

    public PublicKeyCredentialCreationOptions getPublicKeyCredentialCreationOptions() {
        return this.publicKeyCredentialCreationOptions;
    }

    public TokenBinding getTokenBinding() {
        return this.tokenBinding;
    }
}
