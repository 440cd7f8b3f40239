/*
 * Loads images for a mini-app page and picks the source from the URL. Paths under the app's
 * "onlineHost" start parameter, and anything not recognised as HTTP or base64, are treated as the
 * app's own resources and decoded in place. Other URLs go through the registered image proxy.
 * getResourceType makes that choice, getInternalBitmap does the local read, and loadImage joins
 * the two behind one callback.
 */
package com.alibaba.triver.triver.map.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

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
    /**
     * Internal images are decoded synchronously, so the callback runs on the calling thread before
     * this returns. On the proxy path it runs whenever the proxy finishes. A null app or an empty
     * URL calls back with null at once.
     */
    public static void loadImage(App app, String url, @NonNull final BitmapCallback2 callback) {
        if (null == app || TextUtils.isEmpty(url)) {
            callback.onFinish(null);
            return;
        }
        String onlineHost = BundleUtils.getString(app.getStartParams(), "onlineHost");
        // BASE64 and ONLINE both take the proxy branch; only INTERNAL is decoded here.
        if (ResourceUtils.getResourceType(url, onlineHost) == ResourceUtils.ResourceType.INTERNAL) {
            final Bitmap bitmap = getInternalBitmap(app, url);
            callback.onFinish(bitmap);
        } else {
            IImageProxy imageProxy = RVProxy.get(IImageProxy.class);
            imageProxy.loadImage(url, null, new IImageProxy.ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    // A null or non-bitmap drawable throws here and is swallowed, so the callback
                    // is called with null in that case.
                    Bitmap bitmap = null;
                    try {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } catch (Throwable t) {
                        //do nothing
                    }
                    callback.onFinish(bitmap);
                }
            });
        }
    }


    public static Bitmap getInternalBitmap(App app, String url) {
        if (null == app || TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = null;
        String onlineHost = BundleUtils.getString(app.getStartParams(), "onlineHost");
        String imagePath = url;
        // A relative path such as img/a.png is joined onto onlineHost; a URL that already starts
        // with it is used as it is.
        if (!url.startsWith(onlineHost)) {
            imagePath = FileUtils.combinePath(onlineHost, url);
        }

        // The bytes come from the resource-load extension point bound to this app's node.
        byte[] obj = ExtensionPoint.as(ResourceLoadPoint.class).node(app).create()
                .load(ResourceLoadContext.newBuilder().originUrl(imagePath).build()).getBytes();
        // decodeByteArray returns null when the bytes are not a decodable image, and that null is
        // what callers receive.
        bitmap = BitmapFactory.decodeByteArray(obj, 0, obj.length);
        return bitmap;
    }

    /**
     * The prefix test runs first, so an HTTPS URL under the prefix is INTERNAL, not ONLINE. A
     * relative path with no scheme and no base64 form also ends as INTERNAL.
     */
    public static ResourceType getResourceType(@NonNull String resourceUrl, String prefix) {
        ResourceType type = ResourceType.INTERNAL;
        if (resourceUrl.startsWith(prefix)) {
            type = ResourceType.INTERNAL;
        } else if (resourceUrl.startsWith("https:") || resourceUrl.startsWith("http:")) {
            type = ResourceType.ONLINE;
        } else if (ImageUtil.isBase64Url(resourceUrl)) {
            type = ResourceType.BASE64;
        } else {
            type = ResourceType.INTERNAL;
        }

        return type;
    }

    public static abstract class BitmapCallback2 {
        public abstract void onFinish(Bitmap bitmap);
    }

    /**
     * Private constructor, since the class holds only static helpers.
     */
    private ResourceUtils() {
    }

    public enum ResourceType {
        ONLINE, BASE64, INTERNAL;
    }

}
