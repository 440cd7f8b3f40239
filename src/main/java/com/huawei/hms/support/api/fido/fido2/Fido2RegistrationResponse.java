/*
 * Result of a registration: the inherited status fields, plus the attestation when the call
 * succeeds.
 */
package com.huawei.hms.support.api.fido.fido2;

public class Fido2RegistrationResponse extends Fido2Response {

    public AuthenticatorAttestationResponse authenticatorAttestationResponse;

    public AuthenticatorAttestationResponse getAuthenticatorAttestationResponse() {
        return this.authenticatorAttestationResponse;
    }

    /**
     * Failure carrying a CTAP error; the attestation stays null.
     */
    public Fido2RegistrationResponse(int status, String message, byte ctapErrorCode, String ctapMessage) {
        super(status, message, ctapErrorCode, ctapMessage);
    }

    /**
     * Failure without CTAP detail; the base class sets ctapStatus to 0 and the CTAP message to an
     * empty string.
     */
    public Fido2RegistrationResponse(int status, String message) {
        super(status, message);
    }

    /**
     * Success: the base class sets both codes to 0 and stores the JSON string as both messages.
     */
    public Fido2RegistrationResponse(String responseJsonStr, AuthenticatorAttestationResponse authenticatorAttestationResponse) {
        super(responseJsonStr);
        this.authenticatorAttestationResponse = authenticatorAttestationResponse;
    }
}
