/*
 * Adapts the platform-neutral map options interface onto an AMapOptions object held as the SDK
 * node. That object is either created fresh by the no-argument constructor or supplied by the
 * caller. Setters forward each value to the node and return this so calls can be chained, and they
 * do nothing when the node is null. Getters read back from the node and fall back to 0, false or
 * null when it is absent, so callers get defaults rather than an exception. Camera positions cross
 * the boundary wrapped: incoming ones are unwrapped to CameraPosition and outgoing ones are
 * wrapped in CameraPositionImpl.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CameraPositionImpl;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.model.CameraPosition;

public class AMapOptionsImpl extends AMap3DSDKNode<AMapOptions> implements IAMapOptions<AMapOptions> {

    /**
     * Builds a default AMapOptions so a caller can configure options without touching the SDK type
     * directly.
     */
    public AMapOptionsImpl() {
        super(new AMapOptions());
    }

    /**
     * Wraps an existing options object; passing null turns every setter into a no-op and leaves
     * every getter at its fallback value.
     */
    public AMapOptionsImpl(AMapOptions sdkInstance) {
        super(sdkInstance);
    }

    /**
     * Returns this even when nothing was set, so a chain such as logoPosition(...).camera(...)
     * keeps going when the node is null.
     */
    @Override
    public IAMapOptions<AMapOptions> logoPosition(int value) {
        if (mSDKNode != null) {
            mSDKNode.logoPosition(value);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> camera(ICameraPosition icameraPosition) {
        // The camera is applied only when the wrapper actually holds a CameraPosition; a null
        // wrapper, or one backed by some other type, is ignored and the options keep their
        // previous camera.
        if (mSDKNode != null && icameraPosition != null && (icameraPosition.getSDKNode() instanceof CameraPosition)) {
            mSDKNode.camera((CameraPosition) icameraPosition.getSDKNode());
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> scaleControlsEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.scaleControlsEnabled(value);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> zoomControlsEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.zoomControlsEnabled(value);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> compassEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.compassEnabled(value);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> scrollGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.scrollGesturesEnabled(value);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> zoomGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.zoomGesturesEnabled(value);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> tiltGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.tiltGesturesEnabled(value);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> rotateGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.rotateGesturesEnabled(value);
        }
        return this;
    }

    @Override
    public int getLogoPosition() {
        if (mSDKNode != null) {
            return mSDKNode.getLogoPosition();
        }
        // A missing node yields 0, which callers cannot tell apart from a real logo position of 0.
        return 0;
    }

    /**
     * Returns the fixed value 2 without consulting the node, so it works even when the node is
     * null.
     */
    @Override
    public int LOGO_POSITION_BOTTOM_RIGHT() {
        return 2;
    }

    /**
     * Each call builds a new CameraPositionImpl around the node's current camera, so two calls
     * give distinct wrapper objects; null means either no node or no camera on the options.
     */
    @Override
    public ICameraPosition getCamera() {
        if (mSDKNode != null) {
            CameraPosition position = mSDKNode.getCamera();
            if (position != null) {
                return new CameraPositionImpl(position);
            }
        }
        return null;
    }

    /**
     * This getter and the boolean getters after it report false when the node is null, so a
     * missing node reads as every control and gesture being disabled.
     */
    @Override
    public boolean getScaleControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getScaleControlsEnabled();
        }
        return false;
    }

    @Override
    public boolean getZoomControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getZoomControlsEnabled();
        }
        return false;
    }

    @Override
    public boolean getCompassEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getCompassEnabled();
        }
        return false;
    }

    @Override
    public boolean getScrollGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getScrollGesturesEnabled();
        }
        return false;
    }

    @Override
    public boolean getZoomGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getZoomGesturesEnabled();
        }
        return false;
    }

    @Override
    public boolean getTiltGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getTiltGesturesEnabled();
        }
        return false;
    }

    @Override
    public boolean getRotateGesturesEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.getRotateGesturesEnabled();
        }
        return false;
    }
}
