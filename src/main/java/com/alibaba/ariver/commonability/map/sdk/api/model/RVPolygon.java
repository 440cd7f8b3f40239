/*
 * Wraps an SDK polygon node and forwards removal and visibility to it. When the node is null,
 * which is logged at construction, remove and setVisible do nothing and isVisible reports false.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVPolygon extends RVMapSDKNode<IPolygon> {

    private static final String TAG = "RVPolygon";

    public RVPolygon(IPolygon sdkNode) {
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

    public void setVisible(boolean visible) {
        if (null != mSDKNode) {
            mSDKNode.setVisible(visible);
        }
    }

    public boolean isVisible() {
        return (null != mSDKNode) ? mSDKNode.isVisible() : false;
    }
}
