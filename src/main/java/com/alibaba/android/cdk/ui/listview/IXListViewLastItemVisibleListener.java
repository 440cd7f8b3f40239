package com.alibaba.android.cdk.ui.listview;

import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;

/** The pull-to-refresh list's "last item visible" callback under the UI kit's older name. */
public interface IXListViewLastItemVisibleListener extends PullToRefreshBase.OnLastItemVisibleListener {
}
