/*
 * Describes the updateCookie Mtop request, with ecode and P0 priority.
 */
package com.alibaba.aliyun.module.account.oneconsoleAPI.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.utils.Consts;
import com.alibaba.android.mercury.facade.IParamSet;

public class UpdateCookie extends MtopParamSet {
    public boolean needEcode() {
        return true;
    }

    public String getApiName() {
        return "mtop.aliyun.console.mobile.account.updateCookie";
    }

    /**
     * A null or empty uid gives the bare API name as the id; uid "9" gives "9" followed by the API
     * name, so the id changes whenever the current user does.
     */
    public String getId() {
        String uid = Consts.getUid();
        if (TextUtils.isEmpty(uid)) {
            return "" + this.getApiName();
        } else {
            return uid + this.getApiName();
        }
    }


    public int getPriority() {
        return IParamSet.ApiPriority.P0.ordinal();
    }
}
