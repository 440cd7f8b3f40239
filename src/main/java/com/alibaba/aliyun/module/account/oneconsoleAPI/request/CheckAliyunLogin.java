/*
 * Describes the checkAliyunLogin Mtop request, which carries the version name and code along with
 * sid and hid, without ecode and at P0 priority. The id joins hid, versionName, versionCode and
 * the API name, so hid "h", name "5.1" and code 40 give "h5.140" followed by the API name; sid has
 * no part in it.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * Mtop接口:MTOP登录相关接口;
 *
 * 合并登录相关数据获取接口，需要明确告知后台是哪个版本号；
 */
public class CheckAliyunLogin extends MtopParamSet {

    public String versionName;
    public String sid;
    public String hid;
    public int versionCode;

    public CheckAliyunLogin(String versionName, int versionCode, String sid, String hid) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.sid = sid;
        this.hid = hid;
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.checkAliyunLogin";
    }

    @Override
    public String getId() {
        return hid + versionName + versionCode + getApiName();
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
