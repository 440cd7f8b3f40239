/*
 * Online-device reply whose devices field starts as an empty ArrayList, so toString prints []
 * rather than null unless the list is replaced.
 */
package com.alipay.mobile.artvc.dragonfly.transfer;

import java.util.ArrayList;
import java.util.List;

public class OnlineDevicesResp {
    public int code;
    public String msg;
    public List<String> devices = new ArrayList<>();

    @Override
    public String toString() {
        return "OnlineDevicesResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", devices=" + devices +
                '}';
    }
}
