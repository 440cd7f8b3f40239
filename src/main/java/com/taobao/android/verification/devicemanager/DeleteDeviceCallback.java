/*
 * Handles the reply to the delete request sent from DeleteConfirmCallback, and updates the device
 * list screen through the adapter and model that callback holds.
 */
package com.taobao.android.verification.devicemanager;

import android.app.Activity;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.android.verification.devicemanager.model.MtopDMDeleteDeviceResponseData;

public class DeleteDeviceCallback implements RpcRequestCallback{
    public final DeleteConfirmCallback confirmCallback;

    public DeleteDeviceCallback(DeleteConfirmCallback deleteConfirmCallback){
        confirmCallback = deleteConfirmCallback;
    }

    @Override
    public void onSuccess(RpcResponse result) {
        // The reply is assumed to be a MtopDMDeleteDeviceResponseData, and only code 3000 changes
        // anything.
        MtopDMDeleteDeviceResponseData deleteResponseData = (MtopDMDeleteDeviceResponseData) result;
        if (null != deleteResponseData && deleteResponseData.code == 3000) { // 删除指定设备成功
            // Casting the adapter's context to Activity requires the adapter to have been built
            // with an Activity, as DeviceManagerActivity does.
            if(confirmCallback.model.current){ //若删除的是当前设备 则设置结果并关闭页面
                ((Activity)confirmCallback.adapter.context).setResult(1003);
                ((Activity)confirmCallback.adapter.context).finish();
            }else{//否则从列表移除并刷新
                // Removes the first element equal to the model, which is the same instance the
                // row's delete button was bound to in getView.
                confirmCallback.adapter.devices.remove(confirmCallback.model);
                confirmCallback.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(RpcResponse result) {

    }
}
