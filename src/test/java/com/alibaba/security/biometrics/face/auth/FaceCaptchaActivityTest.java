/*
 * Starts a captcha check through an auth context that uses the captcha processor and a callback
 * recording the last error code. One test grants the camera permission and registers a camera so
 * the processor opens its screen, then walks through the guide dialog, the running check and the
 * back button. The other test leaves the permission out and expects the processor to answer with
 * an error and open nothing.
 */
package com.alibaba.security.biometrics.face.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.auth.processor.FaceCaptchaProcessor;
import com.alibaba.security.biometrics.face.auth.service.enviroment.EnvironmentChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** The face captcha screen (part sdk-alibaba), started by its processor for a captcha check (K_ACTION_T 1). */
@RunWith(RobolectricTestRunner.class)
public class FaceCaptchaActivityTest {
    /**
     * Written by the callback in startCheck; it stays 0 until an error arrives.
     */
    private final int[] errorCode = {0};

    /**
     * Permission and camera must be set up before this call, because the processor checks them
     * when process runs, as the second test shows.
     */
    private AuthContext startCheck(Application app) {
        AuthContext context = new AuthContext(app);
        context.setProcessor(new FaceCaptchaProcessor());
        Bundle params = new Bundle();
        // K_ACTION_T 1 asks for a captcha check; the screen later carries this value in its
        // session request.
        params.putInt("K_ACTION_T", 1);
        // process returns true in both tests, even when the check ends in the permission error.
        assertTrue(context.process(AuthContext.AuthType.BIO_FACE, params, new AuthContext.AuthCallback() {
            public void onSuccess(AuthContext c, Bundle data) { }
            public void onError(AuthContext c, int code, Bundle data) { errorCode[0] = code; }
            public void onMessage(AuthContext c, String msg, Bundle data) { }
            public void onRecordVideo(AuthContext c, String path, boolean ok) { }
            public void onFinish(Bundle data) { }
            public void doRecord(Bundle data) { }
            public int onBeforeRetry(AuthContext c, Bundle data) { return 0; }
        }));
        return context;
    }

    @Test
    public void screenShowsItsGuideStartsOnOkAndBackAnswersTheCallerCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission plus one camera with default info let the processor pass its
        // checks and start the screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        startCheck(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        FaceCaptchaActivity screen = Robolectric.buildActivity(FaceCaptchaActivity.class, started).setup().get();
        // The guide dialog is the latest one shown during setup; its message is read from the
        // shared dialog layout's message view.
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("Face verification", ((TextView) guide.findViewById(R.id.abface_dialog_msg)).getText().toString());
        guide.findViewById(R.id.abface_dialog_ok).performClick();
        // the check runs, but the plain engine detects no face, so nothing is reported
        assertTrue(screen.captchaState.isRunning());
        assertEquals(1, screen.captchaSession.getReqeust().getInt("K_ACTION_T"));

        // The title bar's back area ends the check and finishes the screen.
        screen.findViewById(R.id.face_nav_title_bar_back_layout).performClick();
        assertTrue(screen.isFinishing());
        // the answer goes out on the screen's result thread, then the main thread
        for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The error code expected after the back press, delivered once every looper has run.
        assertEquals(159, errorCode[0]);
    }

    @Test
    public void withoutTheCameraPermissionTheProcessorAnswersAnErrorAndOpensNoScreen() {
        Application app = RuntimeEnvironment.getApplication();
        startCheck(app);
        // No intent was started, and the error arrived during process itself, before any looper
        // was drained.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(EnvironmentChecker.ERROR_NO_CAMERA_PERMISSION, errorCode[0]);
    }
}
