/*
 * Request parameters for fetching a protocol by code, giving the API name, an id and a P1
 * priority.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.mercury.facade.IParamSet;

public class GetProtocol extends MtopParamSet {
    public String code;

    public GetProtocol(String code){
        this.code = code;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.order.cloud.getProtocol";
    }

    /**
     * The id is the API name followed by the code, with no user id in front; a null code appends
     * "null".
     */
    @Override
    public String getId() {
        return getApiName() + code;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P1.ordinal();
    }
}
