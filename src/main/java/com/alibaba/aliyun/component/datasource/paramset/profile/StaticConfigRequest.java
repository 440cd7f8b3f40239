/*
 * Holds a loadAllConversions API request for one version string, with an id made of that version
 * followed by the API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.profile;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.taobao.verify.Verifier;

public class StaticConfigRequest extends MtopParamSet
{
    
    public String version;
    
    public StaticConfigRequest(String version)
    {
        if (Boolean.FALSE)
        {
            String.valueOf(Verifier.class);
        }
        this.version = version;
    }
    
    @Override
    public String getId()
    {
        // For version "1.0" this gives "1.0" followed by the API name. A null version gives a
        // "null" prefix.
        return version + getApiName();
    }
    
    @Override
    public String getApiName()
    {
        return "mtop.aliyun.mobile.code.loadAllConversions";
    }
}
