/*
 * Names the community conversation topic call; it has no fields, so the id is the API name for
 * every instance.
 */
package com.alibaba.aliyun.component.datasource.paramset.home.yunqi;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class YunQiTopicRequest extends MtopParamSet {
    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.yq.community.listconversationtopic";
    }

    @Override
    public String getId() {
        return getApiName();
    }
}
