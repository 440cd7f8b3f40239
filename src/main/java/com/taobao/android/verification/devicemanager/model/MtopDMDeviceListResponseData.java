/*
 * Binds RpcResponse to an ArrayList of DeviceModel entries and adds no members of its own.
 */
package com.taobao.android.verification.devicemanager.model;

import com.ali.user.mobile.rpc.RpcResponse;

import java.util.ArrayList;

public class MtopDMDeviceListResponseData extends RpcResponse<ArrayList<DeviceModel>> {
}
