/*
 * Runs the module update's processors one at a time on a hand-built context and checks the success
 * flag, error codes and paths each one leaves behind. The disk check picks the download folder and
 * stops a Wi-Fi-only update on a mobile network. The download step fetches from a local HTTP
 * server into that folder. The install step writes a listing file, counts installs and failures
 * through the monitor, and removes the download folder whether it succeeds or fails.
 */
package com.taobao.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.sun.net.httpserver.HttpServer;
import com.taobao.downloader.Configuration;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.bundle.BundleUpdateData;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.update.bundle.processor.BundleDownloadProcessor;
import com.taobao.update.bundle.processor.BundleInstallProcessor;
import com.taobao.update.bundle.processor.DiskCheckProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The module update's steps: where to download (free space, network terms), the download, then the install. */
@RunWith(RobolectricTestRunner.class)
public class BundleUpdateStepsTest {

    /**
     * Builds a fresh context from the application and the given data, which may be null. Every
     * test starts its steps from one of these.
     */
    private BundleUpdateContext context(BundleUpdateData data) {
        BundleUpdateContext ctx = new BundleUpdateContext();
        ctx.context = RuntimeEnvironment.getApplication();
        ctx.bundleUpdateData = data;
        return ctx;
    }

    @Test
    public void aModuleUpdateIsDownloadedIntoTheUpdateFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Configuration.sContext = app;
        File dir = new File(app.getFilesDir(), "bundleupdate");
        // Reports 100000 blocks in total, free and available for the update folder, so the
        // free-space check passes.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        final byte[] body = "module package".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Serves the module bytes at /m.zip. The download is expected to be saved under that same
        // name.
        server.createContext("/m.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            BundleUpdateData data = new BundleUpdateData();
            data.url = "http://localhost:" + server.getAddress().getPort() + "/m.zip";
            // The size matches the 14 bytes that are served.
            data.size = body.length;
            BundleUpdateContext ctx = context(data);
            new DiskCheckProcessor().execute(ctx);
            assertTrue(ctx.success);
            // With space available, the bundleupdate folder under the files dir is chosen.
            assertEquals(dir.getAbsolutePath(), ctx.downloadDir);

            new BundleDownloadProcessor().execute(ctx);
            // The context's text becomes the failure message.
            assertTrue(ctx.toString(), ctx.success);
            assertEquals(new File(dir, "m.zip").getAbsolutePath(), ctx.downloadPath);
            assertEquals("module package", new String(Files.readAllBytes(new File(ctx.downloadPath).toPath()), StandardCharsets.UTF_8));
        } finally {
            // Runs in finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aWifiOnlyUpdateStopsOnAMobileNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(new File(app.getFilesDir(), "bundleupdate"), 100000, 100000, 100000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        BundleUpdateData data = new BundleUpdateData();
        // The strategy value this test uses for Wi-Fi only; on a mobile network the check fails
        // with -23.
        data.updateStrategy = 4;
        BundleUpdateContext ctx = context(data);
        new DiskCheckProcessor().execute(ctx);
        assertFalse(ctx.success);
        assertEquals(-23, ctx.errorCode);
    }

    @Test
    public void anUpdateWithNothingToFetchFails() {
        // With null data there is nothing to fetch, and the step reports -44 instead of throwing.
        BundleUpdateContext ctx = context(null);
        new BundleDownloadProcessor().execute(ctx);
        assertFalse(ctx.success);
        assertEquals(-44, ctx.errorCode);
    }

    /**
     * Reads a dynamicDeploy counter from the monitor and treats a missing one as 0, so the
     * before-and-after comparisons also work on a first run.
     */
    private static double counted(String point) {
        Double value = AppMonitor.getValue("counter", "dynamicDeploy", point);
        return value == null ? 0 : value;
    }

    /**
     * Versions take the form version@number, as in 1.0@2 and 1.0@-1 below.
     */
    private static BundleUpdateData.Item item(String name, String version) {
        BundleUpdateData.Item item = new BundleUpdateData.Item();
        item.name = name;
        item.version = version;
        return item;
    }

    @Test
    public void downloadedModulesAreListedInstalledAndTheirFolderCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This folder is under the cache dir, and it is put into the context's downloadDir by
        // hand.
        File dir = new File(app.getCacheDir(), "bundleupdate");
        dir.mkdirs();
        File module = new File(dir, "mod.so");
        Files.write(module.toPath(), new byte[] {1});
        BundleUpdateData data = new BundleUpdateData();
        data.version = "99.0.0";
        // Two entries: mod has a downloaded file in updateBundles and old has none, yet both names
        // appear in the listing.
        data.updateBundles = Arrays.asList(item("com.example.mod", "1.0@2"), item("com.example.old", "1.0@-1"));
        BundleUpdateContext ctx = context(data);
        ctx.downloadDir = dir.getPath();
        // Maps the package name to its file path and to 2, the same number that follows @ in its
        // version.
        ctx.updateBundles.put("com.example.mod", new Pair<>(module.getPath(), "2"));
        double installed = counted("bundleInstalled");
        new BundleInstallProcessor().execute(ctx);
        assertTrue(ctx.success);
        // One successful install raises bundleInstalled by exactly 1.
        assertEquals(installed + 1, counted("bundleInstalled"), 0);
        assertFalse(dir.exists());
        // The listing file's name carries data.version, here 99.0.0.
        String listing = new String(Files.readAllBytes(new File(app.getFilesDir(), "bundlelisting/bundleInfo-99.0.0.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(listing, listing.contains("\"pkgName\":\"com.example.mod\"") && listing.contains("com.example.old"));

        dir.mkdirs();
        ctx = context(data);
        ctx.downloadDir = dir.getPath();
        // Points at a file that does not exist, so the install fails.
        ctx.updateBundles.put("com.example.mod", new Pair<>(new File(dir, "gone.so").getPath(), "2"));
        double failed = counted("bundleInstalled_fail");
        new BundleInstallProcessor().execute(ctx);
        assertFalse(ctx.success);
        // The failure counter rises by one, and the folder is still removed.
        assertEquals(failed + 1, counted("bundleInstalled_fail"), 0);
        assertFalse(dir.exists());
    }
}
