/*
 * Extends RefreshView with callbacks to open a SafetyPatrolEntity's detail with an int from value,
 * go back, or act on an entity.
 */
package com.alibaba.aliyun.view.products.anknight;

import com.alibaba.aliyun.component.datasource.entity.products.anknight.SafetyPatrolEntity;
import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface SafetyPatrolListView extends RefreshView {
    void  gotoSafetyPatrolDetail(SafetyPatrolEntity safetyPatrolEntity,int from);
    void onBack();
    void onDealWith(SafetyPatrolEntity safetyPatrolEntity);

}
