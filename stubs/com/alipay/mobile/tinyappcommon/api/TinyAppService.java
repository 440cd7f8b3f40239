// Stand-in for the mini-app common module's service registry: no host sets a mixed-action service here.
package com.alipay.mobile.tinyappcommon.api;

public class TinyAppService {
    private static final TinyAppService INSTANCE = new TinyAppService();

    public static TinyAppService get() {
        return INSTANCE;
    }

    public TinyAppMixActionService getMixActionService() {
        return null;
    }
}
