package com.alipay.mobile.artvc.constants;

/**
 * Title: InviteErrorCode
 * <p/>
 * Description: 呼叫对方出错原因.
 */
public class InviteErrorCode {
    /**
     * 传入BAB的参数不正确.
     */
    public static final int ARTVCInviteErrorBabParameters = 1;

    /**
     * 没有可用的房间.
     */
    public static final int ARTVCInviteErrorNotHaveValidRoom = 2;

    /**
     * 上一次呼叫流程还在进行中.
     */
    public static final int ARTVCInviteErrorPreviousInviteUnderProcessing = 3;

    /**
     * 请求失败.
     */
    public static final int ARTVCInviteErrorRequestFailed = 4;

    /**
     * 请求超时.
     */
    public static final int ARTVCInviteErrorTimeout = 5;

    /**
     * 本地用户主动退出房间导致的取消
     */
    public static final int ARTVCInviteErrorCanceledWhenLeaveRoom = 6;
}
