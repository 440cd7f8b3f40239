// Stand-in for the full-link tracker's diagnosis facts: the page, the link instance and the configured link's code.
package com.alipay.android.phone.fulllinktracker.api.data;

public class FLDiagnosisInfo {
    public final String pageId;
    public final String linkId;
    public final String linkCode;

    public FLDiagnosisInfo(String pageId, String linkId, String linkCode) {
        this.pageId = pageId;
        this.linkId = linkId;
        this.linkCode = linkCode;
    }
}
