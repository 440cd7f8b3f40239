package com.alibaba.ariver.jsapi;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.jsapi.resource.ResourceJsApiBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The mini-app resource JS APIs, called as the bridge calls them: an app's check, and a resource package's binding. */
@RunWith(RobolectricTestRunner.class)
public class ResourceJsApiTest {

    @After
    public void forget() {
        RVProxy.set(RVAppInfoManager.class, null);
    }

    @Test
    public void anUnknownAppOrPackageIsReportedMissing() {
        ResourceJsApiBridgeExtension bridge = new ResourceJsApiBridgeExtension();
        // No app id is a bad parameter (2); with no app-info manager the check cannot run (10).
        assertEquals(2, bridge.checkApp("", null).getIntValue("error"));
        assertEquals(10, bridge.checkApp("3000000002", null).getIntValue("error"));

        RVProxy.set(RVAppInfoManager.class, new RVAppInfoManager() {
            @Override public AppModel getAppModel(AppInfoQuery query) { return null; }
            @Override public AppInfoModel getAppInfoModel(AppInfoQuery query) { return null; }
            @Override public long getLastUpdateTime(String appId) { return 0; }
            @Override public void refreshUpdateTime(String appId, long offset) { }
            @Override public String findUrlMappedAppId(String url) { return null; }
        });
        assertEquals("could not find appModel!", bridge.checkApp("3000000002", null).getString("error"));

        // A resource package that no updater or pool has: its binding answers that the package is missing.
        App app = new App() {
            @Override public String getAppId() { return "3000000002"; }
            @Override public Page getActivePage() { return null; }
        };
        BridgeResponse bound = bridge.addPkgRes(app, "3000000099");
        assertEquals(10, bound.get().getIntValue("error"));
        assertEquals("resourcePackage == null", bound.get().getString("errorMessage"));
    }
}
