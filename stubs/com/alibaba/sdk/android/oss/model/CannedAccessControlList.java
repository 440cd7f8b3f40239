// Stand-in for the OSS Android SDK (CannedAccessControlList): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public enum CannedAccessControlList {
    Private("private"), PublicRead("public-read"), PublicReadWrite("public-read-write"), Default("default");

    private final String value;

    CannedAccessControlList(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /** The list whose text is {@code acl}, or null. */
    public static CannedAccessControlList parseACL(String acl) {
        for (CannedAccessControlList item : values()) {
            if (item.value.equals(acl)) {
                return item;
            }
        }
        return null;
    }
}
