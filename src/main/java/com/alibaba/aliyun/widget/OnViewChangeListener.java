/*
 * Callback for an int status change and a separate finish event.
 */
package com.alibaba.aliyun.widget;

public interface OnViewChangeListener {
    /**
     * 视图状态切换
     */
    public void onViewChange(int status);

    /**
     * 视图结束
     */
    public void OnViewFinish();
}
