/*
 * Creates RVBitmapDescriptor wrappers from a bitmap, a view or a resource id, using the
 * IBitmapDescriptorFactory of the SDK factory that MapSDKManager resolves for the context. Each
 * entry point returns null when no factory is found or the SDK yields no descriptor. Resource
 * lookups can use a process-wide LRU of soft-referenced bitmaps keyed by resource id, which is
 * filled on a miss and read on later calls. A config switch, read once, turns that cache on or
 * off.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

import java.lang.ref.SoftReference;

public class RVBitmapDescriptorFactory {
    /**
     * Tri-state flag: -1 means the switch has not been read yet, 0 turns the resource cache off
     * and 1 turns it on.
     */
    private static int sResourceBitmapCacheEnabled = -1;

    /**
     * Holds at most 20 resource ids, since LruCache counts each entry as 1 by default; soft
     * references let the GC drop a bitmap, so an entry can exist yet yield null.
     */
    private static final LruCache<Integer, SoftReference<Bitmap>>
        sResourceBitmapCaches = new LruCache<Integer, SoftReference<Bitmap>>(20);

    /**
     * Null when MapSDKManager has no factory for this context, which makes every public method
     * here return null.
     */
    private static IBitmapDescriptorFactory getBitmapDescriptorFactory(MapSDKContext sdkContext) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        return null != factory ? factory.staticBitmapDescriptorFactory() : null;
    }

    public static RVBitmapDescriptor fromBitmap(MapSDKContext sdkContext, Bitmap bitmap) {
        IBitmapDescriptorFactory factory = getBitmapDescriptorFactory(sdkContext);
        if (null != factory) {
            IBitmapDescriptor iBitmapDescriptor = factory.fromBitmap(bitmap);
            if (null != iBitmapDescriptor) {
                return new RVBitmapDescriptor(iBitmapDescriptor);
            }
        }
        return null;
    }

    public static RVBitmapDescriptor fromView(MapSDKContext sdkContext, View view) {
        IBitmapDescriptorFactory factory = getBitmapDescriptorFactory(sdkContext);
        if (null != factory) {
            IBitmapDescriptor iBitmapDescriptor = factory.fromView(view);
            if (null != iBitmapDescriptor) {
                return new RVBitmapDescriptor(iBitmapDescriptor);
            }
        }
        return null;
    }

    public static RVBitmapDescriptor fromResource(MapSDKContext sdkContext, int resourceId) {
        IBitmapDescriptorFactory factory = getBitmapDescriptorFactory(sdkContext);
        IBitmapDescriptor iBitmapDescriptor = null;

        if (null != factory) {
            Bitmap bitmap = null;
            boolean cacheEnabled = isResourceBitmapCacheEnabled();
            if (cacheEnabled) {
                SoftReference<Bitmap> reference = sResourceBitmapCaches.get(resourceId);
                if (null != reference) {
                    bitmap = reference.get();
                }
            }

            // A live cached bitmap is wrapped via fromBitmap instead of decoding the resource
            // again; if that wrap fails, control reaches the final return null without trying
            // fromResource.
            if (null != bitmap) {
                iBitmapDescriptor = factory.fromBitmap(bitmap);
                if (null != iBitmapDescriptor) {
                    return new RVBitmapDescriptor(iBitmapDescriptor);
                }
            } else {
                iBitmapDescriptor = factory.fromResource(resourceId);
                // A failed decode returns before any store, so the next call tries the resource
                // again.
                if (null == iBitmapDescriptor) {
                    return null;
                }
                if (cacheEnabled) {
                    // cache a copy of the decoded resource bitmap for later lookups
                    Bitmap tempBitmap = iBitmapDescriptor.getBitmap();
                    // Only descriptors that expose a bitmap are cached; otherwise every call
                    // decodes the resource.
                    if (null != tempBitmap) {
                        sResourceBitmapCaches.put(
                                resourceId,
                                new SoftReference<Bitmap>(Bitmap.createBitmap(tempBitmap))
                        );
                    }
                }
                return new RVBitmapDescriptor(iBitmapDescriptor);
            }
        }
        return null;
    }

    // the cache is on unless the config switch is "0"
    private static boolean isResourceBitmapCacheEnabled() {
        // After the first call the stored flag is reused, so later config changes are not picked
        // up.
        if (sResourceBitmapCacheEnabled == -1) {
            RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
            String alipaySwitch = null;
            if (rvConfigService != null) {
                alipaySwitch = rvConfigService.getConfigWithProcessCache("ta_map_res_bmp_cache", "");
            }
            // A missing config service leaves the switch null, which is not "0", so the cache ends
            // up enabled; "" or "1" also give 1.
            sResourceBitmapCacheEnabled = TextUtils.equals(alipaySwitch, "0") ? 0 : 1;
        }
        return 1 == sResourceBitmapCacheEnabled ? true : false;
    }
}
