/*
 * Gives the app's pages a bridge action that stores a snapshot string under a page path.
 * saveSnapshot answers INVALID_PARAM when pagePath is empty, without saving anything; otherwise it
 * passes the app, snapshot and path to RVSnapshotUtils and answers SUCCESS. The lifecycle hooks
 * hold no logic.
 */
package com.alibaba.triver.basic.snapshot;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils;

public class SnapshotBridgeExtension implements BridgeExtension {

    private static final String TAG = "AriverAPI:SnapshotBridgeExtension";

    /**
     * The ThreadType annotation asks for this action to run on the IO executor, which suits the
     * storage work in the save call.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IO)
    public BridgeResponse saveSnapshot(@BindingNode(App.class) App app, @BindingParam("snapshot") String snapshot,
                                       @BindingParam("pagePath") String pagePath) {
        BridgeResponse bridgeResponse;
        // Only pagePath is checked; an empty or null snapshot goes to the save call unchanged.
        if (TextUtils.isEmpty(pagePath)) {
            RVLogger.e(TAG, "saveSnapshot pagePath is null");
            bridgeResponse = BridgeResponse.INVALID_PARAM;
        } else {
            // SUCCESS follows as soon as this call returns, since its outcome is not inspected.
            RVSnapshotUtils.saveSnapshot(app, snapshot, pagePath);
            bridgeResponse = BridgeResponse.SUCCESS;
        }
        return bridgeResponse;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
