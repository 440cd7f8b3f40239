// Stand-in for the mini-app container's pull-refresh service contract (com.taobao.windmill.bundle.container.service): the host's
// refresh header height.
package com.taobao.windmill.bundle.container.service;

public interface IWMLPullRefreshService {
    int getRefreshViewHeight();
}
