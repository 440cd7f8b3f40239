/*
 * Version 2.0 login check that sends the app's version name and version code along with sid and
 * hid, without ecode.
 */
package com.alibaba.aliyun.module.account.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;

public class ConfirmAccountInfoRequest extends MtopParamSet {
    public String versionName;
    public int versionCode;
    public String sid;
    public String hid;

    public ConfirmAccountInfoRequest(String versionName, int versionCode, String sid, String hid) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.sid = sid;
        this.hid = hid;
        this.VERSION = "2.0";
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.account.checkAliyunLogin";
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getId() {
        // sid is left out of the id. For example, hid h1, version name 3.2 and code 45 give
        // h13.245 followed by the API name.
        return hid + this.versionName + this.versionCode + getApiName();
    }
}
