/*
 * Holds a list of string maps for the host prepareOrder API; getId uses only the user id and API
 * name, so the list never changes the id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.vh;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.List;
import java.util.Map;

public class VirtualHostPrepareOrderRequest extends MtopParamSet {
    public List<Map<String, String>> params;

    public VirtualHostPrepareOrderRequest(List<Map<String, String>> params) {
        this.params = params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.host.prepareOrder";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName();
    }

    /**
     * Typed shape with action, productId, saleId, expiredTime and period fields, while the params
     * field itself is typed as maps of strings.
     */
    public static class HostPrepareOrderParam{
        public String action;
        public String productId;
        public String saleId;
        public long expiredTime;
        public int period;
    }
}
