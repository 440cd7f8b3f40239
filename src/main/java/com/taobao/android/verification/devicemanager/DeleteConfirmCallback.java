/*
 * Runs once the second verification for a row's delete button finishes: on success it asks
 * DeviceManagerComponent to delete the model's itemId and passes itself to DeleteDeviceCallback,
 * which reads the adapter and model stored here.
 */
package com.taobao.android.verification.devicemanager;

import com.taobao.android.verification.VerificationCallback;
import com.taobao.android.verification.devicemanager.model.DeviceModel;

public class DeleteConfirmCallback implements VerificationCallback{
    public final DeviceManagerAdapter adapter;
    public final DeviceModel model;

    public DeleteConfirmCallback(DeviceManagerAdapter adapter,DeviceModel model){
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void onSuccess() { // 二次验证成功
        DeviceManagerComponent.getInstance().deleteDevice(model.itemId, new DeleteDeviceCallback(this));
    }

    @Override
    public void onFail(int code, String message) {

    }
}
