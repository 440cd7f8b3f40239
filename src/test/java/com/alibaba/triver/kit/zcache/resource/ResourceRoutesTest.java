/*
 * Drives TriverResourceManager through the basic install route, using an app whose unpacked
 * package folder already exists on disk. Before each test the environment proxy is registered, and
 * the monitor is replaced by one that records each flow log as event:message. Both are cleared
 * afterwards. The test builds the app and plugin models, creates their folders, installs, then
 * deletes, and checks that both folders and the app's availability are gone.
 */
package com.alibaba.triver.kit.zcache.resource;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.utils.AppFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The mini-app resource router: an app without resource-cache packs goes the basic route, so an unpacked package is
 * installed where it lies, and deleting it removes the package and its plugins' folders.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceRoutesTest {
    /**
     * Flow logs as "event:message" strings. JUnit makes a new instance per test, so entries never
     * carry over between tests.
     */
    private final List<String> flow = new ArrayList<>();

    @Before
    public void proxies() {
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        RVProxy.set(RVMonitor.class, new RVMonitor() {
            @Override public void flowLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext) {
                flow.add(event + ":" + msg);
            }
            // Only flow logs are recorded; the other monitor calls are ignored.
            @Override public void errorLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext) { }
            @Override public void performanceLog(String msg, String stage, String appId, String pageUrl, Map<String, String> ext) { }
            @Override public void performance(String name, Map<String, Object> values) { }
            @Override public void error(com.alibaba.ariver.app.api.Page node, String code, String subCode, String msg, Map<String, Object> ext, Map<String, Object> track) { }
        });
    }

    @After
    public void clearProxies() {
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(RVMonitor.class, null);
    }

    @Test
    public void unpackedAppInstallsInPlaceAndDeletesWithItsPlugins() {
        AppInfoModel info = new AppInfoModel();
        // The folder created below, 3000001-1.0.2, has the name of this package file without .tar
        // and the query string. The install reports that folder as the app's path.
        info.setPackageUrl("https://g.example/pkg/3000001-1.0.2.tar?t=1");
        PluginModel plugin = new PluginModel();
        plugin.setAppId("4000009");
        info.setPlugins(Collections.singletonList(plugin));
        AppModel app = new AppModel();
        app.setAppId("3000001");
        app.setAppInfoModel(info);
        File unpacked = new File(AppFileUtils.getDir(RuntimeEnvironment.getApplication()), "3000001-1.0.2");
        File pluginDir = new File(AppFileUtils.getPluginDir(RuntimeEnvironment.getApplication()), "4000009");
        // The && short-circuits: if the app folder already exists from an earlier run, mkdirs
        // returns false, the plugin folder is never made and the test stops here.
        assertTrue(unpacked.mkdirs() && pluginDir.mkdirs());

        TriverResourceManager router = new TriverResourceManager();
        // The app counts as available while its unpacked folder exists. The same check turns false
        // after deletion.
        assertTrue(router.isAvailable(app));
        String[] installed = new String[1];
        // The result is checked on the next line, so the callback must run before installApp
        // returns. The one-slot array lets the lambda store it.
        router.installApp(app, (success, path) -> installed[0] = success + " " + path);
        assertEquals("true " + unpacked.getAbsolutePath(), installed[0]);
        // The basic route logs this event with the message "use http".
        assertTrue(flow.contains("INSTALL_APP_SUCCESS:use http"));

        // Deletion removes the folder of each plugin listed in the app info, as well as the app's
        // own folder.
        router.deleteDownloadPackage(app);
        assertFalse(unpacked.exists());
        assertFalse(pluginDir.exists());
        assertFalse(router.isAvailable(app));
    }
}
