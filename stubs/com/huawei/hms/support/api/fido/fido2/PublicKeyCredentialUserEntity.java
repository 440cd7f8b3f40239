// Stand-in for the passkey client's user entity (com.huawei.hms.support.api.fido.fido2.PublicKeyCredentialUserEntity).
package com.huawei.hms.support.api.fido.fido2;

public class PublicKeyCredentialUserEntity extends PublicKeyCredentialEntity {
    public final byte[] id;
    public final String displayName;

    public PublicKeyCredentialUserEntity(byte[] id, String name, String icon, String displayName) {
        super(name, icon);
        this.id = id;
        this.displayName = displayName;
    }

    public byte[] getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
