package com.huawei.hms.support.api.fido.fido2;

/**
 * Information about the cryptographic capabilities of a public key credential, such as its
 * type and algorithm that are used for encryption, authentication, and digital signature.
 * <br/>
 *
 */
public class PublicKeyCredentialParameters {
    /**
     * The type of a public key credential. <br/>
     *
     */
    public final PublicKeyCredentialType type;

    /**
     * The algorithm used by a new public key credential for encryption, authentication, and
     * digital signature. <br/>
     *
     */
    public final Algorithm alg;

    /**
     * Return the algorithm used by a new public key credential for encryption, authentication, and
     * digital signature.
     *
     * <br/>
     *
     * @return Algorithm Algorithm used by a new public key credential for encryption, authentication, and
     *         digital signature. <br/>
     *
     */
    public Algorithm getAlg() {
        return alg;
    }

    /**
     * Returns the type of a public key credential.
     *
     * <br/>
     *
     * @return PublicKeyCredentialType The type of a public key credential. <br/>
     *
     */
    public PublicKeyCredentialType getType() {
        return type;
    }

    /**
     * Constructs a PublicKeyCredentialParameters data structure.
     *
     * @param type The type of a public key credential.
     * @param alg The algorithm used by a new public key credential for encryption, authentication, and
     *            digital signature.
     */
    public PublicKeyCredentialParameters(final PublicKeyCredentialType type, final Algorithm alg) {
        // Neither argument is checked for null. Both fields are final, so a type and algorithm
        // pair cannot change after construction.
        this.type = type;
        this.alg = alg;
    }
}
