/*
 * Static helpers that forward single-page start and create requests to the registered
 * H5SinglePageProvider, and that decide from configuration whether a page may be created in
 * NebulaX. Each forwarding method looks up the provider on every call and does nothing, or returns
 * null, when none is registered. canCreatePageInNebulaX checks a debug preference override first,
 * then the h5_createPageNebulaX switch, then a per-business blacklist through canCreatePageByBiz.
 */
package com.alipay.mobile.nebula.singlepage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

@Keep
public class SinglePageUtils {
    /**
     * Matched against the createPageSrc param and mapped to the blacklist key bn.
     */
    private static final String BIRD_NEST_CREATE_PAGE_SRC = "BirdNest";
    /**
     * Matched against the bizType param and mapped to the blacklist key cdp.
     */
    private static final String CDP_BIZ_TYPE = "Advertisement";
    private static final String BIZ_TYPE_CDP = "cdp";
    private static final String BIZ_TYPE_BIRD_NEST = "bn";

    public static void startPage(Context context, MicroApplication app, Bundle params) {
        H5SinglePageProvider provider = (H5SinglePageProvider) H5Utils.getProvider(H5SinglePageProvider.class.getName());
        if (provider == null) {
            return;
        }
        provider.startPage(context, app, params);
    }

    public static void startPage(Context context, Bundle params) {
        H5SinglePageProvider provider = (H5SinglePageProvider) H5Utils.getProvider(H5SinglePageProvider.class.getName());
        if (provider == null) {
            return;
        }
        provider.startPage(context, params);
    }

    /**
     * Returns null when no provider is registered, so callers must null-check the result.
     */
    public static Page createPage(Activity activity, Bundle params, Bundle extParams) {
        H5SinglePageProvider provider = (H5SinglePageProvider) H5Utils.getProvider(H5SinglePageProvider.class.getName());
        if (provider == null) {
            return null;
        }
        return provider.createPage(activity, params, extParams);
    }

    /**
     * With no provider the callback is never invoked, so a caller waiting on it gets no result.
     */
    public static void createPageAsync(Activity activity, Bundle params, Bundle extParams, SinglePageCallback callback) {
        H5SinglePageProvider provider = (H5SinglePageProvider) H5Utils.getProvider(H5SinglePageProvider.class.getName());
        if (provider == null) {
            return;
        }
        provider.createPageAsync(activity, params, extParams, callback);
    }

    private static boolean canCreatePageByBiz(Bundle params) {
        H5ConfigProvider provider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (provider == null) {
            return false;
        }
        // If biz stays empty, the page is not tied to a listed business and the blacklist never
        // blocks it.
        String biz = "";
        if (CDP_BIZ_TYPE.equals(H5Utils.getString(params, "bizType"))) {
            biz = BIZ_TYPE_CDP;
        }
        // Checked second, so when both params match, bn replaces cdp.
        if(BIRD_NEST_CREATE_PAGE_SRC.equals(H5Utils.getString(params, "createPageSrc"))) {
            biz = BIZ_TYPE_BIRD_NEST;
        }
        JSONArray bizBlackList = provider.getConfigJSONArray("h5_createPageBizBlackList");
        H5Log.d("H5NebulaService","[canCreatePageByBiz] biz: " + biz + " config: " + bizBlackList);
        // Example: bizType Advertisement with the blacklist ["cdp"] gives biz cdp, which is in the
        // list, so the result is false. A missing list or an unmatched biz gives true.
        return bizBlackList == null || TextUtils.isEmpty(biz) || !bizBlackList.contains(biz);
    }

    public static boolean canCreatePageInNebulaX(Bundle params) {
        H5ConfigProvider provider = (H5ConfigProvider) H5Utils.getProvider(H5ConfigProvider.class.getName());
        if (provider == null) {
            return false;
        }
        // In debug builds the nebulax_create_page preference forces true, skipping both the config
        // switch and the blacklist. It is still reached only when the config provider above
        // exists.
        if (H5Utils.isDebug() && PreferenceManager.getDefaultSharedPreferences(H5Utils.getContext()).getBoolean("nebulax_create_page", false)) {
            return true;
        }
        String config = provider.getConfigWithProcessCache("h5_createPageNebulaX");
        // A missing or empty value is treated as no, so NebulaX creation is off unless configured.
        if (TextUtils.isEmpty(config)) {
            config = "no";
        }
        // Only the value yes, in any case, enables creation, and the business blacklist can still
        // refuse it.
        return "yes".equalsIgnoreCase(config) && canCreatePageByBiz(params);
    }
}
