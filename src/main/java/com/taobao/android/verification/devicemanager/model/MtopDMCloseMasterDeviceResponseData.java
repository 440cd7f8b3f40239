/*
 * Binds RpcResponse to a Boolean payload and adds no members of its own.
 */
package com.taobao.android.verification.devicemanager.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopDMCloseMasterDeviceResponseData extends RpcResponse<Boolean> {
}
