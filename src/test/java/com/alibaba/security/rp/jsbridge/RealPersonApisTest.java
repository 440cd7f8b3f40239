/*
 * Calls the real-person page's JS API classes the way the bridge does and reads their answers back
 * from a recording callback. Before each test the SDK is initialised and a plain Activity is built
 * to act as the page. call() gives an API that page and a fresh callback, checks what rpApiImpl
 * returns, and drains the main looper so that posted answers land. The photo test chains two APIs:
 * the photoId returned from the take-photo result is what the upload API later looks up. The
 * native-verify test points the request layer at a temporary folder of canned replies through a
 * system property, which tearDown clears after every test.
 */
package com.alibaba.security.rp.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.activity.RPTakePhotoActivity;
import com.alibaba.security.rp.service.UploadVideoService;
import com.alibaba.security.rp.utils.ImageData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The real-person verification page's JS APIs (part sdk-alibaba), called as the SDK's bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class RealPersonApisTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity page;

    @Before
    public void setUp() {
        RPSDK.initialize(RPSDK.RPSDKEnv.RPSDKEnv_ONLINE, RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps the canned-reply folder of one test from affecting the tests
        // that run after it.
        System.clearProperty("mtop.answers");
    }

    /**
     * Returns the callback so the test can read getLastAnswer. expected is what rpApiImpl must
     * return: true for an accepted request, false for a rejected one such as the unknown photoId.
     */
    private <T extends RPJSApi> WVCallBackContext call(T api, String params, boolean expected) {
        WVCallBackContext callback = new WVCallBackContext(null, "cb");
        api.mContext = page;
        api.mWVCallBack = callback;
        assertEquals(expected, api.rpApiImpl(params));
        shadowOf(Looper.getMainLooper()).idle();
        return callback;
    }

    @Test
    public void takenPhotoIsStoredAndItsUploadFailureReachesThePage() throws Exception {
        TakePhotoApi takePhoto = new TakePhotoApi();
        // The gesture URL has no scheme. The started photo screen receives it with https: in
        // front, as the next assertion shows.
        call(takePhoto, "{\"takePhotoType\":[1],\"gestureUrlArray\":[\"//g.example/hand.png\"]}", true);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(RPTakePhotoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://g.example/hand.png", started.getStringArrayExtra("urlArray")[0]);

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
        // A small real file is written, so the result below points at a photo that exists on disk.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        ArrayList<ImageData> images = new ArrayList<>();
        images.add(new ImageData(photo.getPath(), 1, "https://g.example/hand.png"));
        // ret -1 equals Activity.RESULT_OK. The returned image list becomes the callBackPhoto_1
        // entry, whose suffix matches the photo type 1, and that entry holds the new photoId and
        // the file's path.
        takePhoto.onActivityResult(new Intent().putExtra("ret", -1).putExtra("typeArray", new int[] {1})
                .putParcelableArrayListExtra("imageList", images));
        JSONObject stored = new JSONObject(takePhoto.mWVCallBack.getLastAnswer()).getJSONObject("callBackPhoto_1");
        String photoId = stored.getString("photoId");
        assertTrue(stored.getString("urlPhoto").endsWith("p1.jpg"));

        // A known photoId is accepted. The answer carries that same id and the error message "no
        // upload server".
        WVCallBackContext upload = call(new ARUPUploadApi(), "{\"photoId\":\"" + photoId + "\",\"photoType\":\"1\"}", true);
        JSONObject failed = new JSONObject(upload.getLastAnswer());
        assertEquals(photoId, failed.getString("photoId"));
        assertEquals("no upload server", failed.getString("errorMsg"));

        // An unknown photoId makes rpApiImpl return false, yet the page still gets an answer that
        // carries the id it sent.
        WVCallBackContext unknown = call(new ARUPUploadApi(), "{\"photoId\":\"404\",\"photoType\":\"1\"}", false);
        assertEquals("404", new JSONObject(unknown.getLastAnswer()).getString("photoId"));
    }

    @Test
    public void cancelledPhotoScreenAnswersThePageWithAnError() {
        // Started with only a typeArray, the photo screen finishes during setup. The result it
        // leaves makes onActivityResult answer RET_FAIL.
        Intent request = new Intent(page, RPTakePhotoActivity.class).putExtra("typeArray", new int[] {1});
        Activity screen = Robolectric.buildActivity(RPTakePhotoActivity.class, request).setup().get();
        assertTrue(screen.isFinishing());
        TakePhotoApi takePhoto = new TakePhotoApi();
        takePhoto.mWVCallBack = new WVCallBackContext(null, "cb");
        takePhoto.onActivityResult(shadowOf(screen).getResultIntent());
        assertEquals(WVResult.RET_FAIL.toJsonString(), takePhoto.mWVCallBack.getLastAnswer());
    }

    @Test
    public void finishTellsTheListenerTheAuditResultOnceAndClosesThePage() {
        RPSDK.AUDIT[] told = new RPSDK.AUDIT[1];
        // The listener records the audit value it is given. After the finish call,
        // getRPCompletedListener returns null, so the listener has been removed once it was used.
        RPSDK.setRPCompletedListener(audit -> told[0] = audit);
        call(new FinishApi(), "{\"auditStatus\":\"AUDIT_PASS\"}", true);
        assertEquals(RPSDK.AUDIT.AUDIT_PASS, told[0]);
        assertTrue(page.isFinishing());
        assertEquals(null, RPSDK.getRPCompletedListener());
    }

    @Test
    public void optionsAndDeviceInfoDescribeTheSdkAndDevice() throws Exception {
        JSONObject options = new JSONObject(call(new OptionApi(), "{\"verifyToken\":\"t1\"}", true).getLastAnswer());
        // sdkNoUI is read as a string, so the option carries the text "true" rather than a JSON
        // boolean.
        assertEquals("true", options.getString("sdkNoUI"));
        assertNotNull(options.getString("rpSdkVersion"));

        JSONObject info = new JSONObject(call(new GetDeviceInfoApi(), "{}", true).getLastAnswer());
        // The device info nests the app's package name inside a clientInfo object.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                info.getJSONObject("clientInfo").getString("appPackName"));
    }

    @Test
    public void videoUploadServiceStopsOnceItsUploadsEnd() {
        // With a token, the service stops itself after its upload ends, even though the video path
        // does not exist. The second service gets no token and does not stop itself.
        Intent start = new Intent().putExtra("verifyToken", "t1")
                .putExtra("videoPaths", new String[] {"/nonexistent/v.mp4"}).putExtra("videoTypes", new String[] {"face"});
        UploadVideoService service = Robolectric.buildService(UploadVideoService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());

        UploadVideoService noToken = Robolectric.buildService(UploadVideoService.class,
                new Intent().putExtra("videoPaths", new String[] {"/x.mp4"}).putExtra("videoTypes", new String[] {"face"}))
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(noToken).isStoppedBySelf());
    }

    @Test
    public void livenessCheckThatCannotRunHereAnswersAnError() throws Exception {
        // The liveness flow cannot run in this environment, and the page is answered with
        // errorCode -2.
        WVCallBackContext answer = call(new LivenessApi(), "{\"verifyToken\":\"t1\",\"bioSteps\":[1,2]}", true);
        assertEquals(-2, new JSONObject(answer.getLastAnswer()).getInt("errorCode"));
    }

    @Test
    public void livenessCheckWithUnreadableParamsStillAnswersThePage() {
        // Unparseable params still make rpApiImpl return true and send some answer to the page.
        assertNotNull(call(new LivenessApi(), "not json", true).getLastAnswer());
    }

    @Test
    public void nativeVerifyRunsTheServersFaceStepAndASignedOutStartAnswersNothing() throws Exception {
        File answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
        // The reply file is named after the API it answers. Its steps field is itself a JSON
        // string, holding one BIOMETRIC_CHECK step.
        File start = new File(answers, "mtop.verifycenter.rp.start.json");
        Files.write(start.toPath(), ("{\"api\":\"mtop.verifycenter.rp.start\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"result\":{\"steps\":\"[{\\\"stepType\\\":{\\\"name\\\":\\\"BIOMETRIC_CHECK\\\"}}]\",\"extraInfo\":\"{}\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        WVCallBackContext verify = call(new NativeVerifyApi(), "{\"verifyToken\":\"t1\"}", true);
        // The answer arrives from another thread, so the test polls up to 100 times at 50 ms,
        // about five seconds, before asserting.
        for (int i = 0; i < 100 && verify.getLastAnswer() == null; i++) {
            Thread.sleep(50);
        }
        // The server's face step then runs and fails here, and the page gets auditStatus -2.
        assertEquals(-2, new JSONObject(verify.getLastAnswer()).getInt("auditStatus"));

        // The reply is rewritten to a signed-out failure. The answer is read right after the call,
        // and none has been sent by then.
        Files.write(start.toPath(), "{\"api\":\"mtop.verifycenter.rp.start\",\"v\":\"1.0\",\"ret\":[\"FAIL_BIZ_LOGIN_OUT::out\"],\"data\":{}}"
                .getBytes(StandardCharsets.UTF_8));
        WVCallBackContext signedOut = call(new NativeVerifyApi(), "{\"verifyToken\":\"t1\"}", true);
        assertEquals(null, signedOut.getLastAnswer());
    }
}
