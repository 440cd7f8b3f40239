// Stand-in for the passkey client's named entity (com.huawei.hms.support.api.fido.fido2.PublicKeyCredentialEntity): the
// name and icon shared by relying party and user.
package com.huawei.hms.support.api.fido.fido2;

public class PublicKeyCredentialEntity {
    public final String name;
    public final String icon;

    public PublicKeyCredentialEntity(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
