// Stand-in for the OSS Android SDK (GetObjectACLResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class GetObjectACLResult extends OSSResult {
    private String objectACL;

    public String getObjectACL() {
        return objectACL;
    }

    public void setObjectACL(String objectACL) {
        this.objectACL = objectACL;
    }
}
