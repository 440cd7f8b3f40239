package com.alibaba.aliyun.record.viewmodel;

import com.alibaba.aliyun.record.entity.ProxyRequestQueue;
import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface RecordSubjectsListView extends RefreshView {

    void doBack();

    void doQrScan();

    void selectMoreOperation(ProxyRequestQueue info);

    /**
     * Receives a complete URL whose query parameters are already encoded.
     */
    void gotoItemDetail(String uri);

    void viewDetailTips(String url);

}
