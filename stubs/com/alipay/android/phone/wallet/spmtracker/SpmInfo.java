// Stand-in for the SPM tracker SDK's page record: its SPM id, key, last click, whether it opened forward and
// whether it dropped the next-page params (the other values given: not kept).
package com.alipay.android.phone.wallet.spmtracker;

import java.util.Map;

public class SpmInfo implements android.os.Parcelable {
    private final String spm;
    private final String pageKey;
    private int forward;
    private int cleanNextPageParams;
    private String lastClickSpm;

    public SpmInfo(String pageId, String spm, String srcSpm, String referClickSpm, String refer,
                   Map<String, String> params, String pageKey, String chinfo) {
        this.spm = spm;
        this.pageKey = pageKey;
    }

    /** A page record passed on as a string: its SPM id. */
    public SpmInfo(String spm) {
        this(null, spm, null, null, null, null, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(spm);
        dest.writeString(pageKey);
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
