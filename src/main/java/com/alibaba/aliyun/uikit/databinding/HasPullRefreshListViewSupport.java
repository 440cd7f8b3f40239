/*
 * Declares a single flag query telling whether an implementer supports a pull-to-refresh list
 * view.
 */
package com.alibaba.aliyun.uikit.databinding;

public interface HasPullRefreshListViewSupport {
    boolean isPullRefreshListViewSupport();
}
