/*
 * Maps the USB, NFC and BLE transports to lowercase strings and parses them back.
 */
package com.huawei.hms.support.api.fido.fido2;

public enum AuthenticatorTransport {
    USB("usb"),
    NFC("nfc"),
    BLE("ble");

    public String value;

    private AuthenticatorTransport(String value) {
        this.value = value;
    }

    /**
     * equals is called on the constant's value, so null input finds no match and throws
     * IllegalArgumentException rather than NullPointerException.
     */
    public static AuthenticatorTransport fromValue(String value) {
        for (AuthenticatorTransport transport : values()) {
            if (transport.getValue().equals(value)) {
                return transport;
            }
        }
        throw new IllegalArgumentException("No enum constant AuthenticatorTransport. " + value);
    }

    public String getValue() {
        return this.value;
    }
}
