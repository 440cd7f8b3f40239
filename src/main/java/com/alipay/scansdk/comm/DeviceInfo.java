/*
 * Lazily built singleton that holds the client id, OAID and utdid. On creation, the client id is
 * read from SDKSettingsConfig; if it is absent, one is generated from the current time and saved,
 * so it persists across restarts. The OAID is only what updateDeviceOAID last received, which
 * initScanSdk sets.
 */
package com.alipay.scansdk.comm;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class DeviceInfo {

    public String clientId;
    public String oaid;
    public String utdid;
    public static DeviceInfo instance;
    public Context context;

    public DeviceInfo(Context context) {
        this.context = context;
        initIds();
    }

    /**
     * Throws until HostApplication returns an instance. Later calls return the object built with
     * the first one.
     */
    public static synchronized DeviceInfo getInstance() {
        if (HostApplication.getInstance() == null) {
            throw new IllegalArgumentException("HostApplication is not Init");
        }
        if (instance == null) {
            instance = new DeviceInfo(HostApplication.getInstance());
        }
        return instance;
    }

    public final void initIds() {
        this.clientId = loadClientId();
        this.utdid = loadUtdid();
    }

    public final String loadClientId() {
        String clientId = SDKSettingsConfig.get(SDKSettingsConfig.KEY_CLIENT_ID);
        if (TextUtils.isEmpty(clientId)) {
            clientId = generateClientId();
            SDKSettingsConfig.save(SDKSettingsConfig.KEY_CLIENT_ID, clientId);
        }
        return clientId;
    }

    //utdid 目前固定返回空串
    public final String loadUtdid() {
        return "";
    }

    /**
     * The pattern gives 15 digits in the device's local time zone: two each for year, month, day,
     * hour, minute and second, then three for milliseconds.
     */
    public final String generateClientId() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmssSSS");
        return formatter.format(System.currentTimeMillis());
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getOAID() {
        return this.oaid;
    }

    public String getUTDID() {
        return this.utdid;
    }

    /**
     * Overwrites any earlier value, including with null.
     */
    public void updateDeviceOAID(String oaid) {
        this.oaid = oaid;

    }
}
