// Stand-in for the mini-app kit's view of a kernel app as the kit's TinyApp. Values come from the kernel app; with no
// container the app has no page stack, so going to the home page changes nothing.
package com.alibaba.triver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.kit.api.TinyApp;

public class AppAdapter implements TinyApp {
    private final App app;

    public AppAdapter(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }

    /** Pops the app's pages back to its home page; no container keeps pages here. */
    public void popToHome() {
    }

    @Override
    public String getAppFrameType() {
        return app == null ? null : app.getAppType();
    }

    @Override
    public boolean isEmbedApp() {
        return false;
    }

    @Override
    public Bundle getSceneParams() {
        return app == null ? null : app.getSceneParams();
    }

    @Override
    public String getAppId() {
        return app == null ? null : app.getAppId();
    }

    @Override
    public String getStartUrl() {
        return app == null ? null : app.getStartUrl();
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getTemplateId() {
        return null;
    }

    /** The app's name from its start parameters. */
    public String getAppName() {
        android.os.Bundle p = app == null ? null : app.getStartParams();
        return p == null ? null : p.getString("_name");
    }

    /** The app's logo from its start parameters. */
    public String getAppLogo() {
        android.os.Bundle p = app == null ? null : app.getStartParams();
        return p == null ? null : p.getString("_logo");
    }

    /** The app's description from its start parameters. */
    public String getAppDesc() {
        android.os.Bundle p = app == null ? null : app.getStartParams();
        return p == null ? null : p.getString("_desc");
    }
}
