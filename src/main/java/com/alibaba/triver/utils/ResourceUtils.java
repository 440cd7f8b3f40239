/*
 * Classifies resource URLs by prefix and loads an app's packaged model and files from the APK
 * assets. getAppModelFromAssets binds a JSON asset to AppModel with fastjson, and
 * getAppPackageFromAssets opens a raw asset stream.
 */
package com.alibaba.triver.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    public enum ResourceType {
        ONLINE,
        BASE64,
        INTERNAL
    }

    /**
     * The caller's prefix is checked first, so a matching URL is INTERNAL even if it starts with
     * http:. http: and https: URLs are ONLINE, base64 URLs as judged by ImageUtil.isBase64Url are
     * BASE64, and anything else is INTERNAL. The scheme check is case-sensitive, so "HTTPS:" is
     * not ONLINE.
     */
    public static ResourceUtils.ResourceType getResourceType(@NonNull String url, String schemeRefPrefix) {
        if (url.startsWith(schemeRefPrefix)) {
            return ResourceUtils.ResourceType.INTERNAL;
        } else if (url.startsWith("https:") || url.startsWith("http:")) {
            return ResourceUtils.ResourceType.ONLINE;
        } else {
            return !ImageUtil.isBase64Url(url) ? ResourceUtils.ResourceType.INTERNAL : ResourceUtils.ResourceType.BASE64;
        }
    }

    public static AppModel getAppModelFromAssets(Context context, String assetsFileName) {
        // Reads the whole asset as text before fastjson binds it to AppModel.
        String str = IOUtils.readAsset(context.getResources(), assetsFileName);
        return JSONObject.parseObject(str, AppModel.class);
    }

    /**
     * The caller owns the returned stream and must close it. A missing asset raises an
     * IOException.
     */
    public static InputStream getAppPackageFromAssets(Context context, String assetsFileName) throws IOException {
        InputStream inputStream = context.getAssets().open(assetsFileName);
        return inputStream;
    }
}
