/*
 * Exposes a bridge action that asks the Security Guard security-body component for its collected
 * data string and returns it as generalWua. The component flag is chosen from the caller's "flag"
 * parameter. A SecException becomes an error response with its own code and message, while an
 * empty result or any other exception yields UNKNOWN_ERROR.
 */
package com.alipay.android.phone.wallet.aompnetwork.securitybodywua;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * 端上数据采集接入
 */
public class SecurityBodyWuaBridgeExtension implements BridgeExtension {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * 获取Security body wua 端上数据采集返回的结果
     *
     * @param callback
     * @param params   flag ： 透传到wua的flag参数
     * @return
     */
    @ActionFilter
    @AutoCallback
    public BridgeResponse getSecurityBodyWua(@BindingCallback BridgeCallback callback, @BindingRequest JSONObject params) {
        // The SecurityGuardManager lookup uses the launcher's base context, not one taken from the
        // request.
        Context context = LauncherApplicationAgent.getInstance().getBaseContext();
        String flag = H5Utils.getString(params, "flag");

        // The default flag is 0x04; "mini" selects 0x08 and "atlas" selects 0x40, and an absent or
        // any other value keeps 0x04.
        int iFlag = 0x04;
        if (!TextUtils.isEmpty(flag)) {
            if ("mini".equals(flag)) {
                iFlag = 0x08;
            } else if ("atlas".equals(flag)) {
                iFlag = 0x40;
            }
        }

        try {
            ISecurityBodyComponent cmp = SecurityGuardManager.getInstance(context).getInterface(ISecurityBodyComponent.class);
            // Only the flag varies between calls; the other arguments are fixed null, "" and 0
            // values.
            String wua = cmp.getSecurityBodyDataEx(null, null, "", null, iFlag, 0);

            // A null or empty result falls through to UNKNOWN_ERROR below.
            if (!TextUtils.isEmpty(wua)) {
                return BridgeResponse.newValue("generalWua", wua);
            }
        } catch (SecException e) {
            e.printStackTrace();
            String msg = e.getMessage();
            int code = e.getErrorCode();
            return new BridgeResponse.Error(code, msg);
        } catch (Exception e) {
            //go through
        }
        // Reached on an empty result or on any failure other than SecException, such as a
        // NullPointerException if no component is returned.
        return BridgeResponse.UNKNOWN_ERROR;
    }
}
