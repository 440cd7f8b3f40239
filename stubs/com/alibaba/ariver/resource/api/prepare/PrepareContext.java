// Stand-in for the mini-app resource layer's prepare context: the app being prepared, its query, scene parameters,
// the app model found, the update mode chosen, the start parameters and the prepare's record.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

public class PrepareContext {
    public UpdateMode updateMode = UpdateMode.ASYNC;
    private final String appId;
    private final AppInfoQuery appInfoQuery;
    private final Bundle sceneParams;
    private AppModel appModel;

    public PrepareContext(String appId, AppInfoQuery appInfoQuery, Bundle sceneParams) {
        this.appId = appId;
        this.appInfoQuery = appInfoQuery;
        this.sceneParams = sceneParams;
    }

    public String getAppId() {
        return appId;
    }

    public AppInfoQuery getAppInfoQuery() {
        return appInfoQuery;
    }

    public Bundle getSceneParams() {
        return sceneParams;
    }

    public AppModel getAppModel() {
        return appModel;
    }

    public void setAppModel(AppModel appModel) {
        this.appModel = appModel;
        this.originHasAppInfo = appModel != null;
    }

    private final Bundle startParams = new Bundle();
    private final PrepareData prepareData = new PrepareData();
    private long startToken;
    private long timeout;
    private com.alibaba.ariver.app.api.EntryInfo entryInfo;

    /** The parameters the app is started with, filled while preparing. */
    public Bundle getStartParams() {
        return startParams;
    }

    public PrepareData getPrepareData() {
        return prepareData;
    }

    public long getStartToken() {
        return startToken;
    }

    public void setStartToken(long startToken) {
        this.startToken = startToken;
    }

    public long getTimeout() {
        return timeout;
    }

    public com.alibaba.ariver.app.api.EntryInfo getEntryInfo() {
        return entryInfo;
    }

    /** The app's kind (an AppType name), set while preparing; null until then. */
    public String appType;
    /** Whether the installed older package stands in for the app's newer one. */
    public boolean hasDegradePkg;
    private boolean originHasAppInfo;

    /** Takes the app's model found while preparing (as against one given before the prepare). */
    public void setupAppInfo(AppModel appModel) {
        this.appModel = appModel;
    }

    /** Whether the model was given before the prepare began (setAppModel) rather than found by it. */
    public boolean isOriginHasAppInfo() {
        return originHasAppInfo;
    }

    public void setEntryInfo(com.alibaba.ariver.app.api.EntryInfo entryInfo) {
        this.entryInfo = entryInfo;
    }

    /** The start parameters as the app was started with them, read-only; mutable() gives a copy to change. */
    public OriginStartParams getOriginStartParams() {
        return new OriginStartParams(startParams);
    }

    public static final class OriginStartParams {
        private final Bundle params;

        OriginStartParams(Bundle params) {
            this.params = params;
        }

        public Bundle mutable() {
            return new Bundle(params);
        }
    }
}
