// Stand-in for the login SDK's device-token sign input (com.ali.user.mobile.model.DeviceTokenSignParam): the fields joined in order.
package com.ali.user.mobile.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceTokenSignParam {
    private final List<String> parts = new ArrayList<>();

    private void add(String value) {
        parts.add(value == null ? "" : value);
    }

    public void addAppKey(String v) { add(v); }

    public void addAppVersion(String v) { add(v); }

    public void addHavanaId(String v) { add(v); }

    public void addTimestamp(String v) { add(v); }

    public void addAutoLoginToken(String v) { add(v); }

    public void addSDKVersion(String v) { add(v); }

    public String build() {
        return String.join("&", parts);
    }
}
