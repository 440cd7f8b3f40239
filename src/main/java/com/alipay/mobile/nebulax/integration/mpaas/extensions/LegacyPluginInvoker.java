/*
 * Runs a bridge action through the legacy H5 plugin managers of a node and every ancestor.
 * getTargetList and mockEvent supply the chain and the event, and each returns null for a node
 * that is not an H5CoreNode; interceptEvent and handleEvent then walk the chain in opposite orders
 * and stop at the first manager that returns true.
 */
package com.alipay.mobile.nebulax.integration.mpaas.extensions;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.basebridge.H5BaseBridgeContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Keep
public class LegacyPluginInvoker {
    private static final String TAG = "NebulaX.AriverInt.LegacyPluginInvoker";

    /**
     * Index 0 is the node itself and the last index is its topmost ancestor; callers must check
     * for null before passing the list on, as the loops below call size() on it.
     */
    protected List<H5CoreNode> getTargetList(Node currentNode) {
        if (!(currentNode instanceof H5CoreNode)) {
            RVLogger.d(TAG, "currentNode is not H5CoreNode,dot not intercept. ");
            return null;
        }

        H5CoreNode h5CoreNode = (H5CoreNode) currentNode;
        if (h5CoreNode == null) {
            RVLogger.d(TAG, "h5CoreNode is null");
            return null;
        }

        List<H5CoreNode> targetList = new ArrayList<>();
        while (h5CoreNode != null) {
            targetList.add(h5CoreNode);
            h5CoreNode = h5CoreNode.getParent();
        }
        return targetList;
    }

    protected H5Event mockEvent(Node currentNode, String action, JSONObject params) {
        if (!(currentNode instanceof H5CoreNode)) {
            RVLogger.d(TAG, "currentNode is not H5CoreNode,dot not intercept. ");
            return null;
        }

        H5CoreNode h5CoreNode = (H5CoreNode) currentNode;
        if (h5CoreNode == null) {
            RVLogger.d(TAG, "h5CoreNode is null");
            return null;
        }

        return new H5Event.Builder().action(action).param(params).target(h5CoreNode).build();
    }

    /**
     * Top-down: for node A with parent B and grandparent C the list is [A, B, C], so managers are
     * asked C, B, A and the first true skips the rest.
     */
    protected boolean interceptEvent(H5Event event, List<H5CoreNode> targetList, Set<String> supportClasses) {
        int count = targetList.size();
        EmptyH5BridgeContext emptyContext = new EmptyH5BridgeContext();
        for (int i = count - 1; i >= 0; i--) {
            H5CoreNode target = targetList.get(i);
            if (target.getPluginManager().interceptEvent(event, emptyContext, supportClasses)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bottom-up, the reverse of interceptEvent: with [A, B, C] the order is A, B, C.
     */
    protected boolean handleEvent(H5Event event, List<H5CoreNode> targetList, Set<String> supportClasses) {
        int count = targetList.size();
        EmptyH5BridgeContext emptyContext = new EmptyH5BridgeContext();
        for (int i = 0; i < count; i++) {
            H5CoreNode target = targetList.get(i);
            if (target.getPluginManager().handleEvent(event, emptyContext, supportClasses)) {
                return true;
            }
        }
        return false;
    }

    /**
     * sendBack only logs and returns false, so replies from plugins never reach the caller.
     */
    class EmptyH5BridgeContext extends H5BaseBridgeContext {
        @Override
        public boolean sendBack(JSONObject result, boolean async) {
            RVLogger.d(TAG, "EmptyH5BridgeContext send back " + result);
            return false;
        }
    }
}
