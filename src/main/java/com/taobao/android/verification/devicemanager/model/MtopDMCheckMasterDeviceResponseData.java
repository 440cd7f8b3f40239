/*
 * Binds RpcResponse to a DeviceStatusModel payload, the same payload type the get-status response
 * uses.
 */
package com.taobao.android.verification.devicemanager.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopDMCheckMasterDeviceResponseData extends RpcResponse<DeviceStatusModel> {
}
