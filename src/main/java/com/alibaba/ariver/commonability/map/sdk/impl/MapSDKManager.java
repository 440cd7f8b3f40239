/*
 * Picks the map SDK factory for a map context and keeps one factory per SDK kind.
 * getFactoryByContext reads the SDK kind from the context and hands it to getFactoryBySDK. That
 * method first tries the soft-referenced cached factory for that kind. If there is none, it asks
 * RVProxy for the matching factory interface and caches any non-null result. Callers get null when
 * the context, the kind or the lookup yields nothing.
 */
package com.alibaba.ariver.commonability.map.sdk.impl;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.IAMap2DSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.google.IGoogleSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.web.IWebMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.ref.SoftReference;

public class MapSDKManager {

    /**
     * There is one shared instance and the constructor is private, so every caller goes through
     * INSTANCE and shares the cache fields below.
     */
    public static final MapSDKManager INSTANCE = new MapSDKManager();

    private static final String TAG = "MapSDKManager";

    /**
     * Each SDK kind has its own cache slot. Soft references let the garbage collector drop a
     * factory under memory pressure, and the getter then fetches it again. volatile makes a newly
     * stored reference visible to other threads.
     */
    private volatile SoftReference<IMapSDKFactory> mAMap2DSDKFactory;
    private volatile SoftReference<IMapSDKFactory> mAMap3DSDKFactory;
    private volatile SoftReference<IMapSDKFactory> mWebMapSDKFactory;
    private volatile SoftReference<IMapSDKFactory> mGoogleSDKFactory;

    private MapSDKManager() {
    }

    /**
     * A null context gives null. Otherwise the result is whatever getFactoryBySDK returns for the
     * context's SDK kind.
     */
    public IMapSDKFactory getFactoryByContext(MapSDKContext mapSDKContext) {
        if (mapSDKContext != null) {
            return getFactoryBySDK(mapSDKContext.getMapSDK());
        }
        return null;
    }

    public IMapSDKFactory getFactoryBySDK(MapSDKContext.MapSDK mapSDK) {
        if (mapSDK == null) {
            return null;
        }
        IMapSDKFactory mapSDKFactory = null;
        switch (mapSDK) {
            case AMap2D:
                // For example, the first AMap2D call finds the slot null, gets the factory from
                // RVProxy and stores it. A later call returns it from the slot unless the referent
                // was cleared, in which case get() yields null and the lookup runs again.
                if (mAMap2DSDKFactory != null) {
                    mapSDKFactory = mAMap2DSDKFactory.get();
                }
                if (mapSDKFactory == null) {
                    mapSDKFactory = RVProxy.get(IAMap2DSDKFactory.class, true);
                    // A null lookup result is not cached, so the next call asks RVProxy again.
                    if (mapSDKFactory != null) {
                        mAMap2DSDKFactory = new SoftReference<>(mapSDKFactory);
                    }
                }
                break;
            case AMap3D:
                if (mAMap3DSDKFactory != null) {
                    mapSDKFactory = mAMap3DSDKFactory.get();
                }
                if (mapSDKFactory == null) {
                    mapSDKFactory = RVProxy.get(IAMap3DSDKFactory.class, true);
                    if (mapSDKFactory != null) {
                        mAMap3DSDKFactory = new SoftReference<>(mapSDKFactory);
                    }
                }
                break;
            case WebMap:
                if (mWebMapSDKFactory != null) {
                    mapSDKFactory = mWebMapSDKFactory.get();
                }
                if (mapSDKFactory == null) {
                    mapSDKFactory = RVProxy.get(IWebMapSDKFactory.class, true);
                    if (mapSDKFactory != null) {
                        mWebMapSDKFactory = new SoftReference<>(mapSDKFactory);
                    }
                }
                break;
            case Google:
                if (mGoogleSDKFactory != null) {
                    mapSDKFactory = mGoogleSDKFactory.get();
                }
                if (mapSDKFactory == null) {
                    mapSDKFactory = RVProxy.get(IGoogleSDKFactory.class, true);
                    if (mapSDKFactory != null) {
                        mGoogleSDKFactory = new SoftReference<>(mapSDKFactory);
                    }
                }
                break;
            // This is reached for any kind without a case above; the method logs an error and
            // returns null.
            default:
                RVLogger.e(TAG, "map sdk factory is not found for default");
                break;
        }
        return mapSDKFactory;
    }
}
