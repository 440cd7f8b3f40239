/*
 * Counterpart of UserGrayRegister for the unregister API; it does not override needEcode, so it
 * keeps the base class behaviour.
 */
package com.alibaba.aliyun.component.datasource.paramset.gray;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class UserGrayUnregister extends MtopParamSet {

    public String versionName;
    public String versionCode;

    public UserGrayUnregister(String versionName, String versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.gatedlaunch.unregister";
    }

    /**
     * Only versionCode goes into the id, so two requests that differ only in versionName get the
     * same id.
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + versionCode;
    }

}
