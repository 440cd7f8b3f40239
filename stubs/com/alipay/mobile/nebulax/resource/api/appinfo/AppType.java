// Stand-in for the mini-app container's app kinds, the one the callers name: a web app whose pages
// may be shown by several engines.
package com.alipay.mobile.nebulax.resource.api.appinfo;

public enum AppType {
    WEB_MIX,
    // The kinds a container app node tells apart (session 20): a plain web app, a mini app on the web
    // engine and a mini app drawn natively.
    WEB_H5, WEB_TINY, NATIVE_CUBE;

    /** The kind of the given name; a plain web app when none or an unknown one is named. */
    public static AppType parse(String type) {
        for (AppType t : values()) {
            if (t.name().equals(type)) {
                return t;
            }
        }
        return WEB_H5;
    }

    public boolean isTiny() {
        return this == WEB_TINY || this == NATIVE_CUBE;
    }

    public boolean isWeb() {
        return this == WEB_H5 || this == WEB_MIX;
    }
}
