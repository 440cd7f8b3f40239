/*
 * Request parameters that send a token and a status to the API named in getApiName, supplied
 * through the override hooks of MtopParamSet.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.login.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class UpdateQrCodeStatus extends MtopParamSet {
    public String token;
    public String status;

    public UpdateQrCodeStatus(String token, String status) {
        this.token = token;
        this.status = status;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.login.updateQrCodeStatus";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    /**
     * Concatenates user id, token and status with no separator, e.g. "u1" + "t9" + "ok" gives
     * "u1t9ok"; UpdateScanStatus builds the same id from the same fields.
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + token + status;
    }
}
