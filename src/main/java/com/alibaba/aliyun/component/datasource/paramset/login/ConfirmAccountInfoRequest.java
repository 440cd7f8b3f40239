/*
 * Builds the parameter set for the account login check call, carrying version name, version code
 * and sid; the key joins the current user id with the API name, so these fields never change the
 * key.
 */
package com.alibaba.aliyun.component.datasource.paramset.login;

import com.alibaba.aliyun.component.datasource.session.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

public class ConfirmAccountInfoRequest extends MtopParamSet {
    public String versionName;
    public int versionCode;
    public String sid;

    public ConfirmAccountInfoRequest(String versionName, int versionCode, String sid) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.sid = sid;
    }

    /**
     * Leaves versionName and sid null and versionCode 0 until they are assigned.
     */
    public ConfirmAccountInfoRequest() {
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.checkAliyunLogin";
    }

    @Override
    public String getId() {
        return SessionHolder.mProvider.getUserId() + getApiName();
    }
}
