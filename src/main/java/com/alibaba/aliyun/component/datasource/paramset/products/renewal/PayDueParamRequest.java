/*
 * Has no fields: it names the pay-due account API and answers true for needEcode. Its id is just
 * the user id plus the API name, so every instance for the same user yields the same id.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.renewal;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class PayDueParamRequest extends MtopParamSet {
    @Override
    public String getId() {
        return DataSourceLauncher.mProvider.getUserId() + this.getApiName();
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.getPayDue";
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
