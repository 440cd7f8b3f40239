// Stand-in for the mini-app resource layer's app-update request: the app, the wanted version, whether to
// skip the update interval, and extra values.
package com.alibaba.ariver.resource.api.appinfo;

import android.os.Bundle;

public class UpdateAppParam {
    private final String appId;
    private final String version;
    private boolean force;
    private Bundle extras;

    public UpdateAppParam(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }

    public String getAppId() { return appId; }
    public String getVersion() { return version; }
    public boolean isForce() { return force; }
    public void setForce(boolean force) { this.force = force; }
    public Bundle getExtras() { return extras; }
    public void setExtras(Bundle extras) { this.extras = extras; }

    // The resource JS API's calls: the update mode and the apps asked for with their versions.
    private com.alibaba.ariver.resource.api.prepare.UpdateMode updateMode;
    private java.util.Map<String, String> requestApps;

    public com.alibaba.ariver.resource.api.prepare.UpdateMode getUpdateMode() { return updateMode; }
    public void setUpdateMode(com.alibaba.ariver.resource.api.prepare.UpdateMode mode) { this.updateMode = mode; }
    public java.util.Map<String, String> getRequestApps() { return requestApps; }
    public void setRequestApps(java.util.Map<String, String> apps) { this.requestApps = apps; }
}
