// Stand-in for the older device-manager SDK's request callback: the gateway answer on success, or the answer and an error code.
package com.taobao.android.membercenter.devicemanager.model;

import com.ali.user.mobile.rpc.RpcResponse;

public interface DeviceManagerRequestCallback {
    void onSuccess(RpcResponse response);

    void onFail(RpcResponse response, int code);
}
