/*
 * A WindVane bridge plugin that opens the AES auto-log view when a page calls the
 * openAesAutologView action and reports success. For any other action it returns false, so the
 * bridge treats that action as unhandled.
 */
package com.alibaba.aes.autolog;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.aes.AES;

/**
 * 提供AES服务的H5端的Windvane通道。
 */
public class WVAesAutoLog extends WVApiPlugin {

    private final static String AES_AUTOLOG_VIEW_METHOD = "openAesAutologView";
    
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {     	
        if (AES_AUTOLOG_VIEW_METHOD.equals(action)) {
    		AES.startAutoLogView(getContext());
            callback.success();
            return true;
        }
        return false;
    }
}
