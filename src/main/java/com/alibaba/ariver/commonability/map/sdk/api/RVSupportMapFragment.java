/*
 * Wraps an SDK support map fragment chosen at construction. The 2D or 3D SDK is picked through
 * RVMapSDKUtils, that SDK is initialized with the process context, and its factory then builds the
 * fragment. Both accessors return null when construction produced no fragment.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVSupportMapFragment extends RVMapSDKNode<ISupportMapFragment> {
    private static final String TAG = "RVSupportMapFragment";

    public RVSupportMapFragment() {
        // Any Throwable is logged and mSDKNode may be left null, so the constructor itself does
        // not throw.
        try {
            Context context = ProcessUtils.getContext();
            mMapSDK = (RVMapSDKUtils.is2dMapSdk()) ? MapSDKContext.MapSDK.AMap2D
                : MapSDKContext.MapSDK.AMap3D;
            if (this.is2dMapSdk()) {
                RVMapsInitializer.initialize(new RVMapSDKContext(mMapSDK), context);
            } else if (this.is3dMapSdk()) {
                RVMapsInitializer.initialize(new RVMapSDKContext(mMapSDK), context);
            }

            IMapSDKFactory mapSDKFactory = MapSDKManager.INSTANCE.getFactoryBySDK(mMapSDK);
            this.mSDKNode = ((mapSDKFactory != null) ? mapSDKFactory.newSupportMapFragment() : null);
        } catch (Throwable th) {
            RVLogger.e(TAG, "th=" + th);
        }
    }

    public Fragment getSupportMapFragment() {
        return (this.mSDKNode != null) ? this.mSDKNode.getSupportMapFragment() : null;
    }

    public RVAMap getMap() {
        IAMap iaMap = (this.mSDKNode != null) ? this.mSDKNode.getMap() : null;
        // Wraps the map in a new RVAMap on every call, so repeated calls return distinct wrappers.
        return (iaMap != null) ? new RVAMap(iaMap) : null;
    }
}
