// Stand-in for the H5 app center's helpers: the template an app record is built on, and whether an id is
// the H5 container's own app (no such micro app is installed here), dotted versions compared (-1, 0, 1).
package com.alipay.mobile.nebula.appcenter.util;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

public final class H5AppUtil {
    private H5AppUtil() {
    }

    public static String getTemplateAppId(AppInfo appInfo) {
        return appInfo == null ? null : appInfo.templateAppId;
    }

    public static boolean isH5ContainerAppId(String appId) {
        return false;
    }

    /** Whether mini apps' config is fetched per app at run time; no app centre fetches it here. */
    public static boolean enableTinyAppDynamicConfig() {
        return false;
    }

    public static int compareVersion(String v1, String v2) {
        return com.alibaba.ariver.resource.api.RVResourceUtils.compareVersion(v1, v2);
    }

    /** No app centre downloads here: the pre-download check of an app goes no further. */
    public static boolean downloadH5App(com.alibaba.ariver.resource.api.models.AppModel appModel, String scene) {
        return false;
    }
}
