/*
 * Loads images for a mini-app as Bitmaps, choosing between the app's own packaged resources and a
 * remote image loader. loadImage classifies the URL with getResourceType against the "onlineHost"
 * start parameter. Internal URLs are read synchronously through the resource-load extension point
 * and decoded. Other URLs go to the image proxy, and its listener unwraps the returned Drawable.
 * The result, possibly null, reaches the caller through BitmapCallback2, either on the calling
 * thread or when the proxy calls back.
 */
package com.alibaba.triver.triver_render.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.triver.kit.api.proxy.IImageProxy;

public class ResourceUtils {

    private ResourceUtils() {
    }

    public enum ResourceType {
        ONLINE,
        BASE64,
        INTERNAL
    }

    public static void loadImage(App app, String url, @NonNull final BitmapCallback2 callback) {
        // Missing input is answered with a null bitmap instead of an exception, so the caller
        // still receives its callback.
        if (app == null || url == null || url.isEmpty()) {
            callback.onFinish(null);
            return;
        }
        // Base location of the app's packaged files, taken from the start params; it decides which
        // URLs count as internal.
        String onlineHost = BundleUtils.getString(app.getStartParams(), "onlineHost");
        ResourceType resourceType = getResourceType(url, onlineHost);

        // Only INTERNAL is loaded locally; ONLINE and BASE64 URLs both go through the image proxy.
        if (resourceType == ResourceType.INTERNAL) {
            callback.onFinish(getInternalBitmap(app, url));
        } else {
            RVProxy.get(IImageProxy.class).loadImage(url, null, new IImageProxy.ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    // A null drawable or one that is not a BitmapDrawable throws here. The throw
                    // is swallowed, and onFinish is called with null for that load.
                    Bitmap bitmap = null;
                    try {
                        bitmap =  ((BitmapDrawable) drawable).getBitmap();
                    } catch (Throwable e) {
                        // drawable missing or not a BitmapDrawable
                    }
                    callback.onFinish(bitmap);
                }
            });
        }
    }

    /**
     * Resolves the URL against onlineHost and decodes it synchronously on the calling thread. A
     * URL that already starts with onlineHost is used as is, while a relative path such as
     * img/a.png is joined onto onlineHost with combinePath. The result is null when the loaded
     * bytes are not a decodable image.
     */
    public static Bitmap getInternalBitmap(App app, String url) {
        if (app == null || url == null || url.isEmpty()) {
            return null;
        }
        String onlineHost = BundleUtils.getString(app.getStartParams(), "onlineHost");
        String fullUrl;
        if (url.startsWith(onlineHost)) {
            fullUrl = url;
        } else {
            fullUrl = FileUtils.combinePath(onlineHost, url);
        }
        // The loader is created on this app's node, so the lookup uses the resource-load
        // extensions registered for that app.
        ResourceLoadPoint loadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(app).create();
        byte[] data = loadPoint.load(ResourceLoadContext.newBuilder().originUrl(fullUrl).build()).getBytes();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static ResourceType getResourceType(@NonNull String url, String onlineHost) {
        if (url.startsWith(onlineHost)) {
            return ResourceType.INTERNAL;
        } else if (url.startsWith("https:") || url.startsWith("http:")) {
            return ResourceType.ONLINE;
        } else if (ImageUtil.isBase64Url(url)) {
            return ResourceType.BASE64;
        } else {
            return ResourceType.INTERNAL;
        }
    }

    /**
     * One-shot result holder: onFinish receives the decoded bitmap or null.
     */
    public abstract static class BitmapCallback2 {
        public abstract void onFinish(Bitmap bitmap);
    }
}
