/*
 * Wraps an SDK ground overlay node and forwards removal, image and visibility calls to it; each
 * call does nothing when the node is null.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVGroundOverlay extends RVMapSDKNode<IGroundOverlay> {

    private static final String TAG = "RVGroundOverlay";

    public RVGroundOverlay(IGroundOverlay sdkNode) {
        super(sdkNode, sdkNode);
        if (null == mSDKNode) {
            RVLogger.w(TAG, "sdk node is null");
        }
    }

    public void remove() {
        if (null != mSDKNode) {
            mSDKNode.remove();
        }
    }

    public void setImage(RVBitmapDescriptor image) {
        // A null image is ignored, so the overlay keeps its current image.
        if (null != mSDKNode && image != null) {
            mSDKNode.setImage(image.getSDKNode());
        }
    }

    public void setVisible(boolean visible) {
        if (null != mSDKNode) {
            mSDKNode.setVisible(visible);
        }
    }

    public boolean isVisible() {
        // Without a node the overlay reports itself hidden.
        return (null != mSDKNode) ? mSDKNode.isVisible() : false;
    }
}
