/*
 * Wraps the deletion of one unpaid order as an MTOP request whose order ID is set only through the
 * constructor; needEcode() is overridden to return true.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class DeleteUnpaidOrder extends MtopParamSet {

    public DeleteUnpaidOrder(long orderId) {
        this.orderId = orderId;
    }
    /**
     * Appending orderId gives each order its own ID: for order 42 the ID ends in
     * "deleteunpaidorder42", after the user ID.
     */
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + orderId;
    }

    public String getApiName() {
        return "mtop.aliyun.console.mobile.dns.deleteunpaidorder";
    }

    public long orderId;

    public boolean needEcode() {
        return true;
    }
}
