/*
 * Describes an authenticator: whether it is available, its aaguid, the extensions it supports and
 * a bit mask of user verification methods.
 */
package com.huawei.hms.support.api.fido.fido2;

import java.util.Collection;
import java.util.Collections;

public class AuthenticatorMetadata {
    public static final int UVM_FACEPRINT = 16;
    public static final int UVM_FINGERPRINT = 2;
    public boolean isAvailable = false;
    public String aaguid;
    public Collection<String> extensions;
    public int uvms;

    public String getAaguid() {
        return this.aaguid;
    }

    /**
     * Returns a read-only view of the field. If extensions was never set,
     * Collections.unmodifiableCollection throws NullPointerException.
     */
    public Collection<String> getExtensions() {
        return Collections.unmodifiableCollection(this.extensions);
    }

    public int getUvms() {
        return this.uvms;
    }

    public boolean isAvailable() {
        return this.isAvailable;
    }

    /**
     * True when any bit of uvm is also set in uvms. With uvms 18 (2 | 16), isSupportedUvm(2) is
     * true and isSupportedUvm(4) is false, and 0 is always false.
     */
    public boolean isSupportedUvm(int uvm) {
        return (uvm & this.uvms) != 0;
    }
}
