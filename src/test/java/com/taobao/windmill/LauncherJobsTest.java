/*
 * Runs the mini-app launcher's jobs one at a time against the fake container, passing a launch
 * context from job to job. A launcher config subclass records each reported error as job:code, so
 * a test's error list shows which jobs failed, and why, in call order. Launch contexts use an
 * in-memory file loader. For the package job, an app service proxy in the service manager supplies
 * the app info and a temp folder as the downloaded package.
 */
package com.taobao.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherJobError;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.RenderPredictor;
import com.taobao.windmill.bundle.container.launcher.jobs.AppConfigJob;
import com.taobao.windmill.bundle.container.launcher.jobs.AppInstanceJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PackageJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PluginJsJob;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;
import com.taobao.windmill.bundle.container.utils.StorageUtils;
import com.taobao.windmill.service.IWMLAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The mini-app launcher's jobs in the order the container registers them (package, app config, runtime, plugin scripts). */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    private final FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).create().get();
    private final List<String> errors = new ArrayList<>();
    /**
     * Records errors instead of passing them on, as jobName:errorCode, for example
     * AppConfig:APP_CONFIG_NOT_FOUND.
     */
    private final LauncherJobConfig launcher = new LauncherJobConfig(container) {
        @Override
        public synchronized void reportJobError(String jobName, LauncherJobError error) {
            errors.add(jobName + ":" + error.errorCode);
        }
    };

    /**
     * Builds a preview-mode launch for app1 whose loader returns the given config from
     * loadAppConfig() and the given script for any page path; the other loads return null.
     */
    private static LauncherContext launch(final String appConfig, final String pluginJs) {
        LauncherContext launch = new LauncherContext();
        launch.appCode = new AppCodeModel();
        launch.appCode.appCode = "app1";
        launch.appCode.runMode = RunMode.PREVIEW;
        launch.appInfo = new AppInfoModel();
        launch.fileLoader = new AppFileLoader<Object>() {
            @Override public String loadAppInfo() { return null; }
            @Override public String loadAppConfig() { return appConfig; }
            @Override public String loadAppConfig(String appName) { return null; }
            // The same script is returned for every path, so a null pluginJs leaves every plugin
            // file missing.
            @Override public String loadPageJs(String path) { return pluginJs; }
        };
        return launch;
    }

    @Test
    public void theAppConfigIsReadThenAnAppWithoutPluginsStartsNone() {
        final List<String> updates = new ArrayList<>();
        // The listener is registered only for the AppConfig job and records the names of the
        // updates it sends.
        launcher.addJobListener("AppConfig", new LauncherJobListener() {
            @Override public void update(String jobName, LauncherContext context) { updates.add(jobName); }
            @Override public void afterJob(LauncherContext context) {}
        });
        LauncherContext launch = launch("{\"appType\":\"web\",\"useLauncherLoading\":true,"
                + "\"window\":{\"navigationBarTitleText\":\"Shop\"}}", null);

        // The job parses the config into appType, useLauncherLoading and a manifest, and stores
        // the raw text in local storage under config.json.
        assertTrue(new AppConfigJob("AppConfig", launcher).execute(container, container, launch));
        assertEquals("web", launch.appConfig.appType);
        assertTrue(launch.useLauncherLoading);
        assertNotNull(launch.manifest);
        assertTrue(((String) container.getLocalStorage("config.json")).contains("Shop"));
        // One update is sent, named AppConfigCreateFinish rather than after the job.
        assertEquals("[AppConfigCreateFinish]", updates.toString());

        // The config declares no plugins, so the plugin job succeeds without loading any script or
        // reporting an error.
        assertTrue(new PluginJsJob("PluginJs", launcher).execute(container, container, launch));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void aMissingAppConfigOrPluginScriptStopsTheLaunch() {
        // An empty config fails the job and adds the first recorded error.
        assertFalse(new AppConfigJob("AppConfig", launcher).execute(container, container, launch("", null)));

        // Declares one plugin p1 at plugin/p1.js; the loader returns null for its script.
        LauncherContext launch = launch("{\"plugins\":{\"p1\":{\"pluginId\":\"p1\",\"bundlePath\":\"plugin/p1.js\"}}}", null);
        assertTrue(new AppConfigJob("AppConfig", launcher).execute(container, container, launch));
        assertFalse(new PluginJsJob("PluginJs", launcher).execute(container, container, launch));
        // Errors accumulate in call order: the missing config first, then the missing plugin file.
        assertEquals("[AppConfig:APP_CONFIG_NOT_FOUND, PluginJs:PL_PLUGIN_FILE_LOSE]", errors.toString());
    }

    @Test
    public void aRendererUsedOnceDoesNotOutweighTheMainRenderer() throws Exception {
        // Registers the fake container as the current activity before the render records are
        // written through it.
        BundleServiceLocator.getInstance().setActivity(container);
        // One record of a renderer url, used once and stamped with the current time.
        StorageUtils.writeString(container, "renderUrlRecordList", "[{\"renderUrl\":"
                + "\"https://m.example.test/renderer/0.1.80/renderer.html\",\"timeStamp\":" + System.currentTimeMillis() + "}]");
        String main = RenderPredictor.getMainRenderUrl();
        // Measured against that single record, the main render url must still carry the most
        // weight.
        assertEquals(main, RenderPredictor.getInstance().measureMaxWeightUrl(main));
    }

    @Test
    public void theHostsPackageFeedsTheAppConfigAndTheRuntimeNeedsAJsEngine() throws Exception {
        // A temp folder serves as the unpacked package, with an info file giving version 1.0.3 and
        // a config file giving appType webview.
        final File folder = Files.createTempDirectory("miniapp").toFile();
        Files.write(new File(folder, "app.info.json").toPath(), "{\"version\":\"1.0.3\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "app.config.json").toPath(), "{\"appType\":\"webview\"}".getBytes(StandardCharsets.UTF_8));
        // Every proxy call answers with a successful result. getAppCodeInfo carries app info at
        // version 1.0, downLoadApp carries the folder, and other methods carry no data.
        WMLServiceManager.serviceInstances.put(IWMLAppService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IWMLAppService.class}, (proxy, method, args) -> {
                    IWMLAppService.ServiceResult<Object> answer = new IWMLAppService.ServiceResult<>();
                    answer.success = true;
                    if (method.getName().equals("getAppCodeInfo")) {
                        AppInfoModel info = new AppInfoModel();
                        info.appInfo = new AppInfoModel.InfoModel();
                        info.appInfo.appId = "app1";
                        info.appInfo.version = "1.0";
                        answer.data = info;
                    } else if (method.getName().equals("downLoadApp")) {
                        answer.data = folder;
                    }
                    return answer;
                }));
        try {
            LauncherContext launch = new LauncherContext();
            launch.appCode = new AppCodeModel();
            launch.appCode.appCode = "app1";
            // Online mode, so the package job goes through the app service.
            launch.appCode.runMode = RunMode.ONLINE;

            assertTrue(new PackageJob("Package", launcher).execute(container, container, launch));
            // The zip version 1.0.3 comes from the package's info file, not from the 1.0 the
            // service reported.
            assertEquals("1.0.3", launch.appInfo.zipVersion);
            assertTrue(new AppConfigJob("AppConfig", launcher).execute(container, container, launch));
            assertEquals("webview", launch.appConfig.appType);
            // The runtime job fails and reports code -1 under its name.
            assertFalse(new AppInstanceJob("Runtime", launcher).execute(container, container, launch));
            assertEquals("[Runtime:-1]", errors.toString());
        } finally {
            // Removed in finally so a failing assertion cannot leave the proxy in the static
            // service map.
            WMLServiceManager.serviceInstances.remove(IWMLAppService.class);
        }

        // No app service is registered now and the app code has no code string, so the package job
        // has nothing to load.
        LauncherContext noHost = new LauncherContext();
        noHost.appCode = new AppCodeModel();
        noHost.appCode.runMode = RunMode.ONLINE;
        assertFalse(new PackageJob("Package", launcher).execute(container, container, noHost));
        // The list still holds the runtime error from above, followed by the package job's init
        // error.
        assertEquals("[Runtime:-1, Package:AC_WINDMILL_INIT_ERROR]", errors.toString());
    }
}
