/*
 * Maps the three attestation conveyance preferences to lowercase strings and parses them back.
 */
package com.huawei.hms.support.api.fido.fido2;

public enum AttestationConveyancePreference {
    NONE("none"),
    INDIRECT("indirect"),
    DIRECT("direct");

    public final String value;

    private AttestationConveyancePreference(String value) {
        this.value = value;
    }

    /**
     * Matching is exact: "direct" gives DIRECT, while "Direct" throws IllegalArgumentException.
     * Null throws NullPointerException because equals is called on the argument.
     */
    public static AttestationConveyancePreference fromValue(String value) {
        for (AttestationConveyancePreference preference : values()) {
            if (value.equals(preference.getValue())) {
                return preference;
            }
        }
        throw new IllegalArgumentException("No enum constant AttestationConveyancePreference. " + value);
    }

    public final String getValue() {
        return this.value;
    }
}
