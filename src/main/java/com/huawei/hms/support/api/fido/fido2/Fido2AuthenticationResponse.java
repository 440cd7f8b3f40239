/*
 * Result of an authentication: the inherited status fields, plus the assertion when the call
 * succeeds.
 */
package com.huawei.hms.support.api.fido.fido2;

public class Fido2AuthenticationResponse extends Fido2Response {

    public AuthenticatorAssertionResponse authenticatorAssertionResponse;

    public AuthenticatorAssertionResponse getAuthenticatorAssertionResponse() {
        return this.authenticatorAssertionResponse;
    }

    /**
     * Failure carrying a CTAP error; the assertion stays null.
     */
    public Fido2AuthenticationResponse(int status, String message, byte ctapErrorCode, String ctapMessage) {
        super(status, message, ctapErrorCode, ctapMessage);
    }

    /**
     * Failure without CTAP detail; the base class sets ctapStatus to 0 and the CTAP message to an
     * empty string.
     */
    public Fido2AuthenticationResponse(int status, String message) {
        super(status, message);
    }

    /**
     * Success: the base class sets both codes to 0 and stores the JSON string as both messages.
     */
    public Fido2AuthenticationResponse(String responseJsonStr, AuthenticatorAssertionResponse authenticatorAssertionResponse) {
        super(responseJsonStr);
        this.authenticatorAssertionResponse = authenticatorAssertionResponse;
    }
}
