/*
 * Holds one Wi-Fi entry as two strings, mac and ssid, that start null, plus an int rssi that
 * starts at zero, and can be serialized.
 */
package com.alipay.mobilelbs.common.service.facade.info;

import com.taobao.verify.Verifier;

import java.io.Serializable;

public class WifiInfo implements Serializable{
	private static final long serialVersionUID = 3474092871723143332L;
	public String mac;
    public int rssi;
    public String ssid;

    public WifiInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
