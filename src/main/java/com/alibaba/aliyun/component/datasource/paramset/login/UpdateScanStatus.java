/*
 * Request parameters that send a login QR code token and its status to the API in getApiName,
 * mirroring UpdateQrCodeStatus under a different API name.
 */
package com.alibaba.aliyun.component.datasource.paramset.login;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.core.AccountHolder;

public class UpdateScanStatus extends MtopParamSet {
    public String token;/**登录二维码token*/
    public String status;/** 二维码状态 */

    public UpdateScanStatus(String token, String status) {
        this.token = token;
        this.status = status;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.login.updateQrCodeStatus";
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    /**
     * Concatenates user id, token and status with no separator; a null token or status shows up in
     * the id as the text "null".
     */
    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + token + status;
    }
}
