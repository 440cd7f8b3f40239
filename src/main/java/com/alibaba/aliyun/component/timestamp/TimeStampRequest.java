/*
 * MTOP request parameters for the fixed API name "mtop.common.getTimestamp", declared as not
 * needing ecode.
 */
package com.alibaba.aliyun.component.timestamp;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class TimeStampRequest extends MtopParamSet {

    public String apiName;

    @Override
    public String getApiName() {
        return "mtop.common.getTimestamp";
    }

    @Override
    public String getId() {
        // An unset apiName appends the text "null" to the id.
        return getApiName()+apiName;
    }
    
    @Override
    public boolean needEcode() {
        return false;
    }
}
