package com.huawei.hms.support.api.fido.fido2;

/**
 * PublicKeyCredentialRpEntity is used to supply additional Relying Party attributes when
 * creating a new credential.
 * <br/>
 *
 */
public class PublicKeyCredentialRpEntity extends PublicKeyCredentialEntity {
    /**
     * A unique identifier for the Relying Party entity, which indicates the Relying Party
     * ID. <br/>
     *
     */
    public final String id;

    /**
     * Constructs a PublicKeyCredentialRpEntity object.
     *
     * @param id A unique identifier for the Relying Party entity, which indicates the Relying Party
     *           ID.
     * @param name A human-friendly name for the Relying Party entity, which the authenticator
     *             may prompt the user to consent to its use for credential management operations.
     * @param icon URL that may resolve to an image resource for the Relying Party.
     */
    public PublicKeyCredentialRpEntity(final String id, final String name, final String icon) {
        // name and icon are passed to PublicKeyCredentialEntity. id is stored without a null or
        // format check, and the creation builder only checks that the whole rp object is non-null.
        super(name, icon);
        this.id = id;
    }

    /**
     * Returns a unique identifier for the Relying Party entity.
     *
     * <br/>
     *
     * @return String A unique identifier for the Relying Party entity. <br/>
     *
     */
    public String getId() {
        return id;
    }
}
