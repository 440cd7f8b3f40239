/*
 * Fires the update SDK's developer hooks for both kits: broadcast receivers, intent services and
 * the JS bridge plugin. It then checks their side effects. A local HTTP server answers the test
 * platform's data path, and anet.base points the SDK at it. setUp clears the data source cache so
 * each assertion sees only its own answer. The hooks finish off the test thread, so await polls a
 * condition while draining the main looper. Results are read from the data source, the APK update
 * task, the bundle update steps, shared preferences and files under the app's external dynamic
 * folder.
 */
package com.taobao.update.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.jsbridge.WVResult;

import com.sun.net.httpserver.HttpServer;
import com.taobao.update.apk.ApkUpdateTask;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.FrameworkContext;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.utils.UpdateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The update SDK's developer hooks (both kits): broadcasts, the test service and the JS bridge, as a developer fires them. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTestHooksTest {
    /**
     * Robolectric's application, fetched again in setUp for each test.
     */
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the last update info so the null checks and the awaits start from nothing.
        UpdateDataSource.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        System.clearProperty("anet.base");
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(int status, String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Only this path is answered; any other request gets the JDK server's default not-found
        // reply.
        server.createContext("/rpc/apatch/get_data_via_id.json", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("anet.base", "http://localhost:" + server.getAddress().getPort());
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds, draining the main looper on
     * each round. It returns without failing when time runs out, leaving the assertions after it
     * to report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last drain runs whatever was posted in the round that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patchBroadcastHandsTheTestPlatformsAnswerOverAsThisVersionsUpdate() throws Exception {
        serve(200, "{\"version\":\"5.11.8.8\",\"patch\":\"434\"}");
        app.sendBroadcast(new Intent(app, AndFixTestReceiver.class));
        await(() -> UpdateDataSource.getInstance().getLastUpdateInfo() != null);
        assertEquals("{\"version\":\"" + UpdateUtils.getVersionName() + "\",\"patch\":\"434\"}",
                UpdateDataSource.getInstance().getLastUpdateInfo());
    }

    @Test
    public void patchBroadcastOfTheSecondKitHandsNothingOverWhenThePlatformFails() throws Exception {
        serve(500, "busy");
        app.sendBroadcast(new Intent(app, com.tmall.update.test.AndFixTestReceiver.class));
        // Nothing is expected to become non-null here, so a fixed wait stands in for await before
        // checking that nothing arrived.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UpdateDataSource.getInstance().getLastUpdateInfo());
    }

    @Test
    public void apkBroadcastsHandTheirTestUpdateToTheUpdateTask() throws Exception {
        app.sendBroadcast(new Intent(app, ApkTestReceiver.class));
        // Waits until the first kit's receiver has handed an update to the task; no server is
        // started for this test.
        await(() -> ApkUpdateTask.getLastUpdate() != null);
        assertEquals("5.11.6", ApkUpdateTask.getLastUpdate().version);
        app.sendBroadcast(new Intent(app, com.tmall.update.test.ApkTestReceiver.class));
        // Waits on the second kit's version rather than on non-null, because the first broadcast's
        // update is still in place.
        await(() -> "99.99.99".equals(ApkUpdateTask.getLastUpdate().version));
        // The second kit's update must carry this exact size as a long.
        assertEquals(65256283L, ApkUpdateTask.getLastUpdate().size);
    }

    @Test
    public void moduleBroadcastRecordsTheFailedRunInTheResultFile() throws Exception {
        // The run writes its step results to this file under dynamic in the external files folder;
        // its appearing is taken as the end of the run.
        File result = new File(new File(app.getExternalFilesDir(null), "dynamic"), "dynamic_result_temp.txt");
        app.sendBroadcast(new Intent(app, DynamicTestReceiver.class));
        await(result::exists);
        // The receiver is expected to set dynamic_test_key in the dynamic_test preferences.
        assertTrue(app.getSharedPreferences("dynamic_test", 0).getBoolean("dynamic_test_key", false));
        assertFalse(BundleUpdateStep.STEP7.isSuccess());
        assertEquals("动态部署不成功", BundleUpdateStep.STEP7.getMsg());
        // The file's text must name the failed STEP7.
        assertTrue(new String(java.nio.file.Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8).contains("STEP7"));
    }

    @Test
    public void testServiceWithNoPendingVersionRunsTheCurrentUpdateAndRecordsTheFailedQuery() throws Exception {
        File result = new File(new File(app.getExternalFilesDir(null), "dynamic"), "dynamic_result_temp.txt");
        // Robolectric creates the service and starts one command with flags 0 and start id 1.
        Robolectric.buildIntentService(DynamicTestService.class, new Intent(app, DynamicTestService.class))
                .create().startCommand(0, 1);
        await(result::exists);
        // The toast must announce the dynamic update with the test platform's bundle query address
        // as its prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("开始动态更新，http://mtl.example/rpc/dynamicBundle/"));
        // The query step fails with its fixed message, and the step after it fails as well.
        assertFalse(BundleUpdateStep.STEP0.isSuccess());
        assertEquals("Mtop更新接口检查失败", BundleUpdateStep.STEP0.getMsg());
        assertFalse(BundleUpdateStep.STEP1.isSuccess());
    }

    @Test
    public void secondKitsTestServiceUpdatesToThePendingVersionAndDropsIt() throws Exception {
        // Seeds one pending version; commit writes synchronously, so the service sees it when it
        // starts.
        app.getSharedPreferences("onlineVersions", 0).edit()
                .putStringSet("versions", new HashSet<>(Collections.singleton("7.10.10"))).commit();
        // The restart marker under the external dynamic folder shows that the update ran to its
        // restart point.
        File restart = new File(new File(app.getExternalFilesDir(null), "dynamic"), "restart");
        Robolectric.buildIntentService(com.tmall.update.test.DynamicTestService.class,
                new Intent(app, com.tmall.update.test.DynamicTestService.class)).create().startCommand(0, 1);
        await(restart::exists);
        assertTrue(restart.exists());
        // Waits until the pending version has been dropped from the stored set.
        await(() -> app.getSharedPreferences("onlineVersions", 0).getStringSet("versions", null).isEmpty());
        assertTrue(app.getSharedPreferences("onlineVersions", 0).getStringSet("versions", null).isEmpty());
    }

    /**
     * Calls one plugin action through the JS bridge with empty JSON params. Returns whatever the
     * success or failure callback set, or null if neither ran before exCallMethod returned.
     */
    private static String call(String plugin, String action) {
        WVCallMethodContext method = new WVCallMethodContext();
        method.objectName = plugin;
        method.methodName = action;
        method.params = "{}";
        AtomicReference<String> answer = new AtomicReference<>();
        // Both callbacks write the same reference, so the returned text, not which callback ran,
        // tells success from failure.
        WVJsBridge.getInstance().exCallMethod(new WVPluginEntryManager(RuntimeEnvironment.getApplication(), null),
                method, answer::set, answer::set);
        return answer.get();
    }

    @Test
    public void jsBridgeFailsAnActionItDoesNotHandle() {
        JSDynamicBridge.init();
        // String.valueOf turns a null answer into "null", so the check fails instead of throwing.
        assertTrue(String.valueOf(call("JSDynamicBridge", "testDynamic")).contains(WVResult.NO_METHOD));
        // The second kit's bridge is registered under the same plugin name and must refuse the
        // same action.
        com.tmall.update.test.JSDynamicBridge.init();
        assertTrue(String.valueOf(call("JSDynamicBridge", "testDynamic")).contains(WVResult.NO_METHOD));
    }

    @Test
    public void jsBridgeTellsWhetherAModuleUpdateIsInstalled() throws Exception {
        JSDynamicBridge.init();
        // With the static success flag false, the bridge must answer with its no-update text.
        FrameworkContext.sBundleUpdateSuccess = false;
        assertTrue(call("JSDynamicBridge", "getDynamicInfo").contains("no update!"));

        com.tmall.update.test.JSDynamicBridge.init();
        // The baseline file read by the second kit's bridge sits at bundleBaseline/baselineInfo in
        // the app's files folder.
        File dir = new File(FrameworkContext.getContext().getFilesDir(), "bundleBaseline");
        dir.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "baselineInfo")))) {
            out.writeUTF("7.10.10");
            out.writeInt(3);
            out.writeUTF("7.10.10.1");
            out.writeUTF(" (test)");
        }
        // The flag is static, so the finally block resets it and it cannot leak into other tests.
        FrameworkContext.sBundleUpdateSuccess = true;
        try {
            assertTrue(call("JSDynamicBridge", "getDynamicInfo")
                    .contains("update done......baseVersion:7.10.10--DynamicVersion:7.10.10.1 (test)"));
        } finally {
            FrameworkContext.sBundleUpdateSuccess = false;
        }
    }
}
