package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

/** What the user was doing in the top app: the app, its page, the last click's SPM. */
public class BehaviorInfo {
    public String appId;
    public String pageId;
    public String spmAB;
    public String spmId;

    public void reset() {
        appId = null;
        pageId = null;
        spmAB = null;
        spmId = null;
    }

    @Override
    public String toString() {
        return "BehaviorInfo{appId=" + appId + ", pageId=" + pageId + ", spmAB=" + spmAB + ", spmId=" + spmId + '}';
    }
}
