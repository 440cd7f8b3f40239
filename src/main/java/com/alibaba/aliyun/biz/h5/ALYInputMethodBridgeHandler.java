/*
 * Reports to the page which input method is currently the default. The default id is read from the
 * secure settings and matched against the enabled input methods. The value returned under "name"
 * is that method's id string, and it is empty when the manager is missing, either lookup returns
 * null, or no enabled method matches.
 */
package com.alibaba.aliyun.biz.h5;

import android.content.Context;
import android.provider.Settings;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;

import java.util.List;
import java.util.Map;

public class ALYInputMethodBridgeHandler extends AbstractJsBridgeBizHandler {

    @ALYWVEvent
    public void getInputMethodName(@NonNull Map<String, String> argument, WVCallBackContext callback) {
        InputMethodManager methodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        WVResult result = new WVResult();
        if (methodManager != null) {
            List<InputMethodInfo> methodInfos = methodManager.getEnabledInputMethodList();
            String currentId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            String name = "";
            if (methodInfos != null && currentId != null) {
                for (InputMethodInfo info : methodInfos) {
                    // The result is the component id form that InputMethodInfo.getId returns, not
                    // a display label.
                    if (info != null && currentId.equals(info.getId())) {
                        name = info.getId();
                        break;
                    }
                }
            }
            result.addData("name", name);
        } else {
            result.addData("name", "");
        }
        callback.success(result);
    }
}
