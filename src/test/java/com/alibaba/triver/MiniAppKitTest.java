/*
 * Tests each kit piece alone under Robolectric and asserts on what its fakes recorded: logs, sent
 * requests, callback events and stored values. Each test puts its own fakes into the process-wide
 * RVProxy registry. The gateway test also sets the mtop.answers system property. clearProxies
 * resets all of these after every test so no fake reaches a later test. The real client,
 * scheduler, database proxy, transport service, plugin manager and status updater are driven only
 * through these fakes.
 */
package com.alibaba.triver;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.center.storage.AppInfoDao;
import com.alibaba.triver.center.storage.DbOpenHelper;
import com.alibaba.triver.center.storage.DefDBProxy;
import com.alibaba.triver.inside.impl.MtopProxyImpl;
import com.alibaba.triver.inside.impl.TransportService;
import com.alibaba.triver.inside.impl.TriverCountDispatcher;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.NetworkRequest;
import com.alibaba.triver.kit.api.model.NetworkResponse2;
import com.alibaba.triver.kit.api.model.WindowInfo;
import com.alibaba.triver.permission.settings.StatusItemEntity;
import com.alibaba.triver.permission.settings.StatusUpdater;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;
import com.alibaba.triver.request.appinfo.AppInfoRequestClient;
import com.alibaba.triver.request.appinfo.TriverAppModel;
import com.alibaba.triver.preload.core.IPreloadJob;
import com.alibaba.triver.preload.core.PreloadScheduler;
import com.alibaba.triver.resource.BasicPluginResourceManager;
import com.alibaba.triver.resource.InnerPluginDownloadCallback;
import com.alibaba.triver.resource.PluginResourceDelegate;
import com.alibaba.triver.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mini-app kit's own rules that run without a mini-app container: window settings, preload jobs, app-info rows, downloads, plugins. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppKitTest {

    /**
     * Config fake backed by one mutable map. Both lookups ignore the group, so a test can open or
     * close a setting between two calls just by editing values.
     */
    private static final class MapConfig implements IConfigProxy {
        final Map<String, String> values = new HashMap<>();

        @Override
        public Map<String, String> getConfigsByGroup(String group) {
            return values;
        }

        @Override
        public String getConfigsByGroupAndName(String group, String name) {
            return values.get(name);
        }
    }

    /**
     * Runs after every test and sets each proxy installed by any test in this class back to null.
     * It also drops the answers property, because the registry and system properties outlive a
     * single test in the same JVM.
     */
    @After
    public void clearProxies() {
        RVProxy.set(IConfigProxy.class, null);
        RVProxy.set(RVEnvironmentService.class, null);
        RVProxy.set(IEnvProxy.class, null);
        RVProxy.set(INetworkProxy.class, null);
        RVProxy.set(ITriverCountDispatcherProxy.class, null);
        RVProxy.set(RVMonitor.class, null);
        RVProxy.set(KVStorageProxy.class, null);
        System.clearProperty("mtop.answers");
    }

    @Test
    public void appInfoIsAskedThroughTheGatewayAndAFailureNamesTheMainApp() throws Exception {
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        // Environment fake that has no values of its own and reports a fixed app group.
        RVProxy.set(IEnvProxy.class, new IEnvProxy() {
            @Override
            public String getEnvValue(String key) {
                return null;
            }

            @Override
            public String getAppGroup() {
                return "AliApp";
            }
        });
        RVProxy.set(INetworkProxy.class, new MtopProxyImpl());
        RVProxy.set(ITriverCountDispatcherProxy.class, new TriverCountDispatcher());
        final List<String> errorLogs = new ArrayList<>();
        // Only errorLog records anything, as "event: msg", so the last assertion can check the
        // exact failure log and the number of failure logs.
        RVProxy.set(RVMonitor.class, new RVMonitor() {
            @Override
            public void flowLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext) {
            }

            @Override
            public void errorLog(String event, String msg, String group, String appId, String pageUrl, Map<String, Object> ext) {
                errorLogs.add(event + ": " + msg);
            }

            @Override
            public void performanceLog(String msg, String stage, String appId, String pageUrl, Map<String, String> ext) {
            }

            @Override
            public void performance(String name, Map<String, Object> values) {
            }

            @Override
            public void error(com.alibaba.ariver.app.api.Page node, String code, String subCode, String msg, Map<String, Object> ext, Map<String, Object> track) {
            }
        });
        // The canned gateway answer is a file named after the API plus .json in a temp folder. The
        // mtop.answers property points at that folder, and the assertions expect the network proxy
        // to answer from that file.
        File answers = Files.createTempDirectory("answers").toFile();
        File answer = new File(answers, "mtop.taobao.miniapp.fusion.appinfo.get.json");
        Files.write(answer.toPath(), ("{\"api\":\"mtop.taobao.miniapp.fusion.appinfo.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"result\":[{\"appId\":\"3000001\",\"appVersion\":\"0.1.2\","
                + "\"appInfoModel\":{\"name\":\"Demo\",\"packageUrl\":\"https://example.com/3000001.zip\"}}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.answers", answers.getPath());

        AppRequestParams params = new AppRequestParams();
        // The main request is a pair of app id and app version, the same id and version the canned
        // answer carries.
        params.mainRequest = Pair.create("3000001", "0.1.2");
        List<TriverAppModel> apps = new AppInfoRequestClient().requestAppInfo(params);
        assertEquals(1, apps.size());
        assertTrue(apps.get(0).success);
        assertEquals("3000001", apps.get(0).getAppId());
        assertEquals("Demo", apps.get(0).getAppInfoModel().getName());

        // Deleting the answer file makes the same request fail. The test still expects one model,
        // with success false and error code ANDROID_SYS_NETWORK_ERROR. That model still carries
        // the requested app id in its info model, and exactly one error log is expected.
        assertTrue(answer.delete());
        List<TriverAppModel> failed = new AppInfoRequestClient().requestAppInfo(params);
        assertEquals(1, failed.size());
        assertFalse(failed.get(0).success);
        assertEquals("ANDROID_SYS_NETWORK_ERROR", failed.get(0).errorCode);
        assertEquals("3000001", failed.get(0).getAppInfoModel().getAppId());
        assertEquals(Arrays.asList("Mtop: mtop response data is null"), errorLogs);
    }

    @Test
    public void windowSettingsComeFromTheAppsBundleWithTheirDefaults() {
        Bundle b = new Bundle();
        // 0x00FF00 has a zero alpha byte. The expected titleBarColor is
        // String.valueOf(0xFF00FF00), which is the text "-16711936": the alpha is set to 0xFF and
        // the signed int is kept as decimal text.
        b.putInt("titleBarColor", 0x00FF00);
        // The expected results map "white" to "light". A "false" string hides the bar, and "yes"
        // does not count as true for the logo. Unparsable distance text becomes 0, and any
        // non-empty transparentTitle value here ("always") gives translucent true.
        b.putString("navigationBarTextStyle", "white");
        b.putString("showNavigationBar", "false");
        b.putString("showNavigationBarLogo", "yes");
        b.putString("pullInterceptDistance", "not a number");
        b.putString("transparentTitle", "always");

        WindowInfo info = CommonUtils.convertWindowModel(b);
        assertEquals(String.valueOf(0xFF00FF00), info.titleBarColor);
        assertEquals("light", info.navigationBarTextStyle);
        assertFalse(info.showNavigationBar);
        assertFalse(info.showNavigationBarLogo);
        assertTrue(info.showNavigationBarTitle);
        assertEquals(0, info.pullInterceptDistance);
        assertTrue(info.translucent);

        // A null bundle still yields a WindowInfo holding defaults: no title bar color, and the
        // navigation bar shown.
        WindowInfo empty = CommonUtils.convertWindowModel(null);
        assertNull(empty.titleBarColor);
        assertTrue(empty.showNavigationBar);
    }

    /** A preload job the scheduler makes by its class. */
    public static class GreetingJob implements IPreloadJob<StringBuilder> {
        /**
         * The name identifies the job to the scheduler. preLoad builds its text from both the
         * point and the "app" parameter, so the final string proves both reached the job.
         */
        @Override
        public String getJobName() {
            return "greeting";
        }

        @Override
        public StringBuilder preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {
            return new StringBuilder("ready at " + pointType + " for " + params.get("app"));
        }
    }

    @Test
    public void preloadJobsRunAtTheirPointUnlessTheConfigClosesThePoint() throws Exception {
        MapConfig config = new MapConfig();
        RVProxy.set(IConfigProxy.class, config);
        PreloadScheduler scheduler = PreloadScheduler.getInstance();
        // The scheduler is a singleton, so this registration stays on it for the rest of the JVM's
        // tests.
        scheduler.registerPreLoadJob(PreloadScheduler.PointType.CREATE_APP, GreetingJob.class);

        // The same config object is edited later, so the closed-points setting must be read at
        // each preLoad call rather than once.
        config.values.put("needClosedPreloadSchedulerPoints", "CREATE_APP");
        Map<String, Object> params = new HashMap<>();
        params.put("app", "app-7");
        scheduler.preLoad(PreloadScheduler.PointType.CREATE_APP, params);
        // A 300 ms pause gives a job that did run time to finish. A null result then shows the
        // point was skipped, not merely slow. The same key 1L is used for every lookup.
        Thread.sleep(300);
        assertNull(scheduler.getReadyResult(1L, StringBuilder.class));

        config.values.remove("needClosedPreloadSchedulerPoints");
        scheduler.preLoad(PreloadScheduler.PointType.CREATE_APP, params);
        StringBuilder result = null;
        // The job finishes off the test thread, so this polls up to 50 times at 50 ms, about 2.5 s
        // in all, before giving up.
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(50);
            result = scheduler.getReadyResult(1L, StringBuilder.class);
        }
        assertNotNull(result);
        assertEquals("ready at CREATE_APP for app-7", result.toString());
    }

    @Test
    public void appInfoRowsComeBackByAppIdWithTheirParsedInfo() {
        // The row is inserted straight through DbOpenHelper, so only DefDBProxy's read path is
        // under test.
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        Context context = RuntimeEnvironment.getApplication();
        DbOpenHelper helper = new DbOpenHelper(context);
        ContentValues row = new ContentValues();
        row.put("appId", "3000001");
        row.put("lastUsedTimeStamp", 42L);
        row.put("version", "1.2.0");
        // appInfo is stored as JSON text. The assertions below expect it to come back parsed into
        // a model whose app version is readable.
        row.put("appInfo", "{\"appId\":\"3000001\",\"appVersion\":\"1.2.0\"}");
        row.put("type", "app");
        helper.getWritableDatabase().insert(DbOpenHelper.TABLE, null, row);

        DefDBProxy proxy = new DefDBProxy();
        assertTrue(proxy.isReady());
        // querySQL runs the given SQL and returns rows in a map keyed by appId.
        Map<String, AppInfoDao> rows = proxy.querySQL("SELECT * FROM " + DbOpenHelper.TABLE);
        AppInfoDao dao = rows.get("3000001");
        assertNotNull(dao);
        assertEquals(42L, dao.lastUsedTimeStamp);
        assertEquals("1.2.0", dao.appInfo.getAppVersion());
        assertEquals("app", dao.type);
        // A query that fails, here on an unknown table, is expected to give null rather than
        // throw.
        assertNull(proxy.querySQL("SELECT * FROM no_such_table"));
    }

    @Test
    public void downloadsStayInsideTheirFolder() throws Exception {
        // The source is a local file given as a file: URI, so the download needs no network.
        File dir = Files.createTempDirectory("dl").toFile();
        File source = new File(dir, "package.bin");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("package bytes".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(dir, "saved");
        target.mkdirs();
        final List<String> outcome = new ArrayList<>();
        RVDownloadCallback callback = new RVDownloadCallback() {
            @Override
            public void onFinish(String path) {
                outcome.add("finish " + path);
            }

            @Override
            public void onFailed(String path, int errorCode, String errorMsg) {
                outcome.add("failed " + errorCode);
            }
        };
        RVDownloadRequest request = new RVDownloadRequest();
        request.setDownloadUrl(source.toURI().toString());
        request.setDownloadDir(target.getPath());
        // "../escaped.bin" would resolve to the folder above the target. The expected result is
        // one onFailed call with code 2 and no file written outside the target.
        request.setDownloadFileName("../escaped.bin");
        new TransportService().addDownload(request, callback);
        assertEquals(Arrays.asList("failed 2"), outcome);
        assertFalse(new File(dir, "escaped.bin").exists());

        outcome.clear();
        // The same request is reused with a plain name. onFinish should get the path
        // target/kept.bin, and the file should hold the source bytes unchanged.
        request.setDownloadFileName("kept.bin");
        new TransportService().addDownload(request, callback);
        File kept = new File(target, "kept.bin");
        assertEquals(Arrays.asList("finish " + kept.getPath()), outcome);
        assertEquals("package bytes", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDownloadWhoseFileCannotBeCreatedFails() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        File source = new File(dir, "package.bin");
        Files.write(source.toPath(), "package bytes".getBytes(StandardCharsets.UTF_8));
        // "saved" is created as an empty regular file, so the download dir is not a folder and the
        // output file cannot be made. The expected failure code is 2, the same as for an escaping
        // name.
        File notAFolder = new File(dir, "saved");
        Files.write(notAFolder.toPath(), new byte[0]);
        final List<String> outcome = new ArrayList<>();
        RVDownloadRequest request = new RVDownloadRequest();
        request.setDownloadUrl(source.toURI().toString());
        request.setDownloadDir(notAFolder.getPath());
        request.setDownloadFileName("kept.bin");
        new TransportService().addDownload(request, new RVDownloadCallback() {
            @Override
            public void onFinish(String path) {
                outcome.add("finish " + path);
            }

            @Override
            public void onFailed(String path, int errorCode, String errorMsg) {
                outcome.add("failed " + errorCode);
            }
        });
        assertEquals(Arrays.asList("failed 2"), outcome);
    }

    @Test
    public void aFailingPluginFailsTheWholeDownloadAndInstallListsEachPath() {
        final PluginModel ready = plugin("p-ready");
        final PluginModel broken = plugin("p-broken");
        PluginResourceDelegate delegate = new PluginResourceDelegate() {
            @Override
            public boolean isAvailable(PluginModel plugin) {
                // Comparison is by identity, so only the very `ready` instance counts as
                // available.
                return plugin == ready;
            }

            @Override
            public String downloadApp(PluginModel plugin) {
                return null;
            }

            @Override
            public String downloadAppAsync(PluginModel plugin, InnerPluginDownloadCallback callback) {
                // Each async download fails with 7 and "no network" before returning. Every event
                // is therefore recorded by the time downloadPlugins returns.
                callback.onFailed(plugin, 7, "no network");
                return null;
            }

            @Override
            public String getInstallPath(PluginModel plugin) {
                return "/plugins/" + plugin.getAppId();
            }
        };
        BasicPluginResourceManager manager = new BasicPluginResourceManager(delegate);
        // One unavailable plugin makes the whole list unavailable.
        assertFalse(manager.isAvailable(Arrays.asList(ready, broken)));

        final List<String> events = new ArrayList<>();
        manager.downloadPlugins(Arrays.asList(ready, broken), new PluginDownloadCallback() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onSingleFailed(PluginModel plugin, int errorCode, String errorMsg) {
                events.add("single " + plugin.getAppId() + " " + errorCode + " " + errorMsg);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                events.add("failed " + errorCode + " " + errorMsg);
            }
        });
        // The expected events are a single failure for p-broken only, so the available plugin is
        // not reported. Then comes one overall failure with code 1 and the message "<id> download
        // failed", and there is no success.
        assertEquals(Arrays.asList("single p-broken 7 no network", "failed 1 p-broken download failed"), events);

        final List<String> paths = new ArrayList<>();
        // Install is expected to succeed with one pair per plugin, in list order, including the
        // broken one. Each path is taken from getInstallPath.
        manager.installPlugins(Arrays.asList(ready, broken), new PluginInstallCallback() {
            @Override
            public void onSuccess(List<Pair<PluginModel, String>> installed) {
                for (Pair<PluginModel, String> p : installed) {
                    paths.add(p.first.getAppId() + "=" + p.second);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                paths.add("failed");
            }
        });
        assertEquals(Arrays.asList("p-ready=/plugins/p-ready", "p-broken=/plugins/p-broken"), paths);
    }

    /** The host's key-value storage, kept in a map. */
    private static final class MapStorage implements KVStorageProxy {
        /**
         * Entries are keyed by appId + "/" + key, for example "3000001/key-1token".
         */
        final Map<String, String> values = new HashMap<>();

        @Override
        public void putString(String appId, String key, String value) {
            values.put(appId + "/" + key, value);
        }

        @Override
        public String getString(String appId, String key) {
            return values.get(appId + "/" + key);
        }

        @Override
        public void remove(String appId, String key) {
            values.remove(appId + "/" + key);
        }
    }

    /**
     * The TinyApp fake answers only app id and app key; every other getter gives null or false.
     */
    private static TinyApp tinyApp(final String appId, final String appKey) {
        return new TinyApp() {
            @Override
            public String getAppFrameType() {
                return null;
            }

            @Override
            public boolean isEmbedApp() {
                return false;
            }

            @Override
            public Bundle getSceneParams() {
                return null;
            }

            @Override
            public String getAppId() {
                return appId;
            }

            @Override
            public String getStartUrl() {
                return null;
            }

            @Override
            public String getAppKey() {
                return appKey;
            }

            @Override
            public String getTemplateId() {
                return null;
            }
        };
    }

    /**
     * The scope's app id matches the one tinyApp uses in these tests.
     */
    private static StatusItemEntity scope(String name, boolean granted) {
        StatusItemEntity e = new StatusItemEntity();
        e.appId = "3000001";
        e.scopeName = name;
        e.hasAccess = granted;
        return e;
    }

    @Test
    public void permissionSwitchesGoToTheServerWithTheStoredTokenAndAnExpiredTokenIsDropped() {
        MapStorage storage = new MapStorage();
        RVProxy.set(KVStorageProxy.class, storage);
        final List<NetworkRequest> sent = new ArrayList<>();
        RVProxy.set(INetworkProxy.class, new INetworkProxy() {
            @Override
            public NetworkResponse2 execute(NetworkRequest request) {
                // Fails the test if the updater ever uses the synchronous call.
                throw new AssertionError("the switches are sent asynchronously");
            }

            @Override
            public void executeAsync(NetworkRequest request, RequestListener listener) {
                // Records every request and answers each one with a token-expired failure.
                sent.add(request);
                NetworkResponse2 response = new NetworkResponse2();
                response.errorCode = "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR";
                response.errorMsg = "token expired";
                listener.onFailure(response);
            }
        });
        StatusUpdater updater = new StatusUpdater(tinyApp("3000001", "key-1"));
        // With no stored token, invalidAccessToken returns UNAUTHORIZED_USERINFO_ERROR and sends
        // no request.
        assertEquals(BridgeResponse.UNAUTHORIZED_USERINFO_ERROR, updater.invalidAccessToken());
        assertTrue(sent.isEmpty());

        // The token is looked up under the app key followed by "token". It is stored as JSON
        // holding accessToken.
        storage.putString("3000001", "key-1token", "{\"accessToken\":\"t-9\"}");
        final List<String> results = new ArrayList<>();
        // One scope is granted and one is not. The sent request is expected to use the auth change
        // API with token t-9, and its scopeAuthDiffs should hold only the granted scope.
        updater.update(Arrays.asList(scope("scope.userInfo", true), scope("scope.location", false)),
                new StatusUpdater.Callback() {
                    @Override
                    public void onResult(boolean success, String failMsg) {
                        results.add(success + " " + failMsg);
                    }
                });
        assertEquals(1, sent.size());
        assertEquals("mtop.taobao.miniapp.auth.change", sent.get(0).api);
        assertEquals("t-9", sent.get(0).toMap().get("accessToken"));
        assertEquals("{\"scope.userInfo\":true}", sent.get(0).toMap().get("scopeAuthDiffs"));
        // The token-expired failure reaches the callback as false plus the error message, and the
        // stored token is removed.
        assertEquals(Arrays.asList("false token expired"), results);
        assertNull(storage.getString("3000001", "key-1token"));

        // With a new token stored, turning userInfo off with a null callback is expected to send
        // the token-invalidation API with t-10. The token is removed again.
        storage.putString("3000001", "key-1token", "{\"accessToken\":\"t-10\"}");
        updater.update(Arrays.asList(scope("scope.userInfo", false)), null);
        assertEquals("mtop.taobao.openlink.auth.accesstoken.invalid", sent.get(1).api);
        assertEquals("t-10", sent.get(1).toMap().get("accessToken"));
        assertNull(storage.getString("3000001", "key-1token"));
    }

    @Test
    public void twoFailingPluginsFailTheDownloadOnce() {
        PluginResourceDelegate delegate = new PluginResourceDelegate() {
            @Override public boolean isAvailable(PluginModel plugin) { return false; }
            @Override public String downloadApp(PluginModel plugin) { return null; }
            @Override public String getInstallPath(PluginModel plugin) { return null; }
            @Override
            public String downloadAppAsync(PluginModel plugin, InnerPluginDownloadCallback callback) {
                callback.onFailed(plugin, 7, "no network");
                return null;
            }
        };
        final List<String> events = new ArrayList<>();
        new BasicPluginResourceManager(delegate).downloadPlugins(Arrays.asList(plugin("p-a"), plugin("p-b")),
                new PluginDownloadCallback() {
                    @Override public void onSuccess() { events.add("success"); }
                    // Single failures are ignored here; only the overall outcome is counted.
                    @Override public void onSingleFailed(PluginModel plugin, int errorCode, String errorMsg) { }
                    @Override public void onFailed(int errorCode, String errorMsg) { events.add("failed " + errorMsg); }
                });
        assertEquals(Arrays.asList("failed p-a download failed"), events);
    }

    @Test
    public void aPermissionSwitchFailingWithAPlainTextBodyStillAnswers() {
        MapStorage storage = new MapStorage();
        RVProxy.set(KVStorageProxy.class, storage);
        storage.putString("3000001", "key-1token", "{\"accessToken\":\"t-9\"}");
        RVProxy.set(INetworkProxy.class, new INetworkProxy() {
            @Override
            public NetworkResponse2 execute(NetworkRequest request) {
                throw new AssertionError("the switches are sent asynchronously");
            }

            @Override
            public void executeAsync(NetworkRequest request, RequestListener listener) {
                // The failure carries a plain-text, non-JSON body. The callback must still answer
                // false with the response's errorMsg, "busy".
                NetworkResponse2 response = new NetworkResponse2();
                response.data = "Service Unavailable".getBytes(StandardCharsets.UTF_8);
                response.errorMsg = "busy";
                listener.onFailure(response);
            }
        });
        final List<String> results = new ArrayList<>();
        new StatusUpdater(tinyApp("3000001", "key-1")).update(Arrays.asList(scope("scope.userInfo", true)),
                new StatusUpdater.Callback() {
                    @Override
                    public void onResult(boolean success, String failMsg) {
                        results.add(success + " " + failMsg);
                    }
                });
        assertEquals(Arrays.asList("false busy"), results);
    }

    /**
     * A plugin model with only its app id set.
     */
    private static PluginModel plugin(String id) {
        PluginModel p = new PluginModel();
        p.setAppId(id);
        return p;
    }
}
