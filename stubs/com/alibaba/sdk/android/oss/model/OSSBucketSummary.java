// Stand-in for the OSS Android SDK (OSSBucketSummary): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

import java.util.Date;

public class OSSBucketSummary {
    public String name;
    public Owner owner;
    public Date createDate;
    public String location;
    public String extranetEndpoint;
    public String intranetEndpoint;
    public String storageClass;
    private String acl;

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }
}
