// Stand-in for the multimedia SDK's video file store: the folder recordings are written to (set by the SDK's setup).
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.video;

public final class VideoFileManager {
    public static String mBaseDir;

    private VideoFileManager() {
    }
}
