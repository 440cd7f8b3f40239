/*
 * Describes the checkMfaDeviceCode Mtop request, without ecode and at P0 priority. The id is the
 * current uid from Consts, then the API name, then the code; hid is stored but has no part in the
 * id, so two requests that differ only in hid get the same id.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.utils.Consts;
import com.alibaba.android.mercury.facade.IParamSet;

/**
 * Mtop接口:MTOP多因子;
 */
public class CheckMfaDeviceCode extends MtopParamSet {
    public String code;
    public String hid;

    public CheckMfaDeviceCode(String code, String hid) {
        this.code = code;
        this.hid = hid;
    }

    @Override
    public boolean needEcode() {
        return false;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.checkMfaDeviceCode";
    }

    @Override
    public String getId() {
        return Consts.getUid() + getApiName() + code;
    }

    @Override
    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
