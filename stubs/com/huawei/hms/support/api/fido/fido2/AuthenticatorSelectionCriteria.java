// Stand-in for the passkey client's authenticator choice (com.huawei.hms.support.api.fido.fido2.AuthenticatorSelectionCriteria).
package com.huawei.hms.support.api.fido.fido2;

public class AuthenticatorSelectionCriteria {
    public final String authenticatorAttachment;
    public final Boolean requireResidentKey;
    public final String userVerification;

    public AuthenticatorSelectionCriteria(String authenticatorAttachment, Boolean requireResidentKey,
                                          String userVerification) {
        this.authenticatorAttachment = authenticatorAttachment;
        this.requireResidentKey = requireResidentKey;
        this.userVerification = userVerification;
    }
}
