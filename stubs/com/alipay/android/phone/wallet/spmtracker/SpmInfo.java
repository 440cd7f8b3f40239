// Stand-in for the SPM tracker SDK's page record: a page's id, SPM id, src SPM, the click that led to it, its
// refer, params, key and chinfo, whether it opened forward and whether it dropped the next-page params.
package com.alipay.android.phone.wallet.spmtracker;

import java.util.Map;

public class SpmInfo {
    private final String pageId;
    private final String spm;
    private final String srcSpm;
    private final String referClickSpm;
    private final String refer;
    private final Map<String, String> params;
    private final String pageKey;
    private final String chinfo;
    private int forward;
    private int cleanNextPageParams;
    private String lastClickSpm;

    public SpmInfo(String pageId, String spm, String srcSpm, String referClickSpm, String refer,
                   Map<String, String> params, String pageKey, String chinfo) {
        this.pageId = pageId;
        this.spm = spm;
        this.srcSpm = srcSpm;
        this.referClickSpm = referClickSpm;
        this.refer = refer;
        this.params = params;
        this.pageKey = pageKey;
        this.chinfo = chinfo;
    }

    public String getSpm() {
        return spm;
    }

    public String getPageKey() {
        return pageKey;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public int getCleanNextPageParams() {
        return cleanNextPageParams;
    }

    public void setCleanNextPageParams(int clean) {
        cleanNextPageParams = clean;
    }

    public String getLastClickSpm() {
        return lastClickSpm;
    }

    public void setLastClickSpm(String spm) {
        lastClickSpm = spm;
    }
}
