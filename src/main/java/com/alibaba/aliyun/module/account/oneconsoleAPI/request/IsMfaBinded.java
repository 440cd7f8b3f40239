/*
 * Describes the isMfaBinded Mtop request for a havanaId, without ecode and at P0 priority. The id
 * is the havanaId followed by the API name, so two checks for the same havanaId get the same id.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * Mtop接口:MTOP多因子;
 */
public class IsMfaBinded extends MtopParamSet {

    public String havanaId;


    public IsMfaBinded(String havanaId) {
        this.havanaId = havanaId;
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.isMfaBinded";
    }

    @Override
    public String getId() {
        return havanaId + getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }

}
