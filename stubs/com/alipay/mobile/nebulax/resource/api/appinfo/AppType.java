// Stand-in for the mini-app container's app kinds, the one the callers name: a web app whose pages
// may be shown by several engines.
package com.alipay.mobile.nebulax.resource.api.appinfo;

public enum AppType {
    WEB_MIX
}
