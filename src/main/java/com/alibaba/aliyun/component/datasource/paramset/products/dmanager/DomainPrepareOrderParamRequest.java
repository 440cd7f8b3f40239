/*
 * Sends a list of string maps to the prepareOrder call. getId is the user id plus the API name,
 * whatever the list holds.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

import java.util.List;
import java.util.Map;

public class DomainPrepareOrderParamRequest extends MtopParamSet {


    /**
     * A typed shape with product id, sale id, action, period and expiry time. The request itself
     * carries its entries as string maps in params, not as this type.
     */
    public static class DomainPrepareOrderParam {

        public String productId;

        public String saleId;

        public String action;

        public int period;

        public long expiredTime;
    }

    public List<Map<String, String>> params;

    public DomainPrepareOrderParamRequest(List<Map<String, String>> params) {
        this.params = params;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.prepareOrder";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName();

    }

}
