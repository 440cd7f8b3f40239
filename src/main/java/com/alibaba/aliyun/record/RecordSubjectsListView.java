/*
 * Screen actions the record subject list model calls: going back, opening a detail URL and
 * starting a QR scan.
 */
package com.alibaba.aliyun.record;

import com.alibaba.aliyun.uikit.databinding.RefreshView;
import com.taobao.verify.Verifier;

public interface RecordSubjectsListView extends RefreshView {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    void doBack();

    void gotoItemDetail(String url);

    void doQrScan();

}
