/*
 * Refreshable list whose entries open a meeting's detail by circle id and name.
 */
package com.alibaba.aliyun.view.home.yunqi;

import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface YunQiListView extends RefreshView {
    void gotoMeetingDetail(String circleId, String circleName);
}
