/*
 * Lists the two origin formats the native options accept; NativeFido2Options uses ANDROID as the
 * default.
 */
package com.huawei.hms.support.api.fido.fido2;

public enum OriginFormat {
    HTML,
    ANDROID
}
