/*
 * Holds a getHotpatch API request with the app version, Android version, device model and patch
 * version given to the constructor, and builds its id from the API name followed by those four
 * values.
 */
package com.alibaba.aliyun.component.datasource.paramset.hotfix;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.taobao.verify.Verifier;

public class AndFixRequest extends MtopParamSet
{
    public Integer appVersion;
    public Integer androidVersion;
    public String mobileModel;
    public Integer patchVersion;
    
    public AndFixRequest(Integer appVersion, Integer androidVersion, String mobileModel, Integer patchVersion)
    {
        if (Boolean.FALSE)
        {
            String.valueOf(Verifier.class);
        }
        this.appVersion = appVersion;
        this.androidVersion = androidVersion;
        this.mobileModel = mobileModel;
        this.patchVersion = patchVersion;
    }
    
    @Override
    public String getId()
    {
        // The parts are joined with no separator, and a null becomes "null". For example, 12, 23,
        // "X" and 3 give the API name followed by "1223X3".
        return getApiName() + appVersion + androidVersion + mobileModel + patchVersion;
    }
    
    @Override
    public String getApiName()
    {
        return "mtop.aliyun.mobile.sys.getHotpatch";
    }
    
}
