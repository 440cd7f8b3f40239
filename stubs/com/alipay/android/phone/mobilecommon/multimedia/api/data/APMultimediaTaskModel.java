// Stand-in for the multimedia SDK's task model: the cloud id a transfer is for.
package com.alipay.android.phone.mobilecommon.multimedia.api.data;

public class APMultimediaTaskModel {
    private String cloudId;

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
}
