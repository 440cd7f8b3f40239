/*
 * Extends RefreshView with callbacks to go back and to act on one WebShellEntity.
 */
package com.alibaba.aliyun.view.products.anknight;

import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebShellEntity;
import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface AntiTrojanListView extends RefreshView {
    void onBack();
    void onDealWith(WebShellEntity webShellEntity);
}
