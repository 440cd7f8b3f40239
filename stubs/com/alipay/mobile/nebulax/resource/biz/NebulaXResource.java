// Stand-in for the mini-app container's global resource set-up: there is no resource engine to set up here.
package com.alipay.mobile.nebulax.resource.biz;

public final class NebulaXResource {
    private NebulaXResource() {
    }

    public static void doGlobalInit() {
    }
}
