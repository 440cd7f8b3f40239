package com.alibaba.aliyun.module.security.service.callback;

/**
 * Reports the result of showOtpListAsDialog: either a chosen account name or a cancellation.
 */
public interface MfaSelectCallback {

    /**
     * 选择完成
     */
    void onSelect(String accountName);

    /** A cancelled pick; callers that only act on a pick leave it as it is. */
    default void onCancel() {
    }
}
