/*
 * Callbacks for a page's collapsed state, refresh and scroll-to-top events.
 */
package com.alibaba.aliyun.biz.home;

public interface OnPageEventListener {
    void onCollapsed(boolean collapsed);

    void onPageRefresh();

    void onScrollTop();
}
