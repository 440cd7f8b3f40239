/*
 * Forwards app lifecycle events to the shared map preload manager, but only when the project
 * manifest registers an embed view under the key "map". Start and destroy both check that flag
 * first, then pass the app, an Android context and the app id to the H5MapPreloadManager
 * singleton. Creation is only logged. On start the context falls back to the process-wide one when
 * the app supplies none, while on destroy it is passed as it is and may be null.
 */
package com.alibaba.ariver.commonability.map;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.point.app.AppCreatePoint;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.commonability.map.app.core.H5MapPreloadManager;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;

public class RVMapAppPointExtension implements AppCreatePoint, AppDestroyPoint, AppStartPoint {
    private static final String TAG = "RVMapAppPointExtension";

    /**
     * Lifecycle hooks with no work to do; the extension holds no state beyond its log tag.
     */
    public void onInitialized() {

    }

    public void onFinalized() {

    }

    @Override
    public void onAppCreate(App app) {
        RVLogger.d(TAG, "onAppCreate: "+app.getAppId());
    }

    @Override
    public void onAppStart(App app) {
        if(!isRVMapEnabled()){
            return;
        }
        String appId = app.getAppId();
        RVLogger.d(TAG, "onAppStart: "+appId);

        AppContext appContext = app.getAppContext();
        // A missing app context and a missing Android context are handled the same way: both lead
        // to the process context below.
        Context context = appContext != null ? appContext.getContext() : null;
        if(context == null){
            context = ProcessUtils.getContext();
        }
        H5MapPreloadManager.INSTANCE.onH5ApplicationCreated(app,context,appId);
    }

    @Override
    public void onAppDestroy(App app) {
        if(!isRVMapEnabled()){
            return;
        }

        String appId = app.getAppId();
        RVLogger.d(TAG, "onAppDestroy: "+appId);

        AppContext appContext = app.getAppContext();
        // Unlike onAppStart there is no fallback here, so the preload manager receives null when
        // the app has no context.
        Context context = appContext != null ? appContext.getContext() : null;
        H5MapPreloadManager.INSTANCE.onH5ApplicationDestroyed(app,context,appId);
    }

    /**
     * True only when a manifest exists and its embed-view map contains the key "map". A missing
     * manifest or a missing map gives false, which turns start and destroy into no-ops. The method
     * is protected so that subclasses can replace the check.
     */
    protected boolean isRVMapEnabled(){
        RVManifest manifest = RVInitializer.getProjectManifest();
        if (manifest != null) {
            Map<String, EmbedViewMetaInfo> embedMetaInfos = manifest.getEmbedViews();
            if (embedMetaInfos != null && embedMetaInfos.containsKey("map")) {
                return true;
            }
        }
        return false;
    }
}
