package com.huawei.hms.support.api.fido.fido2;

/**
 * Used in JSON textual of CollectedClientData data structure.
 * <br/>
 *
 */
public enum TokenBindingStatus {
    /**
     * Browser supports token binding and the connection from the client to the Relying Party
     * is challenged with a TokenBinding ID.
     *
     */
    PRESENT("present"),

    /**
     * Browser supports token binding, but the connection from the client to the Relying
     * Party is not challenged with a TokenBinding ID.
     *
     */
    SUPPORTED("supported");

    public final String value;

    /**
     * Constructs a TokenBindingStatus object.
     *
     * @param value Status value of token binding.
     */
    private TokenBindingStatus(final String value) {
        this.value = value;
    }

    /**
     * Returns the status value of token binding.
     *
     * <br/>
     *
     * @return String Status value of token binding.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the wire value: "present" gives PRESENT. "PRESENT" or an
     * unknown string throws IllegalArgumentException, and a null str throws NullPointerException
     * from str.equals.
     */
    public static TokenBindingStatus fromValue(final String str) {
        for (TokenBindingStatus status : values()) {
            if (str.equals(status.value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("No enum constant " + TokenBindingStatus. class .getSimpleName() + ". " + str);
    }
}
