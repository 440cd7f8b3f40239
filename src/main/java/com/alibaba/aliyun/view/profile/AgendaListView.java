/*
 * Refreshable agenda list whose items open a target URL.
 */
package com.alibaba.aliyun.view.profile;

import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface AgendaListView extends RefreshView {
    void gotoTargetUrl(String targetUrl);
}
