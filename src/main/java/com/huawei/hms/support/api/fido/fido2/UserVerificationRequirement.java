package com.huawei.hms.support.api.fido.fido2;

/**
 * Criteria that indicates the user authentication functionality.<br/>
 *
 */
public enum UserVerificationRequirement {
    REQUIRED("required"),
    PREFERRED("preferred"),
    DISCOURAGED("discouraged");

    public final String value;

    /**
     * Constructs a UserVerificationRequirement object.
     *
     * <br/>
     *
     * @param value value

     */
    private UserVerificationRequirement(final String value) {
        this.value = value;
    }

    /**
     * Returns the lowercase wire string, for example "required", not the constant name.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Returns the constant whose value equals the given string.
     *
     * <br/>
     *
     * @param str str
     * @return UserVerificationRequirement

     */
    public static UserVerificationRequirement fromValue(final String str) {
        // Case-sensitive match: "preferred" gives PREFERRED, while "Preferred" throws
        // IllegalArgumentException. A null str throws NullPointerException.
        for (UserVerificationRequirement uv : values()) {
            if (str.equals(uv.value)) {
                return uv;
            }
        }
        throw new IllegalArgumentException("No enum constant " + UserVerificationRequirement. class .getSimpleName() + ". " + str);
    }
}
