/*
 * Passes an action and a parameter string through one fixed sas API name. Because getApiName never
 * varies, only action and params tell requests apart in getId.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.sas;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class SasCommonRequest extends MtopParamSet{
    public String params;
    public String action;

    public SasCommonRequest(String params, String action){
        // A null params becomes the empty string, so the field and the id never carry "null" for
        // it. The action is stored as given and may still be null.
        if (params != null) {
            this.params = params;
        } else {
            this.params = "";
        }
        this.action = action;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.sas";
    }

    @Override
    public String getId() {
        return this.getApiName() + action + params;
    }
}
