// Stand-in for the mini-app resource layer's record of one prepare: its values and download times.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

public class PrepareData {
    private final Bundle data = new Bundle();
    private long downloadTime;
    private long downloadEndTime;

    public Bundle getData() {
        return data;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setDownloadEndTime(long downloadEndTime) {
        this.downloadEndTime = downloadEndTime;
    }
}
