/*
 * Describes a request that deletes one unpaid order by its numeric id, with needEcode set to true
 * and an id made of the user, the API name and the order id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DnsDeleteUnpaidOrderRequest extends MtopParamSet{

    public long orderId;

    public DnsDeleteUnpaidOrderRequest(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.deleteunpaidorder";
    }

    @Override
    public String getId() {
        // The long orderId is appended in decimal, and a primitive long can never show up here as
        // "null".
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
