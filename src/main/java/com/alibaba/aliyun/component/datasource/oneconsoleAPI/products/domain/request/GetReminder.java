/*
 * Describes the mtop request for a domain's reminder, with the domain string folded into its id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class GetReminder extends MtopParamSet {

    public String domain;

    public GetReminder(String domain){
        this.domain = domain;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.getreminder";
    }

    @Override
    public String getId() {
        // A null domain turns into the text "null" in the id, because Java string concatenation
        // renders null that way.
        return DataSourceLauncher.mProvider.getUserId() +getApiName()+domain;
    }
}
