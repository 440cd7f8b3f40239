package com.huawei.hms.support.api.fido.fido2;

import java.util.ArrayList;
import java.util.List;

/**
 * The PublicKeyCredentialDescriptor, used by a Relying Party to specify public key
 * credentials. It is bound to the Relying Party's identifier via a hash of the Relying
 * Party's origin. <br/>
 *
 */
public class PublicKeyCredentialDescriptor {
    public final PublicKeyCredentialType type;

    public final byte[] id;

    public final List<AuthenticatorTransport> transports;

    /**
     * Constructs a PublicKeyCredentialDescriptor data structure.
     *
     * @param type The type of the public key credential the caller is referring to.
     * @param id The credential ID of the public key credential the caller is referring to.
     *
     * @throws IllegalArgumentException if the value of <code>id</code> is null or empty.
     */
    public PublicKeyCredentialDescriptor(final PublicKeyCredentialType type,
            final byte[] id) {
        // Both constructors reject a null or zero-length id. type is not checked and may be null.
        if (id == null || id.length == 0) {
            throw new IllegalArgumentException("id must not be empty.");
        }

        this.type = type;
        this.id = id;
        // This form always creates an empty, modifiable transports list, so getTransports() never
        // returns null for it.
        this.transports = new ArrayList<>();
    }

    public PublicKeyCredentialDescriptor(
            final PublicKeyCredentialType type,
            final byte[] id,
            final List<AuthenticatorTransport> transports) {
        if (id == null || id.length == 0) {
            throw new IllegalArgumentException("id must not be empty.");
        }

        this.type = type;
        this.id = id;
        // Here transports is stored as given, so it may be null or shared with the caller.
        this.transports = transports;
    }

    /**
     * Returns the credential ID of the public key credential the caller is referring to.
     *
     * <br/>
     *
     * @return byte[] The credential ID of the public key credential the caller is referring to.
     */
    public byte[] getId() {
        return id;
    }

    /**
     * Returns the types of connections to the client/platform the authenticator can be attached to.
     *
     * <br/>
     *
     * @return List&lt;AuthenticatorTransport&gt; The types of connections to the client/platform the authenticator can be attached to.
     */
    public List<AuthenticatorTransport> getTransports() {
        return transports;
    }

    /**
     * Returns the type of public key credential the caller is referring to.
     *
     * <br/>
     *
     * @return PublicKeyCredentialType The type of public key credential the caller is referring to.
     */
    public PublicKeyCredentialType getType() {
        return type;
    }

}
