/*
 * Describes an MTOP request for the listmyyunqi API. Its id is the API name alone, with no user
 * part.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class MyYunqiLinkRequest extends MtopParamSet {
    @Override
    public String getId() {
        return getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.community.listmyyunqi";
    }
}
