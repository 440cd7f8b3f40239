/*
 * Request parameters for the domain whois mtop API; the id is built from the user id, the API
 * name, deviceId and domainName.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;

/**
 * query whois information.
 *
 */
public class Whois extends MtopParamSet {
    public String deviceId;
    public String domainName;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.domain.whois";
    }

    public Whois() {
    }

    @Override
    public String getId() {
        // String concatenation turns a null deviceId or domainName into "null"; the no-arg
        // constructor leaves both null.
        return DataSourceLauncher.mProvider.getUserId() + getApiName() + deviceId + domainName;
    }

    public Whois(String deviceId, String domainName) {
        this.deviceId = deviceId;
        this.domainName = domainName;
    }
}
