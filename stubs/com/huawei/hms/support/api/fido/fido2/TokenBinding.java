// Stand-in for the passkey client's token binding (com.huawei.hms.support.api.fido.fido2.TokenBinding): its status and id.
package com.huawei.hms.support.api.fido.fido2;

public class TokenBinding {
    public final String status;
    public final String id;

    public TokenBinding(String status, String id) {
        this.status = status;
        this.id = id;
    }
}
