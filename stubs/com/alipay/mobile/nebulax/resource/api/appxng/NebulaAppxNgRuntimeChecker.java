// Stand-in for the mini-app container's check of which apps run the new appx runtime: none here.
package com.alipay.mobile.nebulax.resource.api.appxng;

public final class NebulaAppxNgRuntimeChecker {
    public enum Type {
        NONE, ALL
    }

    private NebulaAppxNgRuntimeChecker() {
    }

    public static Type getSwitchType() {
        return Type.NONE;
    }
}
