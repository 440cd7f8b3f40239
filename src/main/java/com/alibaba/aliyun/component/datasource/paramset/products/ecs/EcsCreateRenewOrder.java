/*
 * Holds a list of maps for the renew order creation call.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

import java.util.List;
import java.util.Map;

public class EcsCreateRenewOrder extends MtopParamSet {

    public List<Map<String, Object>> params;

    public EcsCreateRenewOrder(List<Map<String, Object>> params){
        this.params = params;
    }

    @Override
    public String getId() {
        // The params list is left out of the key, so all of these requests by one user share the
        // key of user id plus API name.
        return SessionHolder.mProvider.getUserId()+getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.createRenewOrder";
    }
}
