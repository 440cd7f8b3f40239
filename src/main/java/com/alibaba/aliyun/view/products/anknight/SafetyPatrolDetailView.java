/*
 * Adds to ProgressDialogView a back callback that carries a loadMore flag.
 */
package com.alibaba.aliyun.view.products.anknight;

import com.alibaba.aliyun.uikit.databinding.view.ProgressDialogView;

public interface SafetyPatrolDetailView extends ProgressDialogView {
    void onBack(boolean loadMore);
}
