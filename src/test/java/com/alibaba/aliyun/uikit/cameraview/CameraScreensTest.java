/*
 * Checks the web page's camera calls end to end under Robolectric. In the first test, a plugin
 * call through the web view must answer its callback and start the ID-card camera screen with the
 * page's options. A result handed back to the web view must then reach the page as a script event
 * that carries the picture as base64 text. The second test opens the credentials camera through
 * its router path, with a camera present but the permission refused, and expects the screen to
 * finish cancelled once the refusal arrives. setUp prepares the bridge and enables it before the
 * web view is built.
 */
package com.alibaba.aliyun.uikit.cameraview;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.util.Base64;

import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page's camera calls: the screens they open and what comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

    /**
     * The Robolectric application: its cache directory holds the test picture, and its shadow
     * records activities started from it and denied permissions.
     */
    private Application app;
    private Activity host;
    /**
     * Plugin calls and activity results both go through this view, and its shadow keeps the last
     * script it evaluated, which is what the tests read.
     */
    private AliyunWVUCWebview webView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The bridge's plugins are set up and the bridge switched on before any call, so
        // callPlugin can reach the plugin named "Aliyun".
        AppBaseModuleInit.getInstance(app).initJsBridge();
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new AliyunWVUCWebview(host);
    }

    @Test
    public void pageOpensTheIdCardCameraAndThePictureReachesThePage() throws Exception {
        // maxSize goes in as the text "200" and is expected to come out as the int extra 200, so
        // the plugin converts it on the way to the intent.
        webView.callPlugin("Aliyun", "openIDCardCamera", "{\"scanSide\":\"front\",\"maxSize\":\"200\",\"callBackEvent\":\"idCardTaken\"}", "cb1");
        // Runs the work posted to the main looper, so both the callback script and the start of
        // the screen have happened before they are checked.
        ShadowLooper.idleMainLooper();
        // The callback cb1 succeeds as soon as the screen is opened, before any picture exists.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("onComplete(\"cb1\",true,"));
        // Takes the start request recorded on the host activity, which is the one that opened the
        // screen for a result.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AliyunIDCardCameraActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("front", started.getStringExtra("scanSide"));
        assertEquals(200, started.getIntExtra("maxSize", -1));

        // No camera here: the screen says so and finishes cancelled.
        AliyunIDCardCameraActivity screen = Robolectric.buildActivity(AliyunIDCardCameraActivity.class, started).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("No camera is available", ShadowToast.getTextOfLatestToast());

        // A taken picture comes back as the page's event, base64 encoded.
        File picture = new File(app.getCacheDir(), "front.jpg");
        // Four known bytes stand in as the picture, so the expected base64 text can be computed
        // from the same bytes.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The result goes straight to the web view, as the host would forward it; the extras carry
        // the file path and the event name that the page's event is called by.
        webView.onActivityResult(101003, Activity.RESULT_OK,
                new Intent().putExtra("file", picture.getAbsolutePath()).putExtra("callBackEvent", "idCardTaken"));
        // Base64.DEFAULT ends the text with a newline, and trim drops it so the text can be found
        // inside the script.
        String expected = Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.DEFAULT).trim();
        String js = "";
        // Polls up to 100 times at 20 ms, about two seconds, since the picture reaches the page
        // after the looper runs work that finishes asynchronously.
        for (int i = 0; i < 100 && !js.contains("idCardTaken"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // String.valueOf turns a missing script into the text "null", so contains works on
            // every pass.
            js = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        assertTrue(js, js.contains("idCardTaken") && js.contains("jpeg;base64," + expected));
    }

    @Test
    public void credentialsRouteWithCameraPermissionRefusedFinishesCancelled() throws Exception {
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // One registered camera gets the screen past the no-camera case of the first test, so only
        // the permission decides the outcome.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // ARouter has to be set up with the application before the path can be resolved.
        ARouter.init(app);
        // Navigating from the application context starts the screen from the application, which is
        // why the next started activity is read from its shadow.
        ARouter.getInstance().build("/camera/credentials").withString("type", "passport").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AliyunCredentialsCameraActivity.class.getName(), started.getComponent().getClassName());

        AliyunCredentialsCameraActivity screen = Robolectric.buildActivity(AliyunCredentialsCameraActivity.class, started).setup().get();
        // With the permission still unanswered, the screen stays open.
        assertTrue(!screen.isFinishing());
        // The refusal is delivered by hand with the base class's request code, as the system would
        // after its permission dialog.
        screen.onRequestPermissionsResult(BaseCameraActivity.REQUEST_CAMERA_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("The camera permission was refused", ShadowToast.getTextOfLatestToast());
    }
}
