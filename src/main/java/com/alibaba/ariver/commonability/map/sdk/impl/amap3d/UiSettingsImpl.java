/*
 * Adapts an AMap UiSettings object, passed to the constructor, to the IUiSettings interface. Each
 * setter forwards its value to the settings object and does nothing when that object is null. The
 * four getters read the current state back and return false when there is no settings object. As a
 * result, an absent object looks like every control being disabled.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IUiSettings;
import com.amap.api.maps.UiSettings;

public class UiSettingsImpl extends AMap3DSDKNode<UiSettings> implements IUiSettings<UiSettings> {

    /**
     * settings may be null; the wrapper then accepts every call without effect.
     */
    public UiSettingsImpl(UiSettings settings) {
        super(settings);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setMyLocationButtonEnabled(value);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setZoomControlsEnabled(value);
        }
    }

    @Override
    public void setScaleControlsEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setScaleControlsEnabled(value);
        }
    }

    @Override
    public void setCompassEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setCompassEnabled(value);
        }
    }

    /**
     * The flag goes to the SDK unchanged; how zooming is anchored is decided there, not here.
     */
    @Override
    public void setZoomInByScreenCenter(boolean b) {
        if (mSDKNode != null) {
            mSDKNode.setZoomInByScreenCenter(b);
        }
    }

    /**
     * The int reaches the SDK unchecked, so its valid values are those of
     * UiSettings.setLogoPosition.
     */
    @Override
    public void setLogoPosition(int value) {
        if (mSDKNode != null) {
            mSDKNode.setLogoPosition(value);
        }
    }

    @Override
    public void setRotateGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setRotateGesturesEnabled(value);
        }
    }

    @Override
    public void setTiltGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setTiltGesturesEnabled(value);
        }
    }

    @Override
    public void setZoomGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setZoomGesturesEnabled(value);
        }
    }

    @Override
    public void setScrollGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setScrollGesturesEnabled(value);
        }
    }

    @Override
    public void setGestureScaleByMapCenter(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setGestureScaleByMapCenter(value);
        }
    }

    /**
     * A single call toggles the gestures as a group in the SDK, whereas the individual gesture
     * setters above change them one at a time.
     */
    @Override
    public void setAllGesturesEnabled(boolean value) {
        if (mSDKNode != null) {
            mSDKNode.setAllGesturesEnabled(value);
        }
    }

    /**
     * x and y are forwarded without bounds checks.
     */
    @Override
    public void setLogoCenter(int x, int y) {
        if (mSDKNode != null) {
            mSDKNode.setLogoCenter(x, y);
        }
    }

    /**
     * Returns false for a null settings object, which cannot be told apart from a control that is
     * really off; the three getters below follow the same rule.
     */
    @Override
    public boolean isScaleControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isScaleControlsEnabled();
        }
        return false;
    }

    @Override
    public boolean isZoomControlsEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isZoomControlsEnabled();
        }
        return false;
    }

    @Override
    public boolean isCompassEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isCompassEnabled();
        }
        return false;
    }

    @Override
    public boolean isMyLocationButtonEnabled() {
        if (mSDKNode != null) {
            return mSDKNode.isMyLocationButtonEnabled();
        }
        return false;
    }
}
