// Stand-in for the update SDK's app update answer (com.taobao.update.apk.MainUpdateData): the new APK's version,
// addresses, checksum, size and how often to remind.
package com.taobao.update.apk;

public class MainUpdateData {
    public String channelNum;
    public String downloadUrl;
    public String etag;
    public String httpsUrl;
    public String info;
    public String md5;
    public String packageUrl;
    public int remindCount;
    public int remindStrategy;
    public long size;
    public String version;
}
