/*
 * Pairs the credential request options with a token binding for an authentication call. Both
 * fields are final and set only in the constructor, with no null checks, so a null argument is
 * stored as is.
 */
package com.huawei.hms.support.api.fido.fido2;

public class Fido2AuthenticationRequest {
    public final PublicKeyCredentialRequestOptions publicKeyCredentialRequestOptions;
    public final TokenBinding tokenBinding;

    public Fido2AuthenticationRequest(PublicKeyCredentialRequestOptions publicKeyCredentialRequestOptions, TokenBinding tokenBinding) {
        this.publicKeyCredentialRequestOptions = publicKeyCredentialRequestOptions;
        this.tokenBinding = tokenBinding;
    }

    public PublicKeyCredentialRequestOptions getPublicKeyCredentialRequestOptions() {
        return this.publicKeyCredentialRequestOptions;
    }

    public TokenBinding getTokenBinding() {
        return this.tokenBinding;
    }
}
