/*
 * Requests the loadAllConversions call with sync mode on. Its id is the API name alone, with no
 * user id, so every user gets the same id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class GetUploadConfigRequest extends MtopParamSet {

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.code.loadAllConversions";
    }

    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public boolean getSyncMode() {
        return true;
    }
}
