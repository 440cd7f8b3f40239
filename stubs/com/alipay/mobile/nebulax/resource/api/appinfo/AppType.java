// Stand-in for the mini-app container's app kinds (web, tiny, cube, game; WEB_MIX a web app whose
// pages may be shown by several engines), tiny and web as the engine's type names count them.
package com.alipay.mobile.nebulax.resource.api.appinfo;

import com.alipay.mobile.nebulax.engine.api.NebulaAppType;

public enum AppType {
    WEB_MIX,
    WEB_H5,
    WEB_TINY,
    WEB_TINY_INNER,
    NATIVE_CUBE,
    TINY_GAME,
    UNKNOWN;

    /** The kind of that name; UNKNOWN for none or another name. */
    public static AppType parse(String name) {
        for (AppType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /** Tiny apps, as the engine's type names count them (the cube app among them). */
    public boolean isTiny() {
        return NebulaAppType.isTiny(name());
    }

    public boolean isWeb() {
        return NebulaAppType.isWeb(name());
    }
}
