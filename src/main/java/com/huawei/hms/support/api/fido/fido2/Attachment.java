/*
 * Maps the two authenticator attachment kinds to lowercase strings and parses them back.
 */
package com.huawei.hms.support.api.fido.fido2;

public enum Attachment {
    PLATFORM("platform"),
    CROSS_PLATFORM("cross-platform");

    public final String value;

    private Attachment(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive. Null throws NullPointerException from value.equals,
     * and an unknown string throws IllegalArgumentException.
     */
    public static Attachment fromValue(String value) {
        for (Attachment attachment : values()) {
            if (value.equals(attachment.getValue())) {
                return attachment;
            }
        }
        throw new IllegalArgumentException("No enum constant Attachment. " + value);
    }

    public final String getValue() {
        return this.value;
    }
}
