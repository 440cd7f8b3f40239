/*
 * Request parameters for marking one invoice address as the default. Its id appends the address id
 * to the API name, so each address gets its own id.
 */
package com.alibaba.aliyun.component.datasource.paramset.invoice;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class SetDefaultAddress extends MtopParamSet {

    public Long addressId;

    public SetDefaultAddress(Long addressId) {
        this.addressId = addressId;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.invoice.address.setdefaultaddress";
    }

    @Override
    public String getId() {
        return getApiName() + addressId;
    }

}
