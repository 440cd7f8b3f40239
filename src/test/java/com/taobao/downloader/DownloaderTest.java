/*
 * Runs the downloader and the native-library loader against a local HTTP server on a free port.
 * The server serves a fixed body at /lib.so and a 404 at /missing.so. The tests cover a successful
 * download, a failure reported with -12 in its message, an MD5 check on a digest that begins with
 * a zero digit, a zip source that stays not ready when its URL is unserved, and an MD5 mismatch
 * that reports -15 and keeps no file. Before each test, setUp sets the downloader's static context
 * and wait time and starts the server. tearDown stops the server.
 */
package com.taobao.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.taobao.downloader.download.DefaultDownloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.impl.sosource.HttpZipSoSource;
import com.taobao.soloader.object.PatchObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The file downloader's engine (task manager, download manager, HTTP downloader) as the native-library loader uses it. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private static final byte[] BODY = "native library bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Configuration.sContext = RuntimeEnvironment.getApplication();
        // Static setting shared by every test, set to zero so any wait the downloader applies adds
        // no delay.
        DefaultDownloader.default_wait_time = 0;
        // Port 0 lets the OS choose a free port. base is built from the port actually bound, once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/lib.so", exchange -> {
            // The declared length equals the body size, so the client receives exactly these
            // bytes.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.createContext("/missing.so", exchange -> {
            // A length of -1 tells HttpServer there is no body. Closing the exchange ends the
            // response.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void soLoaderDownloadsAFileThroughTheDownloader() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "so/libdemo.so");
        SoLoaderConstants.SoLoaderError result = SoLoaderUtils.downloadToFile(base + "/lib.so", target);
        assertEquals(SoLoaderConstants.SUCCESS.errorCode, result.errorCode);
        assertEquals("native library bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aServerErrorIsRetriedThenReportedAsANetworkError() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "so/libmissing.so");
        SoLoaderConstants.SoLoaderError result = SoLoaderUtils.downloadToFile(base + "/missing.so", target);
        assertEquals(SoLoaderConstants.DOWNLOAD_FAILED.errorCode, result.errorCode);
        // The failure message must carry the -12 code. Passing msg as the assertion message shows
        // it when the check fails.
        assertTrue(result.msg, result.msg.contains("-12"));
    }

    @Test
    public void aLibraryWhoseMd5StartsWithZeroPassesItsCheck() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "so/libzero.so");
        file.getParentFile().mkdirs();
        // Writes four bytes, which matches size "4". The md5 below is meant to be the digest of
        // these bytes and starts with a zero, so the check passes only if that leading zero
        // survives the comparison.
        Files.write(file.toPath(), "so19".getBytes(StandardCharsets.UTF_8));
        PatchObject patch = new PatchObject();
        patch.baseVersion = "1.0";
        patch.patchVersion = "1";
        patch.downloadUrl = base + "/libzero.so";
        patch.md5 = "03b95104c59b5255e037c8199e920384";
        patch.size = "4";
        assertEquals(SoLoaderConstants.SUCCESS, SoLoaderUtils.PatchObjectFileCheck(patch, file));
    }

    @Test
    public void aZipPatchThatCannotBeDownloadedIsNotReady() {
        // The zip source reads the application from the ConfigManager singleton. The finally block
        // resets it to null so other tests do not see it.
        ConfigManager.getInstance().application = RuntimeEnvironment.getApplication();
        try {
            PatchObject patch = new PatchObject();
            patch.baseVersion = "1.0";
            patch.patchVersion = "2";
            // No context is registered for /libs.zip, so the server answers 404 and the download
            // cannot succeed.
            patch.downloadUrl = base + "/libs.zip";
            patch.md5 = "00000000000000000000000000000000";
            patch.size = "10";
            HttpZipSoSource source = new HttpZipSoSource(patch);
            source.prepareSo();
            assertFalse(source.ready());
        } finally {
            ConfigManager.getInstance().application = null;
        }
    }

    @Test
    public void aFileWhoseMd5DoesNotMatchFailsAndIsNotKept() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "md5");
        DownloadRequest request = new DownloadRequest();
        Item item = new Item();
        item.url = base + "/lib.so";
        item.name = "lib.so";
        item.md5 = "00000000000000000000000000000000";
        request.downloadList.add(item);
        request.downloadParam.fileStorePath = dir.getPath();
        // A one-element array, so the anonymous listener can store the error code where the test
        // reads it.
        final int[] code = {0};
        final CountDownLatch done = new CountDownLatch(1);
        Downloader.getInstance().download(request, new DownloadListener() {
            @Override public void onDownloadFinish(String url, String filePath) { }
            @Override public void onDownloadError(String url, int errorCode, String errorMsg) { code[0] = errorCode; }
            @Override public void onDownloadProgress(int progress) { }
            @Override public void onDownloadStateChange(String url, boolean isDownloading) { }
            @Override public void onFinish(boolean allSuccess) { done.countDown(); }
            @Override public void onNetworkLimit(int netType, Param param, NetworkLimitCallback callback) { }
        });
        // onFinish releases the latch once the request is over. The test waits up to 20 seconds
        // for it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(-15, code[0]);
        // After the mismatch, the downloaded file must not remain in the store directory.
        assertTrue(!new File(dir, "lib.so").exists());
    }
}
