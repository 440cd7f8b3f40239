/*
 * Holds a list of string maps for the renew order preparation call; the key is only the user id
 * plus the API name, so the maps never change it and one user's requests share a key.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.ecs;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

import java.util.List;
import java.util.Map;

public class EcsPrepareRenewOrderParamRequest extends MtopParamSet {
    public List<Map<String, String>> params;

    public EcsPrepareRenewOrderParamRequest(List<Map<String, String>> params){
        this.params = params;
    }

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId()+getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.ecs.prepareRenewOrder";
    }
}
