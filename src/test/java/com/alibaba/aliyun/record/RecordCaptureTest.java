/*
 * Robolectric tests call the record service from a bare host activity, then build by hand each
 * activity it starts, following the chain of intents started for a result: page to
 * PickPhotoActivity to the gallery pick, or page to LoadingActivity to the scanner or face check.
 * A local HttpServer answers the upload URL with whatever JSON the test put in answer, and it
 * keeps the raw request body in received for assertions. setUp runs before every test because the
 * server, the FileProvider path cache and the request registration are state that must match the
 * current test's application.
 */
package com.alibaba.aliyun.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.aliyun.module.record.service.RecordService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.mercury.launcher.Mercury;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

/**
 * Filing capture, as a filing page starts it through the record service of the route table: a
 * picked photo is uploaded and its id handed back; the ID-card check opens the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCaptureTest {
    private Application app;
    private HttpServer server;
    /**
     * JSON the upload handler replies with; any test that reaches an upload must set it first,
     * because the handler reads it on every request.
     */
    private String answer;
    /**
     * Decoded as ISO-8859-1 so every byte maps to exactly one char, which keeps the multipart
     * field names searchable whatever bytes the photo holds.
     */
    private String received;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        // Port 0 lets the system choose a free port; pickAndReturnPhoto reads it back through
        // getAddress to build the upload URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The whole request body is read before any reply is sent.
        server.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                received = body.toString("ISO-8859-1");
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string length, so a non-ASCII answer
            // would still be framed correctly.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // FileProvider keeps the paths of the first test's app folder; each test has its own
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // The registration lives in static state that outlives a test, so it is done only when no
        // request is registered yet.
        if (Container.getRequest(2) == null) {
            Mercury.getInstance().enableAnnotationDriven(app, "com.alibaba.aliyun.component.datasource.impl");
        }
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once; the next setUp creates a fresh server on a new
        // port.
        server.stop(0);
    }

    /**
     * Pumps the main looper up to 250 times with a 20 ms pause, about 5 seconds in all, until the
     * activity finishes; the pause lets background work such as the upload post its result back to
     * the main thread. On a timeout it simply returns, and the caller's assertions then fail.
     */
    private static void idleUntil(Activity activity) throws InterruptedException {
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The record service picks a gallery photo for the page, as the filing page's upload call asks. */
    private PickPhotoActivity pickAndReturnPhoto(Activity page) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("imgFileType", "idcard");
        bundle.putString("orderCode", "B100");
        bundle.putString("callBackEvent", "uploadDone");
        // The upload goes to this test's own server, so the body it receives can be checked.
        bundle.putString("uploadUrl", "http://localhost:" + server.getAddress().getPort() + "/upload");
        CompressParams params = new CompressParams();
        params.needCompress = true;
        params.maxSize = 2048;
        params.minSize = 1;
        RecordService service = ARouter.getInstance().navigation(RecordService.class);
        // Robolectric does not launch activities, so the service only records the intent on the
        // page, and the test builds each step itself from that intent.
        service.pickPhotoAndUpload(page, PhotoSource.GALLERY, params, bundle, 101020);

        ShadowActivity.IntentForResult started = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PickPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, started.intent).setup().get();
        // PickPhotoActivity asks for the system gallery picker as soon as it is set up.
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = new byte[5000];
        // The fixed seed gives the same 5000 bytes on every run.
        new Random(1).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        // Delivers the picker's answer as if the user had chosen this file; the upload then runs
        // and idleUntil waits for the activity to finish.
        Shadows.shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(pick);
        return pick;
    }

    @Test
    public void pickedPhotoIsUploadedAndItsIdGoesBackToThePage() throws Exception {
        // Code "200" with data is the success shape; the imgId and ocrName fields are expected
        // back as extras on the result.
        answer = "{\"code\":\"200\",\"data\":{\"imgId\":\"img-7\",\"ocrName\":\"Zhang San\"}}";
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PickPhotoActivity pick = pickAndReturnPhoto(page);

        assertTrue(pick.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(pick);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("img-7", result.getStringExtra("imgId"));
        assertEquals("Zhang San", result.getStringExtra("ocrName"));
        // The callback event given in the bundle comes back unchanged, so the page can tell which
        // request finished.
        assertEquals("uploadDone", result.getStringExtra("callBackEvent"));
        // the order and the photo went up as form fields and the file part
        assertTrue(received.contains("name=\"orderCode\"") && received.contains("B100"));
        assertTrue(received.contains("name=\"imgFile\""));
    }

    @Test
    public void uploadRefusedByTheServerShowsItsMessageAndCancels() throws Exception {
        // A code other than "200" with a message; the pick then ends canceled but still carries
        // the callback event.
        answer = "{\"code\":\"403\",\"message\":\"order closed\"}";
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PickPhotoActivity pick = pickAndReturnPhoto(page);

        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(pick).getResultCode());
        assertEquals("uploadDone", Shadows.shadowOf(pick).getResultIntent().getStringExtra("callBackEvent"));
    }

    @Test
    public void idCardCheckOpensTheScannerWhichSaysWhenNoCardIsSeen() throws Exception {
        // With the camera already granted, LoadingActivity goes straight on to the scanner without
        // asking.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("recordType", "idCard");
        bundle.putString("orderCode", "B100");
        ARouter.getInstance().navigation(RecordService.class).startCardIdCheck(page, bundle, 101022);

        Intent loadingIntent = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoadingActivity.class.getName(), loadingIntent.getComponent().getClassName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, loadingIntent).setup().get();
        // LoadingActivity starts the scanner from a posted task, so the looper must run before the
        // next intent exists.
        ShadowLooper.idleMainLooper();
        Intent scanIntent = Shadows.shadowOf(loading).getNextStartedActivityForResult().intent;
        assertEquals(IDCardScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        // The order code given to the service travels on through LoadingActivity to the scanner.
        assertEquals("B100", scanIntent.getStringExtra("orderCode"));

        IDCardScanActivity scan = Robolectric.buildActivity(IDCardScanActivity.class, scanIntent).setup().get();
        // 640 × 480 × 3 / 2 = 460800 zero bytes, a 640 by 480 frame at 12 bits per pixel with
        // nothing in it, so no card can be found.
        scan.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        // Detection runs off the main thread; this polls up to 100 × 20 ms, about 2 seconds, for
        // the toast to be posted.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("未检测到身份证正面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idCardCheckOpensTheScannerOnceTheCameraIsAllowed() throws Exception {
        // No permission is granted here, so LoadingActivity must ask for the camera before it
        // starts anything.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("recordType", "idCard");
        ARouter.getInstance().navigation(RecordService.class).startCardIdCheck(page, bundle, 101022);
        Intent loadingIntent = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, loadingIntent).setup().get();
        ShadowLooper.idleMainLooper();

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric shows no permission dialog, so the grant is recorded on the application and
        // the callback is called directly with the request code LoadingActivity uses.
        loading.onRequestPermissionsResult(LoadingActivity.REQUEST_CODE_CAMERA_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(loading).getNextStartedActivityForResult();
        assertEquals(new android.content.ComponentName(app, IDCardScanActivity.class), scan.intent.getComponent());
    }

    @Test
    public void aCroppedPhotoGoesBackToThePage() throws Exception {
        CompressParams params = new CompressParams();
        params.maxSize = 2048;
        // Started directly rather than through the service; the crop flag adds a crop step after
        // the gallery pick.
        Intent intent = new Intent(app, PickPhotoActivity.class).putExtra("type", "gallery")
                .putExtra("compressParams", params).putExtra("crop", true);
        PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(pick).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".jpg");
        Shadows.shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After a pick with crop on, the activity starts the crop step instead of finishing.
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(pick).getNextStartedActivityForResult();

        byte[] cropped = new byte[3000];
        new Random(2).nextBytes(cropped);
        // The test writes into the activity's tempFile, the file the crop step is expected to
        // fill, so the returned file can be compared byte for byte.
        Files.write(pick.tempFile.toPath(), cropped);
        Shadows.shadowOf(pick).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idleUntil(pick);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
        // The result carries the photo as a file Uri in its data, not as extras.
        File returned = new File(Shadows.shadowOf(pick).getResultIntent().getData().getPath());
        assertTrue(java.util.Arrays.equals(cropped, Files.readAllBytes(returned.toPath())));
    }

    @Test
    public void livenessCheckOpensTheFaceCheckAndLeavingItCancels() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("recordType", "liveness");
        ARouter.getInstance().navigation(RecordService.class).startLivenessCheck(page, bundle, 101023);

        Intent loadingIntent = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, loadingIntent).setup().get();
        ShadowLooper.idleMainLooper();
        Intent faceIntent = Shadows.shadowOf(loading).getNextStartedActivityForResult().intent;
        assertEquals(LivenessActivity.class.getName(), faceIntent.getComponent().getClassName());
        // A canceled face check with no data makes LoadingActivity finish canceled too, passing
        // the outcome back to the page.
        Shadows.shadowOf(loading).receiveResult(faceIntent, Activity.RESULT_CANCELED, null);
        assertTrue(loading.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(loading).getResultCode());
    }
}
