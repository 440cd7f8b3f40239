/*
 * Adapts the shared file picker to FolderPickProxy so a folder can be chosen. start builds a
 * folder-mode request from a string map and forwards the picker's success, error and cancel
 * outcomes to the listener given to setResultListener. The listener field is read only when a
 * callback fires, so it can be set before or after start. If no listener is set, outcomes are
 * dropped.
 */
package com.alipay.mobile.aompfilemanager.impl;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.file.proxy.FolderPickProxy;
import com.alibaba.ariver.commonability.file.proxy.FolderPickResultListener;
import com.alipay.mobile.aompfilemanager.filepicker.FPickerRequest;
import com.alipay.mobile.aompfilemanager.filepicker.FilePickerContext;
import com.alipay.mobile.aompfilemanager.filepicker.FilePickerManager;
import com.alipay.mobile.aompfilemanager.filepicker.callback.FilePickerCallback;

import java.util.HashMap;

public class FolderPickProxyImpl implements FolderPickProxy {

    FolderPickResultListener mResultListener;

    @Override
    public void start(HashMap<String, String> params) {
        FPickerRequest requestInfo = new FPickerRequest();
        requestInfo.option = FPickerRequest.EPickerOption.EPICKER_OPTION_FOLDER;
        // Keys that are absent from the map leave these display fields null.
        requestInfo.displayFileName = params.get("DISPLAY_FILE_NAME");
        requestInfo.displayIconPath = params.get("DISPLAY_ICON_PATH");
        String permission = params.get("STORAGE_PERMISSION");
        // Only the exact value "STORAGE_WRITE" requests write access; any other value keeps the
        // request's default.
        if (!TextUtils.isEmpty(permission) && permission.equals("STORAGE_WRITE")) {
            requestInfo.writePermission = true;
        }
        FilePickerManager.getInstance().pick(requestInfo, new FilePickerCallback() {
            @Override
            public void onSuccess(String folderPath, FilePickerContext pickerContext) {
                // Only the chosen folder path is passed on; the picker context is not used here.
                if (mResultListener != null) {
                    mResultListener.onSuccess(folderPath);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (mResultListener != null) {
                    mResultListener.onError(errorCode, msg);
                }
            }

            @Override
            public void onCancel() {
                if (mResultListener != null) {
                    mResultListener.onCancel();
                }
            }
        });
    }


    @Override
    public void setResultListener(FolderPickResultListener resultListener) {
        mResultListener = resultListener;
    }

}
