/*
 * Map view that hosts an SDK-supplied map inside this layout. Before the base initialization runs,
 * init may switch the view to the web map. onCreateMapView then asks the factory for this view's
 * context to build the SDK view, choosing the constructor that matches the inputs available, and
 * adds that view as a child.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMapView extends BaseMapView {
    private static final String TAG = "RVMapView";

    /**
     * Suffix matched against the view id's resource name; for example, an id named map_200 selects
     * the web map.
     */
    public static final String ID_ENABLE_FALLBACK = "_200";

    public RVMapView(Context context, RVAMapOptions amapOptions) {
        super(context, amapOptions);
    }

    public RVMapView(Context context) {
        super(context);
    }

    public RVMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // a view id ending with ID_ENABLE_FALLBACK switches to the web map
        if (null == mMapOptions && RVMapSDKUtils.isWebSdkEnabled()) {
            int viewId = getId();
            if (viewId != View.NO_ID) {
                String resourceName = null;
                // getResourceName throws for ids that do not come from resources, such as ids set
                // at runtime. The failure is only logged, and the default SDK is kept.
                try {
                    resourceName = context.getResources().getResourceName(viewId);
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
                if (resourceName != null && resourceName.endsWith(ID_ENABLE_FALLBACK)) {
                    mMapOptions = new RVAMapOptions(MapSDKContext.MapSDK.WebMap);
                }
            }
        }
        // Runs after the check so that the base initialization sees any web map options set above.
        super.init(context, attrs, defStyle);
    }

    @Override
    protected void onCreateMapView(Context context, AttributeSet attrs, int defStyle) {
        IMapSDKFactory mapSDKFactory = MapSDKManager.INSTANCE.getFactoryByContext(this);
        if (mapSDKFactory != null) {
            // Options take precedence over attributes and also set mMapSDK. When attrs are present
            // and defStyle is 0, the two-argument constructor is used.
            if (mMapOptions != null) {
                mMapSDK = mMapOptions.getMapSDK();
                mSDKNode = mapSDKFactory.newMapView(context, mMapOptions.getSDKNode());
            } else if (attrs != null && defStyle != 0) {
                mSDKNode = mapSDKFactory.newMapView(context, attrs, defStyle);
            } else if (attrs != null) {
                mSDKNode = mapSDKFactory.newMapView(context, attrs);
            } else {
                mSDKNode = mapSDKFactory.newMapView(context);
            }
        }
        View mapView = (mSDKNode != null) ? mSDKNode.getMapView() : null;
        // A missing factory, or an SDK node without a view, is treated as fatal here rather than
        // leaving an empty container.
        if (null == mapView) {
            throw new NullPointerException("map view is null");
        }
        addView(mapView);
    }

}
