/*
 * Contract for a record subject list view: back, item detail, QR scan.
 */
package com.alibaba.aliyun.view.record;

import com.alibaba.aliyun.base.RefreshView;

public interface RecordSubjectsListView extends RefreshView {
    void doBack();

    void gotoItemDetail(String value);

    void doQrScan();
}
