/*
 * Carries a status code and message from the FIDO2 layer, plus a CTAP status byte and message.
 * Subclasses add the authenticator payload and choose one of three constructors for full failure,
 * plain failure or success.
 */
package com.huawei.hms.support.api.fido.fido2;

public class Fido2Response {
    public byte ctapStatus;
    public String ctapStatusMessage;
    public int fido2Status;
    public String fido2StatusMessage;

    public byte getCtapStatus() {
        return this.ctapStatus;
    }

    public String getCtapStatusMessage() {
        return this.ctapStatusMessage;
    }

    public int getFido2Status() {
        return this.fido2Status;
    }

    public String getFido2StatusMessage() {
        return this.fido2StatusMessage;
    }

    /**
     * Only fido2Status decides success, so a non-zero ctapStatus with fido2Status 0 still counts
     * as success.
     */
    public boolean isSuccess() {
        return this.fido2Status == 0;
    }

    public Fido2Response(int status, String message, byte ctapErrorCode, String ctapMessage) {
        this.fido2Status = status;
        this.fido2StatusMessage = message;
        this.ctapStatus = ctapErrorCode;
        this.ctapStatusMessage = ctapMessage;
    }

    /**
     * Success form: both codes are 0, and the given JSON string becomes both message fields.
     */
    public Fido2Response(String responseJsonStr) {
        this.fido2Status = 0;
        this.ctapStatus = 0;
        this.fido2StatusMessage = responseJsonStr;
        this.ctapStatusMessage = this.fido2StatusMessage;
    }

    /**
     * Failure without CTAP detail: ctapStatus is 0 and the CTAP message is empty, not null.
     */
    public Fido2Response(int status, String message) {
        this.fido2Status = status;
        this.fido2StatusMessage = message;
        this.ctapStatus = 0;
        this.ctapStatusMessage = "";
    }
}
