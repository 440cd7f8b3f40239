// Stand-in for the mini-app proxy's helpers: a mini app's name and icon, from the page's start
// parameters, else from the container's app-info store.
package com.alipay.mobile.nebulaappproxy.utils;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Page;

public final class TinyappUtils {
    private TinyappUtils() {
    }

    public static String getAppName(String appId, H5Page page) {
        Bundle params = page == null ? null : page.getParams();
        return params != null ? params.getString("appName") : appInfo(appId) == null ? null : appInfo(appId).getName();
    }

    /** The signed-in user's id, as the H5 container knows it. */
    public static String getUserId() {
        return com.alipay.mobile.nebula.util.H5Utils.getUserId();
    }

    /** A mini app's icon address, from the page's start parameters. */
    public static String getAppIcon(String appId, H5Page page) {
        Bundle params = page == null ? null : page.getParams();
        return params != null ? params.getString("appIcon") : appInfo(appId) == null ? null : appInfo(appId).getLogo();
    }

    private static com.alibaba.ariver.resource.api.models.AppInfoModel appInfo(String appId) {
        com.alibaba.ariver.resource.api.models.AppModel model = com.alipay.mobile.nebulax.resource.storage.dbdao
                .AppInfoStorage.getInstance().getAllHighestAppInfo().get(appId);
        return model == null ? null : model.getAppInfoModel();
    }

    /** The page's place in its app: its address's fragment (else its path), at most that many characters. */
    public static String getAppCurrentPath(H5Page page, int maxLength) {
        String url = page == null ? null : page.getUrl();
        if (url == null) {
            return "";
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        String path = uri.getFragment() != null ? uri.getFragment() : uri.getPath();
        path = path == null ? "" : path;
        return path.length() > maxLength ? path.substring(0, maxLength) : path;
    }
}
