/*
 * Binds RpcResponse to a Boolean payload and declares no members of its own.
 */
package com.taobao.android.verification.devicemanager.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopDMDeleteDeviceResponseData extends RpcResponse<Boolean> {
}
