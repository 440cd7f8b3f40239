package com.taobao.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.launcher.LauncherContext;
import com.taobao.windmill.bundle.container.launcher.LauncherJobConfig;
import com.taobao.windmill.bundle.container.launcher.LauncherJobError;
import com.taobao.windmill.bundle.container.launcher.LauncherJobListener;
import com.taobao.windmill.bundle.container.launcher.jobs.AppConfigJob;
import com.taobao.windmill.bundle.container.launcher.jobs.PluginJsJob;
import com.taobao.windmill.bundle.container.loader.AppFileLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The mini-app launcher's jobs in the order the container registers them (app config, then plugin scripts). */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {
    private final FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).create().get();
    private final List<String> errors = new ArrayList<>();
    private final LauncherJobConfig launcher = new LauncherJobConfig(container) {
        @Override
        public synchronized void reportJobError(String jobName, LauncherJobError error) {
            errors.add(jobName + ":" + error.errorCode);
        }
    };

    private static LauncherContext launch(final String appConfig, final String pluginJs) {
        LauncherContext launch = new LauncherContext();
        launch.appCode = new AppCodeModel();
        launch.appCode.appCode = "app1";
        launch.appCode.runMode = RunMode.PREVIEW;
        launch.appInfo = new AppInfoModel();
        launch.fileLoader = new AppFileLoader<Object>() {
            @Override public String loadAppConfig() { return appConfig; }
            @Override public String loadAppConfig(String appName) { return null; }
            @Override public String loadPageJs(String path) { return pluginJs; }
        };
        return launch;
    }

    @Test
    public void theAppConfigIsReadThenAnAppWithoutPluginsStartsNone() {
        final List<String> updates = new ArrayList<>();
        launcher.addJobListener("AppConfig", new LauncherJobListener() {
            @Override public void update(String jobName, LauncherContext context) { updates.add(jobName); }
            @Override public void afterJob(LauncherContext context) {}
        });
        LauncherContext launch = launch("{\"appType\":\"web\",\"useLauncherLoading\":true,"
                + "\"window\":{\"navigationBarTitleText\":\"Shop\"}}", null);

        assertTrue(new AppConfigJob("AppConfig", launcher).execute(container, container, launch));
        assertEquals("web", launch.appConfig.appType);
        assertTrue(launch.useLauncherLoading);
        assertNotNull(launch.manifest);
        assertTrue(((String) container.getLocalStorage("config.json")).contains("Shop"));
        assertEquals("[AppConfigCreateFinish]", updates.toString());

        assertTrue(new PluginJsJob("PluginJs", launcher).execute(container, container, launch));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void aMissingAppConfigOrPluginScriptStopsTheLaunch() {
        assertFalse(new AppConfigJob("AppConfig", launcher).execute(container, container, launch("", null)));

        LauncherContext launch = launch("{\"plugins\":{\"p1\":{\"pluginId\":\"p1\",\"bundlePath\":\"plugin/p1.js\"}}}", null);
        assertTrue(new AppConfigJob("AppConfig", launcher).execute(container, container, launch));
        assertFalse(new PluginJsJob("PluginJs", launcher).execute(container, container, launch));
        assertEquals("[AppConfig:APP_CONFIG_NOT_FOUND, PluginJs:PL_PLUGIN_FILE_LOSE]", errors.toString());
    }
}
