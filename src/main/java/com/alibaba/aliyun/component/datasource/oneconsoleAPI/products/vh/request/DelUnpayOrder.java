/*
 * Request to delete unpaid orders for a host, given its name and a list of sale ids, at P0
 * priority with needEcode set.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.vh.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.android.mercury.facade.IParamSet;

import java.util.List;

public class DelUnpayOrder extends MtopParamSet {
    public String hostName;
    public List<String> saleIds;

    public DelUnpayOrder(String hostName, List<String> saleIds) {
        this.hostName = hostName;
        this.saleIds = saleIds;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.host.delUnpayOrder";
    }

    /**
     * Only the first sale id goes into the id, so saleIds must hold at least one element; with an
     * empty list, get(0) throws IndexOutOfBoundsException.
     */
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + hostName + saleIds.get(0);
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
