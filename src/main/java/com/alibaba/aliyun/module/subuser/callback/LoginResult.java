package com.alibaba.aliyun.module.subuser.callback;

/**
 * Both callbacks do nothing by default, so subclasses override only what they need.
 */
public abstract class LoginResult {
    /**
     * when login successful will be triggered
     */
    public void onSuccess() {
    }

    /**
     * when login cancel will be triggered
     */
    public void onCancel() {
    }
}
