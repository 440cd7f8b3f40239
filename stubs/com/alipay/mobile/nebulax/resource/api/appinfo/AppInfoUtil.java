// Stand-in for the mini-app container's app-info helpers: versions ordered part by part as numbers
// ("1.10.0" after "1.9.2"; a missing part counts as 0), and an app's kind from its model.
package com.alipay.mobile.nebulax.resource.api.appinfo;

import java.util.Comparator;

public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static final Comparator<String> VERSION_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            String[] x = a == null ? new String[0] : a.split("\\.");
            String[] y = b == null ? new String[0] : b.split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int c = Integer.compare(part(x, i), part(y, i));
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }

        private int part(String[] parts, int i) {
            try {
                return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    };

    /** The app's kind: the cube app when its launch params enable cube, else the kind it names. */
    public static AppType getAppType(com.alibaba.ariver.resource.api.models.AppModel appModel) {
        com.alibaba.ariver.resource.api.models.ContainerModel container = appModel.getContainerInfo();
        if (container != null && "YES".equalsIgnoreCase(
                com.alibaba.ariver.kernel.common.utils.JSONUtils.getString(container.getLaunchParams(), "enableCube", "NO"))) {
            return AppType.NATIVE_CUBE;
        }
        return getAppTypeWithoutCube(appModel);
    }

    /** The kind the app names in its extend infos ("appType"), whatever engine it asks for. */
    public static AppType getAppTypeWithoutCube(com.alibaba.ariver.resource.api.models.AppModel appModel) {
        return AppType.parse(com.alibaba.ariver.kernel.common.utils.JSONUtils.getString(appModel.getExtendInfos(), "appType", null));
    }
}
