// Stand-in for the image picker's download request (com.taobao.android.pissarro.adaptive.download.DownloadRequest).
package com.taobao.android.pissarro.adaptive.download;

import android.content.Context;

public class DownloadRequest {
    private String url;
    private Context context;

    public DownloadRequest() {
    }

    public DownloadRequest(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
}
