package com.alibaba.android.raindrop.callback;

/**
 * CASCADE情况下子级全部Dismiss时父级进行Dismiss的回调
 *
 */
public interface OnChildDismiss {

    /**
     * 定义消亡执行内容
     */
    void onDismiss();
}
