/*
 * Drives the action liveness check through its processor under Robolectric and checks which error
 * code reaches the caller's callback. startCheck gives AuthContext.process a processor and a
 * Bundle with SDK_TYPE 1, and writes any onError code into the shared errorCode slot, which each
 * test then reads. With the camera permission granted and one camera registered, the processor
 * opens the liveness screen. Tapping its Start button makes the screen finish, and the
 * algorithm-init error arrives only after deliverResults drains the loopers. Without the
 * permission, no screen opens and the error is already set when process returns.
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
import android.view.View;
import android.widget.Button;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.processor.FaceLivenessProcessor;
import com.alibaba.security.biometrics.face.auth.service.enviroment.EnvironmentChecker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** The liveness check's screen (part sdk-alibaba), started by its processor for an action check (SDK_TYPE 1). */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessActivityTest {
    /**
     * A one-element array lets the anonymous callback record the error code, because the callback
     * can only capture effectively final values. JUnit builds a new test instance for each method,
     * so the slot starts at 0 in every test and changes only when onError runs.
     */
    private final int[] errorCode = {0};

    private void startCheck(Application app) {
        AuthContext context = new AuthContext(app);
        context.setProcessor(new FaceLivenessProcessor());
        Bundle params = new Bundle();
        params.putInt("SDK_TYPE", 1);
        params.putString("KEY_USERNAME", "alice");
        // process must accept the request by returning true before either test's later assertions
        // mean anything. Only onError is observed; every other callback is left empty.
        assertTrue(context.process(AuthContext.AuthType.BIO_FACE, params, new AuthContext.AuthCallback() {
            public void onSuccess(AuthContext c, Bundle data) { }
            public void onError(AuthContext c, int code, Bundle data) { errorCode[0] = code; }
            public void onMessage(AuthContext c, String msg, Bundle data) { }
            public void onRecordVideo(AuthContext c, String path, boolean ok) { }
            public void onFinish(Bundle data) { }
            public void doRecord(Bundle data) { }
            public int onBeforeRetry(AuthContext c, Bundle data) { return 0; }
        }));
    }

    private static void deliverResults() {
        // the answer goes out on the screen's result thread, then the main thread
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // The main looper is idled again after the others, so that any work they posted to it also
        // runs before the test reads errorCode.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRunsTheEngineWhichCannotStartHereSoTheCallerGetsTheAlgorithmError() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission grant and the registered camera with id 1 are what this test adds over
        // the second test, in which the processor answers an error instead of starting a screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        startCheck(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceLivenessActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the screen's view tree exists before
        // the Start button is searched for.
        FaceLivenessActivity screen = Robolectric.buildActivity(FaceLivenessActivity.class, started).setup().get();
        View start = findButton(screen.findViewById(android.R.id.content), "Start");
        start.performClick();
        // Advancing 600 ms of main-looper time lets delayed work posted by the click run, so the
        // screen is finishing when it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(screen.isFinishing());
        deliverResults();
        assertEquals(ResultCodes.ERROR_ALGORITHM_INIT, errorCode[0]);
    }

    @Test
    public void withoutTheCameraPermissionTheProcessorAnswersAnErrorAndOpensNoScreen() {
        Application app = RuntimeEnvironment.getApplication();
        startCheck(app);
        // getNextStartedActivity returns null when nothing was started, so this shows the
        // processor answered before launching any screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(EnvironmentChecker.ERROR_NO_CAMERA_PERMISSION, errorCode[0]);
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals the given string.
     * contentEquals compares against the CharSequence directly. If nothing matches it returns
     * null, and the caller's performClick then throws a NullPointerException.
     */
    private static View findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
