// Stand-in for the file downloader SDK's DownloadStat: what one download did (sizes in bytes, times in ms, speed in KB/s).
package com.taobao.downloader.util;

import java.net.URL;

public class DownloadStat {
    public URL url;
    public long size;
    public long traffic;
    public long connectTime;
    public long downloadTime;
    public double downloadSpeed;
    public boolean retry;
    public boolean range;
    public boolean success;
    public String error_code;
    public String error_msg;
    public String biz;

    @Override
    public String toString() {
        return "DownloadStat{url=" + url + ", size=" + size + ", traffic=" + traffic + ", success=" + success
                + ", error_code=" + error_code + ", error_msg=" + error_msg + ", biz=" + biz + "}";
    }
}
