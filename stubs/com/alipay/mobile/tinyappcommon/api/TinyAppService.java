// Stand-in for the mini-app common module's service registry: the mixed-action service the host
// sets (none at first).
package com.alipay.mobile.tinyappcommon.api;

public class TinyAppService {
    private static final TinyAppService INSTANCE = new TinyAppService();
    private volatile TinyAppMixActionService mixActionService;

    public static TinyAppService get() {
        return INSTANCE;
    }

    public TinyAppMixActionService getMixActionService() {
        return mixActionService;
    }

    public void setMixActionService(TinyAppMixActionService service) {
        mixActionService = service;
    }
}
