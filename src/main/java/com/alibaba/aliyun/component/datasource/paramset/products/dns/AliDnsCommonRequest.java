/*
 * Carries an action name and its parameter map to one fixed alidns gateway API; the action, not
 * the gateway name, varies between instances.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

import java.util.HashMap;
import java.util.Map;

public class AliDnsCommonRequest extends MtopParamSet{
    public Map<String,String> params;
    public String apiName;

    public AliDnsCommonRequest(Map<String, String> param, String apiName) {
        if (param != null) {
            // The caller's map is stored as is, so later changes to it show up in params and in
            // getId. A null map is replaced by an empty HashMap, so params starts out non-null.
            this.params = param;
        } else {
            this.params = new HashMap<String, String>();
        }
        this.apiName = apiName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.alidns";
    }

    /**
     * The id uses the user id, gateway name, apiName and params.
     */
    @Override
    public String getId() {
        // params is rendered with Map.toString, for example "{RecordId=1,
        // x-air-code=GenericPopResult}", in HashMap iteration order.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + apiName + params;
    }
}
