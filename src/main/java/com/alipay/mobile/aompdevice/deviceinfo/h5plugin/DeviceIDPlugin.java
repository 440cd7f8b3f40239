/*
 * Answers the getDeviceID bridge call from a web page. It reads the device IMEI through the
 * activity of the calling bridge context, encrypts it with the Security Guard static data
 * encryption component under the deviceIdEncrypt key store, and sends it back in the data field.
 * The reply is sent on whatever thread delivers the event.
 */
package com.alipay.mobile.aompdevice.deviceinfo.h5plugin;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.utils.TinyDeviceUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

@Keep
public class DeviceIDPlugin extends H5SimplePlugin {
    private static final String KEY_STORE_NAME = "deviceIdEncrypt";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // handleEvent compares against the same literal, so this registration and that check must
        // change together.
        filter.addAction("getDeviceID");
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        String action = event.getAction();
        if (TextUtils.equals(action, "getDeviceID")) {
            JSONObject data = new JSONObject();
            String deviceId = TinyDeviceUtils.getIMEI(context.getActivity());
            if (!TextUtils.isEmpty(deviceId)) {
                // encrypt returns null on any failure, so data then holds null rather than the
                // unknown placeholder used when no IMEI is available.
                data.put("data", encrypt(deviceId));
            } else {
                data.put("data", "unknown");
            }
            context.sendBridgeResult(data);
            return true;
        }
        // Returning false leaves any other action unhandled by this plugin.
        return false;

    }

    /**
     * Returns null on empty input, a missing manager, a missing component, or any exception from
     * the encryption call.
     */
    private String encrypt(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(H5Utils.getContext());
            if (securityGuardManager == null) {
                return null;
            }
            IStaticDataEncryptComponent staticDataEncryptComponent = securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEncryptComponent == null) {
                return null;
            }
            return staticDataEncryptComponent.staticSafeEncrypt(16, KEY_STORE_NAME, content);
        } catch (Exception e) {
            return null;
        }

    }

}
