/*
 * Carries a host name and a list of sale ids for the host delUnpayOrder API; getId builds its
 * string from the user id, API name, host name and first sale id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.vh;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.List;

public class VirtualHostDelUnpayOrderRequest extends MtopParamSet {
    public String hostName;
    public List<String> saleIds;

    public VirtualHostDelUnpayOrderRequest(String hostName, List<String> saleIds) {
        this.hostName = hostName;
        this.saleIds = saleIds;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.host.delUnpayOrder";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Only the first sale id is used, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return AccountHolder.mProvider.getUserId() + getApiName() + hostName + saleIds.get(0);
    }
}
