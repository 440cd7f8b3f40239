/*
 * Holds one DeviceTokenRO in a public field; it is the payload type of
 * MtopDMAddTrustDeviceByTokenResponseData.
 */
package com.taobao.android.verification.devicemanager.model;

import com.ali.user.mobile.rpc.login.model.DeviceTokenRO;

public class AddTrustDeviceReturnData {
    public DeviceTokenRO deviceToken;
}
