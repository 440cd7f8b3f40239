// Stand-in for the mini-app container's app kinds (web, tiny, cube, game; WEB_MIX a web app whose pages may be shown
// by several engines); tiny as the engine's type names count them.
package com.alipay.mobile.nebulax.resource.api.appinfo;

import com.alipay.mobile.nebulax.engine.api.NebulaAppType;

public enum AppType {
    WEB_MIX,
    // The kinds a container app node tells apart: a plain web app, a mini app on the web
    // engine and a mini app drawn natively.
    WEB_H5, WEB_TINY, NATIVE_CUBE,
    WEB_TINY_INNER,
    TINY_GAME;

    /** The kind of the given name; a plain web app when none or an unknown one is named. */
    public static AppType parse(String type) {
        for (AppType t : values()) {
            if (t.name().equals(type)) {
                return t;
            }
        }
        return WEB_H5;
    }

    /** Tiny apps, as the engine's type names count them (the inner tiny app and the cube app among them). */
    public boolean isTiny() {
        return NebulaAppType.isTiny(name());
    }

    public boolean isWeb() {
        return this == WEB_H5 || this == WEB_MIX;
    }
}
