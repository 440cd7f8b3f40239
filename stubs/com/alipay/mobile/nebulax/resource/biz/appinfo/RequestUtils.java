// Stand-in for the mini-app container's app-request helpers (absent): only the intake of package infos
// from a server answer. The container's package store is absent, so nothing is kept.
package com.alipay.mobile.nebulax.resource.biz.appinfo;

public class RequestUtils {
    public static void parseAppRes(String packageJson) {
    }
}
