/*
 * Sends one domain name and a language code to the getttlandline API, with needEcode returning
 * true.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

public class TtlAndLineRequest extends MtopParamSet {
    public String domainName;
    public String lang = "cn";
    public TtlAndLineRequest(String domainName,String lang ){
        this.domainName = domainName;
        this.lang = lang;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.dns.getttlandline";
    }

    @Override
    public String getId() {
        // Both domainName and lang are in the id, so the same domain asked for in two languages
        // gets two different ids.
        return DataSourceLauncher.mProvider.getUserId()+getApiName()+domainName+lang;
    }

    @Override
    public boolean needEcode() {
        return true;
    }
}
