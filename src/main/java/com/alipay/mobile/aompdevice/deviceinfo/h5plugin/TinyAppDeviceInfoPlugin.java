/*
 * Answers the getDeviceInfo bridge call by collecting the IMEI, MAC address, Android ID, serial
 * number and utdid. It packs them into one JSON object, encrypts that text under the
 * deviceInfoEncrypt key store, and sends the cipher text back in the data field. handleEvent only
 * schedules this work on a non-main IO thread and returns at once, so the page gets the result
 * later through the bridge context. If encryption fails, the page gets an error with code 3
 * instead.
 */
package com.alipay.mobile.aompdevice.deviceinfo.h5plugin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.utils.TinyDeviceUtils;
import com.alipay.mobile.nebulacore.util.error.TinyAppErrorUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

@Keep
public class TinyAppDeviceInfoPlugin extends H5SimplePlugin {

    /**
     * This key store name differs from the one DeviceIDPlugin passes, so the two plugins encrypt
     * under separate key store names.
     */
    private static final String KEY_STORE_NAME = "deviceInfoEncrypt";
    private static final String GET_DEVICE_INFO = "getDeviceInfo";

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(GET_DEVICE_INFO);
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        String action = event.getAction();
        switch (action) {
            case GET_DEVICE_INFO:
                // The device reads run off the main thread. The anonymous Runnable captures the
                // final context so the worker can send the reply.
                H5Utils.runNotOnMain("IO", new Runnable() {
                    @Override
                    public void run() {
                        getDeviceInfo(context);
                    }
                });
                // True tells the container the event is handled even though the reply is still
                // pending on the worker.
                return true;
            default:
                return false;
        }
    }

    private void getDeviceInfo(H5BridgeContext context) {
        Context context1 = H5Utils.getContext();
        // Reads through the application context from H5Utils, not through the page activity that
        // DeviceIDPlugin uses.
        String deviceId = TinyDeviceUtils.getIMEI(context1);
        String mac = TinyDeviceUtils.getMac(context1);
        String androidId = TinyDeviceUtils.getAndroidId(context1);
        String sn = TinyDeviceUtils.getSerialNumber();
        String utdid = TinyDeviceUtils.getUtdid(context1);

        JSONObject jsonObject = new JSONObject();
        // emptyIfNull keeps every key present, so the encrypted text always carries all five
        // fields, with missing values as empty strings.
        jsonObject.put("imei", emptyIfNull(deviceId));
        jsonObject.put("mac", emptyIfNull(mac));
        jsonObject.put("androidId", emptyIfNull(androidId));
        jsonObject.put("sn", emptyIfNull(sn));
        jsonObject.put("utdid", emptyIfNull(utdid));

        // The whole JSON text is encrypted as one string. For example, {"imei":"","mac":...}
        // becomes a single cipher string placed under data.
        String encrypted = encrypt(jsonObject.toString());
        if (encrypted == null) {
            // Sending the error and returning here means a failed encryption never reaches the
            // page as a data field.
            TinyAppErrorUtils.sendError(context, 3);
            return;
        }
        JSONObject data = new JSONObject();
        data.put("data", encrypted);
        context.sendBridgeResult(data);
    }
    /**
     * Treats both null and "" as absent and maps each to "".
     */
    private String emptyIfNull(String input) {
        return TextUtils.isEmpty(input) ? "" : input;
    }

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
