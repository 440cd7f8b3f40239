/*
 * Subscribe events with fixed integer codes read through getVal; SUBSCRIBE_FAIL carries -118
 * instead of 2, so ordinal positions differ from codes.
 */
package com.alipay.mobile.artvc.constants;

/**
 * Title: SubscribeEventCode
 * <p/>
 * Description: subscribe相关的所有可能的事件.
 */
public enum SubscribeEventCode {
    /**
     * subscribe开始.
     */
    SUBSCRIBE_START(0),

    /**
     * subscribe成功.
     */
    SUBSCRIBE_SUCCESS(1),

    /**
     * subscribe失败.
     */
    SUBSCRIBE_FAIL(-118),

    /**
     * subscribe中断.
     */
    SUBSCRIBE_DISCONNECT(3),

    /**
     * 取消subscribe成功.
     */
    UNSUBSCRIBE_SUCCESS(4),

    /**
     * 取消subscribe失败.
     */
    UNSUBSCRIBE_FAIL(5);

    SubscribeEventCode(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    private int val;
}
