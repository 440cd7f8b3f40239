/*
 * Builds the mtop order-prepare request. The constructor serializes the order's tempBwUp4InstList
 * to JSON, and that string also becomes part of getId; the request reports P0 priority and
 * needEcode true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.OrderParam;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.fastjson.JSON;

public class PrepareOrder extends MtopParamSet {

    public String tempBwUp4InstList;

    public PrepareOrder(OrderParam mOrderParam) {

        // A null OrderParam leaves tempBwUp4InstList null, so getId then appends the text "null".
        if (mOrderParam != null) {
            this.tempBwUp4InstList = JSON.toJSONString(mOrderParam.tempBwUp4InstList);
        }
    }

    @Override
    public String getId() {
        // User id, API name and the serialized list are joined, so two prepares that differ only
        // in their list get different ids.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + tempBwUp4InstList ;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.ecs.order.prepare";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    public String getString() {
        return "";
    }
}
