/*
 * Request parameters that send a version code and a version name to the API in getApiName; the id
 * uses the user, the API name and both version values.
 */
package com.alibaba.aliyun.component.datasource.paramset.gray;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class UserGrayRegister extends MtopParamSet {

    public String versionName;
    public String versionCode;

    /**
     * Takes versionCode first, while UserGrayUnregister takes versionName first, so check the
     * argument order when calling either one.
     */
    public UserGrayRegister(String versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.gatedlaunch.register";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        // Builds the same kind of concatenation as the + chains in the other requests, but through
        // an explicit StringBuilder; no separators are added.
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(AccountHolder.mProvider.getUserId()).append(getApiName()).append(versionCode)
                .append(versionName).toString();
    }

}
