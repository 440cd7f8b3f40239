package com.huawei.hms.support.api.fido.fido2;

/**
 * Represents the type of the public key credential. <br/>
 *
 */
public enum PublicKeyCredentialType {
    /**
     * Public key credential (public-key). <br/>
     *
     */
    PUBLIC_KEY("public-key");

    /**
     * Name of the public key credential type. <br/>
     *
     */
    public String name;

    /**
     * Returns the name of the public key credential type.
     *
     * <br/>
     *
     * @return String The name of the public key credential type. <br/>
     *
     */
    public final String getValue() {
        // Returns the wire string, for example "public-key" for PUBLIC_KEY. This is not the value
        // returned by name(), which is "PUBLIC_KEY".
        return name;
    }

    private PublicKeyCredentialType(final String name) {
        this.name = name;
    }
}
