/*
 * Callbacks the model uses to act on the screen, adding back, scan, detail and tips navigation to
 * the refresh contract.
 */
package com.alibaba.aliyun.record.viewmodel;

import com.alibaba.aliyun.record.entity.NewRecordEntity;
import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface RecordSubjectsListView extends RefreshView {

    void doBack();

    void doQrScan();

    void selectMoreOperation(NewRecordEntity info);

    void gotoItemDetail(String uri);

    void viewDetailTips(String url);

}
