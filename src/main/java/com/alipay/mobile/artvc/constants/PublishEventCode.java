/*
 * Publish events with fixed integer codes read through getVal; PUBLISH_FAIL carries -117 instead
 * of 2, so codes do not follow ordinal order.
 */
package com.alipay.mobile.artvc.constants;

/**
 * Title: PublishEventCode
 * <p/>
 * Description: publish相关的所有可能的事件.
 */
public enum  PublishEventCode {
    /**
     * publish开始.
     */
    PUBLISH_START(0),

    /**
     * publish成功.
     */
    PUBLISH_SUCCESS(1),

    /**
     * publish失败.
     */
    PUBLISH_FAIL(-117),

    /**
     * publish中断.
     */
    PUBLISH_DISCONNECT(3),

    /**
     * 取消publish成功.
     */
    UNPUBLISH_SUCCESS(4),

    /**
     * 取消publish失败.
     */
    UNPUBLISH_FAIL(5);

    PublishEventCode(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    private int val;
}
