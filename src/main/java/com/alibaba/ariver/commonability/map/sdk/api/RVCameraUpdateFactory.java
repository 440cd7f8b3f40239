/*
 * Builds camera updates for whichever map SDK a value belongs to. Each method resolves the SDK
 * factory from its argument's context, asks that factory's camera update factory for an
 * SDK-specific update built from the argument's unwrapped node, and wraps the result in an
 * RVCameraUpdate. Methods that take only numbers receive the SDK context explicitly. When no
 * factory is registered, or the factory returns null, each method returns null instead of
 * throwing, so callers must check the result.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class RVCameraUpdateFactory {

    /**
     * Returns null when MapSDKManager has no factory for the context, and every public method
     * relies on that null to short-circuit.
     */
    private static ICameraUpdateFactory getCameraUpdateFactory(MapSDKContext sdkContext) {
        IMapSDKFactory mapSDKFactory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        return (mapSDKFactory != null) ? mapSDKFactory.staticCameraUpdateFactory() : null;
    }

    /**
     * The RVLatLng doubles as the SDK context, so the update is built by the same SDK that the
     * coordinate is tied to. The zoom is passed through unchanged.
     */
    public static RVCameraUpdate newLatLngZoom(RVLatLng latLng, float zoom) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(latLng);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ? cameraUpdateFactory
            .newLatLngZoom(latLng.getSDKNode(), zoom) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }

    /**
     * The four ints are forwarded unchanged as the left, top, right and bottom arguments of the
     * SDK call.
     */
    public static RVCameraUpdate newLatLngBoundsRect(RVLatLngBounds latLngBounds, int left, int top, int right,
                                                     int bottom) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(latLngBounds);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ? cameraUpdateFactory
            .newLatLngBoundsRect(latLngBounds.getSDKNode(), left, top, right, bottom) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }

    /**
     * Needs an explicit context because a bare zoom level carries no SDK. For example, zoomTo(ctx,
     * 16f) yields an update only if ctx maps to a registered factory.
     */
    public static RVCameraUpdate zoomTo(MapSDKContext sdkContext, float zoom) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(sdkContext);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ? cameraUpdateFactory.zoomTo(zoom) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }

    /**
     * Takes a single padding value, unlike newLatLngBoundsRect, which takes one value per side.
     */
    public static RVCameraUpdate newLatLngBounds(RVLatLngBounds latLngBounds, int padding) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(latLngBounds);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ?
            cameraUpdateFactory.newLatLngBounds(latLngBounds.getSDKNode(), padding) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }

    public static RVCameraUpdate changeLatLng(RVLatLng latLng) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(latLng);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ? cameraUpdateFactory
            .changeLatLng(latLng.getSDKNode()) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }

    public static RVCameraUpdate newLatLng(RVLatLng latLng) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(latLng);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ? cameraUpdateFactory
            .newLatLng(latLng.getSDKNode()) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }

    /**
     * Follows the same pattern as zoomTo: tilt here, and bearing below, come with an explicit
     * context and are passed through unmodified.
     */
    public static RVCameraUpdate changeTilt(MapSDKContext sdkContext, float tilt) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(sdkContext);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ?
            cameraUpdateFactory.changeTilt(tilt) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }

    public static RVCameraUpdate changeBearing(MapSDKContext sdkContext, float bearing) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(sdkContext);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ?
            cameraUpdateFactory.changeBearing(bearing) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }

    /**
     * The context is taken from the camera position itself, so the factory resolved is the one for
     * the SDK that position is tied to.
     */
    public static RVCameraUpdate newCameraPosition(RVCameraPosition cameraPosition) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(cameraPosition);
        ICameraUpdate cameraUpdate = (cameraUpdateFactory != null) ? cameraUpdateFactory
            .newCameraPosition(cameraPosition.getSDKNode()) : null;
        return (cameraUpdate != null) ? new RVCameraUpdate(cameraUpdate) : null;
    }


}
