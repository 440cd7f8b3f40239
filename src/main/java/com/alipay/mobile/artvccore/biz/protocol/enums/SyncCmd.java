/*
 * Lists the sync command kinds and their codes, 1 to 6, which the command classes store as opcmd
 * in their init methods.
 */
package com.alipay.mobile.artvccore.biz.protocol.enums;

public enum SyncCmd {
    /**
     * 发起呼叫
     */
    CALL(1),
    /**
     * 被呼方回复收到
     */
    CALLEE_ACK(2),
    /**
     * SDP数据交换
     */
    DATA_EXCHANGE(3),
    /**
     * 被呼端应答
     */
    CALLEE_REPLY(4),
    /**
     * 加入通话
     */
    JOIN_CALL(5),
    /**
     * 退出通话
     */
    EXIT_CALL(6);

    int code;

    SyncCmd(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
