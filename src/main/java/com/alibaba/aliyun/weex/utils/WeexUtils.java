/*
 * Decides whether a URL should be rendered by Weex and maps a panel type to a height value. A URL
 * counts as Weex unless the running app version is listed as downgraded. Otherwise its query needs
 * a non-empty _wx_tpl, or wh_weex equal to true.
 */
package com.alibaba.aliyun.weex.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class WeexUtils {

    private static final String TAG = "WeexUtils";

    public static boolean isWeexUrl(Uri uri) {

        if (uri == null) {
            return false;
        }

        // 判断app降级版本兼容
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        // Without AppService the downgrade check is skipped. With it, the cached
        // downgrade_versions JSON array is matched against the current version name; the default
        // [0] matches only a version named 0.
        if (appService != null) {
            String curVersionName= AppTools.getVersionName(appService.getContext());
            List<String> versionName= JSON.parseArray(CacheUtils.app.getString("downgrade_versions","[0]"),String.class);
            if(CollectionUtils.isNotEmpty(versionName)){
                if(versionName.contains(curVersionName)){
                    return false;
                }
            }
        }
        try {
            // getQueryParameter throws UnsupportedOperationException for opaque URIs such as
            // mailto:x, which lands in the catch and yields false.
            String paramOne = uri.getQueryParameter(Constants.WEEX_TPL_KEY_1);
            String paramTwo = uri.getQueryParameter(Constants.WEEX_TPL_KEY_2);
            if (!TextUtils.isEmpty(paramOne)) {
                return true;
            }
            return "true".equalsIgnoreCase(paramTwo);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 解析 Panel 高度
     *
     * @param panelType full | semi
     */
    public static int parsePanelHeight(String panelType) {
        int panelHeight = Constants.H5_PANEL_DEFAULT_RATIO;
        // A null panelType throws NullPointerException from the string switch. semi gives 50, full
        // gives 100, and anything else gives H5_PANEL_DEFAULT_RATIO (83).
        switch (panelType) {
            case "semi":
                panelHeight = 50;
                break;
            case "full":
                panelHeight = 100;
                break;
            default:
                break;
        }
        return panelHeight;
    }

    public static boolean isWeexUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return isWeexUrl(uri);
    }
}
