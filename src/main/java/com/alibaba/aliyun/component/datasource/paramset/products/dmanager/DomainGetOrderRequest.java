/*
 * Asks the getOrder call for one order by its id. getId appends orderId to the user id and API
 * name, so a null orderId ends the id with the text null.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class DomainGetOrderRequest extends MtopParamSet {

    public String orderId;
    public DomainGetOrderRequest(String orderId){
        this.orderId = orderId;
    }
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + orderId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.getOrder";
    }
}
