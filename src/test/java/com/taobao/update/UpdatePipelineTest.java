/*
 * Drives the update SDK's entry points against a local JDK HTTP server. A network test starts a
 * server on a free port and points the SDK at it through the anet.base system property. It then
 * checks what reached the update data source or the runtime's last state. The property and the
 * server outlive a test, so tearDown clears the property and stops any server. The toast test
 * drains the main looper after each call so posted toasts exist before they are read.
 */
package com.taobao.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.update.adapter.impl.UpdateLifeCycleImpl;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.BundleDownLoadManager;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.BundleInstallFlowController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The update SDK's hand-started update (a scanned address) and its light-APK module install. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePipelineTest {
    /**
     * Set by serve for the current test and left null in tests that never call it, which is why
     * tearDown checks it before stopping.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Cleared so that a later test that does not call serve is not sent to a port whose server
        // has been stopped.
        System.clearProperty("anet.base");
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for exchanges still open.
            server.stop(0);
        }
    }

    /**
     * Answers only the /update/scan.json path with the given status and body. The scanned
     * addresses in the tests name another host, so the assertions rely on the SDK sending that
     * path to the base address set below.
     */
    private void serve(int status, String body) throws Exception {
        // Port 0 makes the system pick a free port, which is read back through getAddress when
        // anet.base is set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext("/update/scan.json", exchange -> {
            // With the empty 404 body, bytes.length is 0, which the JDK server takes as a chunked
            // body of any length rather than a fixed empty one. Closing the stream without writing
            // ends it.
            exchange.sendResponseHeaders(status, bytes.length);
            // Closing the response stream through try-with-resources completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("anet.base", "http://localhost:" + server.getAddress().getPort());
    }

    @Test
    public void aScannedAddressHandsItsAnswerToTheUpdateSource() throws Exception {
        // Cleared so that an answer left by an earlier test cannot satisfy the assertion below.
        UpdateDataSource.getInstance().clearCache();
        serve(200, "{\"data\":{\"hasUpdate\":true}}");
        new UpdateLifeCycleImpl().doUpdate("http://update.example/update/scan.json", true);
        // The body the server returned is expected verbatim as the data source's last update info.
        assertEquals("{\"data\":{\"hasUpdate\":true}}", UpdateDataSource.getInstance().getLastUpdateInfo());
    }

    @Test
    public void aScannedAddressWithNoAnswerReportsTheFailedRequest() throws Exception {
        serve(404, "");
        new UpdateLifeCycleImpl().doUpdate("http://update.example/update/scan.json", true);
        // The recorded state joins a request prefix, a fixed failure message and the scanned
        // address as passed, not the local base address.
        assertEquals("request: 获取接口数据失败，http://update.example/update/scan.json", UpdateRuntime.getLastState());
    }

    @Test
    public void onlyACheckTheUserStartedSaysThereIsNoUpdate() {
        // With null update data and false, no toast is expected. The same call with true below
        // must show the no-update notice string.
        new UpdateLifeCycleImpl().doApkUpdate(null, false);
        // Runs whatever the call posted to the main looper, so a toast would be visible to the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        new UpdateLifeCycleImpl().doApkUpdate(null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.taobao.update.sdk.R.string.notice_noupdate),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aModuleNotInTheListingIsNeitherFetchedNorInstalled() {
        // An AtomicReference lets the anonymous listener hand its message out, because a captured
        // local must be effectively final.
        AtomicReference<String> failure = new AtomicReference<>();
        BundleDownLoadManager.obtain().fetchRemoteBundle("com.example.module", new BundleDownLoadManager.RequestListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String msg) {
                failure.set(msg);
            }

            @Override
            public void onProgressUpdate(Integer progress) {
            }
        });
        // Read right after fetchRemoteBundle returns, so the test expects the failure for a module
        // missing from the listing to be delivered synchronously.
        assertEquals("invalid bundlename", failure.get());

        // The progress callback is ignored; the returned context carries the success flag and the
        // error message.
        BundleInstallContext install = new BundleInstallFlowController().execute("com.example.module", progress -> { });
        assertFalse(install.success);
        assertEquals("模块信息查找失败", install.errorMsg);
        // Runs whatever the failed install posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
