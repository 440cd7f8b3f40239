/*
 * Asks the risk-status API about one risk code string, with an id that joins the user id, the API
 * name and the code.
 */
package com.alibaba.aliyun.component.datasource.paramset.security;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class CheckRisk extends MtopParamSet
{
    public String riskMark;
    public CheckRisk(String code)
    {
        riskMark = code;
    }

    @Override
    public String getApiName()
    {
        return "mtop.aliyun.mobile.fastpass.launch.aircode.CheckRiskStatus";
    }

    @Override
    public String getId()
    {
        // needEcode is not overridden here, so MtopParamSet's own value applies; a null code is
        // appended as null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + riskMark;
    }
}
