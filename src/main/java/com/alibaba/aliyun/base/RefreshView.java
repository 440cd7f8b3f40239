/*
 * Extends the progress-dialog view contract with the list, refresh-completion, footer, login-state
 * and error hooks that a refreshable screen must expose.
 */
package com.alibaba.aliyun.base;

import android.widget.ListView;

import com.alibaba.aliyun.view.ProgressDialogView;

public interface RefreshView extends ProgressDialogView {

	ListView  getContentListView();

	void onRefreshComplete();

    void showFooter();

	void hideFooter();

    boolean isLogin();

	void showError();

    boolean isShowFooter();
}
