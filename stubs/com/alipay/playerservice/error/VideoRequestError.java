// Stand-in for the player service's request error: a code and a message.
package com.alipay.playerservice.error;

public class VideoRequestError {
    private final int errorCode;
    private final String errorMsg;

    public VideoRequestError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    private com.alipay.playerservice.data.SdkVideoInfo videoInfo;

    /** The video's info the failed request had got so far, if any. */
    public com.alipay.playerservice.data.SdkVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
