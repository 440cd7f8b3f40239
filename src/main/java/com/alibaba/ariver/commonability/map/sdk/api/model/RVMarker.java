/*
 * Wraps an SDK marker node and forwards info-window, icon, position, text, rotation, animation,
 * z-index and lifecycle calls to it. Each method checks the node first. With no node, setters do
 * nothing and getters return a neutral default: null, false, 0 or a 0,0 position. Wrapper
 * arguments such as icons, positions and animations are unwrapped with getSDKNode before
 * forwarding, and a null wrapper argument is skipped.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.RVAnimation;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

public class RVMarker extends RVMapSDKNode<IMarker> {

    private static final String TAG = "RVMarker";

    public RVMarker(IMarker sdkNode) {
        super(sdkNode, sdkNode);
        // A null node is only logged; the wrapper stays usable, and all later calls fall back to
        // the defaults.
        if (null == mSDKNode) {
            RVLogger.w(TAG, "sdk node is null");
        }
    }

    public Object getObject() {
        return (null != mSDKNode) ? mSDKNode.getObject() : null;
    }

    public boolean isInfoWindowShown() {
        return (null != mSDKNode) ? mSDKNode.isInfoWindowShown() : false;
    }

    public void showInfoWindow() {
        if (null != mSDKNode) {
            mSDKNode.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (null != mSDKNode) {
            mSDKNode.hideInfoWindow();
        }
    }

    public void setIcon(RVBitmapDescriptor icon) {
        if (null != mSDKNode && icon != null) {
            mSDKNode.setIcon(icon.getSDKNode());
        }
    }

    public RVLatLng getPosition() {
        if (null != mSDKNode) {
            ILatLng latLng = mSDKNode.getPosition();
            // A missing SDK position and a missing node both yield a new 0,0 RVLatLng instead of
            // null, so callers never get null but cannot tell an unset position from a real 0,0.
            return (null != latLng) ? new RVLatLng(latLng) : new RVLatLng(this, 0, 0);
        }
        return new RVLatLng(this, 0, 0);
    }

    public String getTitle() {
        return (null != mSDKNode) ? mSDKNode.getTitle() : null;
    }

    public String getSnippet() {
        return (null != mSDKNode) ? mSDKNode.getSnippet() : null;
    }

    public void setVisible(boolean visible) {
        if (null != mSDKNode) {
            mSDKNode.setVisible(visible);
        }
    }

    public void setTitle(String title) {
        if (null != mSDKNode) {
            mSDKNode.setTitle(title);
        }
    }

    public void setSnippet(String snippet) {
        if (null != mSDKNode) {
            mSDKNode.setSnippet(snippet);
        }
    }

    public void setRotateAngle(float rotateAngle) {
        if (null != mSDKNode) {
            mSDKNode.setRotateAngle(rotateAngle);
        }
    }

    public float getRotateAngle() {
        // 0 comes back both for a missing node and for a real zero angle.
        return (null != mSDKNode) ? mSDKNode.getRotateAngle() : 0;
    }

    public void setObject(Object object) {
        if (null != mSDKNode) {
            mSDKNode.setObject(object);
        }
    }

    /**
     * Builds a fresh list on every call, so changes to the returned list do not reach the marker.
     */
    public ArrayList<RVBitmapDescriptor> getIcons() {
        return initFromBitmapDescriptor();
    }

    private ArrayList<RVBitmapDescriptor> initFromBitmapDescriptor() {
        ArrayList<RVBitmapDescriptor> arrayList = new ArrayList<>();
        if (null != mSDKNode) {
            List<IBitmapDescriptor> iBitmapDescriptors = mSDKNode.getIcons();
            // Null or empty SDK lists and null entries are skipped, and the result is empty rather
            // than null; for example, an SDK list [a, null, b] gives two wrappers.
            if (null != iBitmapDescriptors && iBitmapDescriptors.size() != 0) {
                for (IBitmapDescriptor bitmapDescriptor : iBitmapDescriptors) {
                    if (null != bitmapDescriptor) {
                        arrayList.add(new RVBitmapDescriptor(bitmapDescriptor));
                    }
                }
            }
        }

        return arrayList;
    }

    @Override
    public boolean equals(Object other) {
        if (null != mSDKNode) {
            mSDKNode.equals(other);
        }
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        return (null != mSDKNode) ? mSDKNode.hashCode() : super.hashCode();
    }

    public boolean isVisible() {
        return (null != mSDKNode) ? mSDKNode.isVisible() : false;
    }

    public void setPosition(RVLatLng position) {
        if (null != mSDKNode && position != null) {
            mSDKNode.setPosition(position.getSDKNode());
        }
    }

    public void setPositionByPixels(int x, int y) {
        if (null != mSDKNode) {
            mSDKNode.setPositionByPixels(x, y);
        }
    }

    public String getId() {
        return (null != mSDKNode) ? mSDKNode.getId() : null;
    }

    public void remove() {
        if (null != mSDKNode) {
            mSDKNode.remove();
        }
    }

    /**
     * The wrapper tracks neither remove nor destroy, so calls made after them are still forwarded
     * to the SDK node.
     */
    public void destroy() {
        if (null != mSDKNode) {
            mSDKNode.destroy();
        }
    }

    public void setAnimation(RVAnimation<? extends IAnimation> anim) {
        // A null animation is ignored and any earlier one stays set; startAnimation is forwarded
        // whether or not one was set.
        if (null != mSDKNode && anim != null) {
            mSDKNode.setAnimation(anim.getSDKNode());
        }
    }

    public void startAnimation() {
        if (null != mSDKNode) {
            mSDKNode.startAnimation();
        }
    }

    public void setFlat(boolean flat) {
        if (null != mSDKNode) {
            mSDKNode.setFlat(flat);
        }
    }

    public float getZIndex() {
        return (null != mSDKNode) ? mSDKNode.getZIndex() : 0;
    }

    public void setZIndex(float zIndex) {
        if (null != mSDKNode) {
            mSDKNode.setZIndex(zIndex);
        }
    }
}
