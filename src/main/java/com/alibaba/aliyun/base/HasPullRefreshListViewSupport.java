/*
 * Lets an implementer report whether it supports a pull-refresh list view.
 */
package com.alibaba.aliyun.base;

public interface HasPullRefreshListViewSupport {
	boolean isPullRefreshListViewSupport();
}
