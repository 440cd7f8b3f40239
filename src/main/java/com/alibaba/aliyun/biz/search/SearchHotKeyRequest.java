/*
 * Parameterless request for the search hot keys; its id equals its fixed API name, so every
 * instance shares one id.
 */
package com.alibaba.aliyun.biz.search;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class SearchHotKeyRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.SearchHotKey";
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
