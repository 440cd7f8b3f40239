/*
 * Describes the view side of a refreshable list screen on top of ProgressDialogView. It covers the
 * list being shown, footer visibility, error display, the end of a refresh, its Context and
 * whether the user is logged in.
 */
package com.alibaba.aliyun.uikit.databinding;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.aliyun.uikit.databinding.view.ProgressDialogView;

public interface RefreshView extends ProgressDialogView {
	/**
	 * 当前显示内容的ListView
	 *
	 * @return ListView
	 */
	ListView getContentListView();

    void hideFooter();

    void showFooter();

    boolean isShowFooter();

    void showError();

    void onRefreshComplete();

    Context getContext();

	boolean isLogin();
}
