package com.alipay.mobile.nebulaappproxy.plugin.tinyapp;

import com.alipay.mobile.h5container.api.H5Page;

/**
 * Stand-in for the mini-app container's mini-service plugin (absent): only its check whether a
 * page belongs to a mini service. No mini services run here, so none does.
 */
public class TinyAppMiniServicePlugin {
    public static boolean appIsMiniService(H5Page page) {
        return false;
    }
}
