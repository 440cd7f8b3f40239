package com.alipay.mobile.artvc.constants;

/**
 * Title: ReplyErrorCode
 * <p/>
 * Description: reply对方呼叫出错原因.
 */
public class ReplyErrorCode {
    /**
     * 传入BAB的参数不正确.
     */
    public static final int ARTVCReplyErrorBabParameters = 1;

    /**
     * 上一次reply还在进行中.
     */
    public static final int ARTVCReplyErrorPreviousStillRunning = 3;

    /**
     * 请求失败.
     */
    public static final int ARTVCReplyErrorRequestFailed = 4;

    /**
     * 超时失败.
     */
    public static final int ARTVCReplyErrorTimeout = 5;

    /**
     * 本地用户主动退出房间导致的取消
     */
    public static final int ARTVCReplyErrorCanceledWhenLeaveRoom = 6;
}
