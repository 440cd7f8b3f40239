// Stand-in for the transport SDK's gateway-address setting. There is no RPC gateway here (see the RPC
// service stand-in), so no gateway address is set.
package com.alipay.mobile.common.transport.utils;

import android.content.Context;

public final class ReadSettingServerUrl {
    private static final ReadSettingServerUrl INSTANCE = new ReadSettingServerUrl();

    private ReadSettingServerUrl() {
    }

    public static ReadSettingServerUrl getInstance() {
        return INSTANCE;
    }

    public String getGWFURL(Context context) {
        return null;
    }
}
