/*
 * Request parameters that look up risk for a given riskMark. It overrides only the API name and
 * the id, so encoding and priority come from MtopParamSet's defaults.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class FindRisk extends MtopParamSet{
    public String riskMark;

    public FindRisk(String riskMark){
        this.riskMark = riskMark;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.risk.findRisk";
    }

    @Override
    public String getId() {
        // A null riskMark adds the text null to the id.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+riskMark;
    }
}
