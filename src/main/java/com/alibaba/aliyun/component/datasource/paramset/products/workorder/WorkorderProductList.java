/*
 * Fetches the question product list for a given bid, which is stored unchanged. getId joins the
 * user id, API name and bid, so a null bid appears as "null".
 */
package com.alibaba.aliyun.component.datasource.paramset.products.workorder;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class WorkorderProductList  extends MtopParamSet {
    public String bid;

    public WorkorderProductList(String bid) {
        this.bid = bid;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.workorder.getQuestionProductList";
    }

    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName() + bid;
    }
}
