// Stand-in for the multimedia SDK's image download answer: the image's address and where it was stored.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageDownloadRsp {
    public String sourcePath;
    public String storeFile;
    private APImageRetMsg retmsg = new APImageRetMsg();

    public APImageRetMsg getRetmsg() {
        return retmsg;
    }

    @Override
    public String toString() {
        return "APImageDownloadRsp{sourcePath=" + sourcePath + ", storeFile=" + storeFile + "}";
    }
}
