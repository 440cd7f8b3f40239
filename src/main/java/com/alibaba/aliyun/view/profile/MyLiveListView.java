/*
 * Refreshable list of the user's lives, with actions to go back, open the live section, or open
 * one live.
 */
package com.alibaba.aliyun.view.profile;

import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface MyLiveListView extends RefreshView {
    void onBack();

    void gotoYunQiLive();

    void gotoLive(String liveId);
}
