/*
 * Drives the biometric check's screen bases under Robolectric. An auth context started with an
 * activity processor launches a screen whose error reaches the caller's callback. The tests also
 * open a face screen's confirm dialog through reflection, start a dialog screen with and without a
 * check session, wire the title bar's buttons to listeners, and check a navigator subclass's
 * window flag. The shared errorCode array is written by the callback, so a test can read the code
 * after the loopers run.
 */
package com.alibaba.security.biometrics.auth.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.security.biometrics.ALBiometricsRuntime;
import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.activity.ALBiometricsDialogActivity;
import com.alibaba.security.biometrics.activity.BaseBioNavigatorActivity;
import com.alibaba.security.biometrics.build.BiometricManager;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.face.auth.FaceBaseActivity;
import com.alibaba.security.biometrics.face.auth.widget.ConfirmDialog;
import com.alibaba.security.biometrics.face.auth.widget.NavTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/** The face check's screen bases (part sdk-alibaba): started by their processor, they answer the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckScreensTest {
    /**
     * A one-element array lets the anonymous callback store the code it receives; 0 means no error
     * has arrived.
     */
    private final int[] errorCode = {0};

    /**
     * Builds a callback whose only effect is recording the code passed to onError; every other
     * notice is ignored.
     */
    private AuthContext.AuthCallback callback() {
        return new AuthContext.AuthCallback() {
            public void onSuccess(AuthContext c, Bundle data) { }
            public void onError(AuthContext c, int code, Bundle data) { errorCode[0] = code; }
            public void onMessage(AuthContext c, String msg, Bundle data) { }
            public void onRecordVideo(AuthContext c, String path, boolean ok) { }
            public void onFinish(Bundle data) { }
            public void doRecord(Bundle data) { }
            public int onBeforeRetry(AuthContext c, Bundle data) { return 0; }
        };
    }

    @Test
    public void screenStartedByItsProcessorSendsItsErrorToTheCallerAndBackCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AuthContext context = new AuthContext(app);
        AuthActivityProcessor processor = new AuthActivityProcessor();
        // Names the screen class the processor starts, so the started intent targets AuthActivity.
        processor.activityName = AuthActivity.class.getName();
        context.setProcessor(processor);
        // process must return true once the processor has launched its screen.
        assertTrue(context.process(AuthContext.AuthType.BIO_FACE, new Bundle(), callback()));

        // Takes the intent the processor sent and builds the screen from it, so the screen is tied
        // to the same auth context.
        Intent started = shadowOf(app).getNextStartedActivity();
        AuthActivity screen = Robolectric.buildActivity(AuthActivity.class, started).setup().get();
        assertSame(context, screen.getAuthContext());
        // Sends error code 7 with no data; the screen finishes itself at once.
        screen.sendResponseError(7, null);
        assertTrue(screen.isFinishing());
        // The error is sent on the screen's handler thread and reaches the callback through the
        // main thread, so both loopers are drained, in that order, before the code is checked.
        shadowOf(screen.handlerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, errorCode[0]);

        // A second screen, built from the same intent, checks that the back key finishes it.
        AuthActivity second = Robolectric.buildActivity(AuthActivity.class, started).setup().get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void faceScreenConfirmDialogShowsItsMessageAndAnswersItsButton() throws Exception {
        FaceBaseActivity screen = Robolectric.buildActivity(FaceBaseActivity.class).setup().get();
        int[] clicked = {0};
        // showConfirmDialog is not public, so it is looked up by its full parameter list and made
        // accessible.
        Method show = FaceBaseActivity.class.getDeclaredMethod("showConfirmDialog", int.class, String.class, String.class,
                String.class, android.content.DialogInterface.OnClickListener.class, String.class,
                android.content.DialogInterface.OnClickListener.class, boolean.class);
        show.setAccessible(true);
        // Passes the timeout type, the message Timed out, the label Retry with a listener that
        // records which button was pressed, and null or false for the rest.
        ConfirmDialog dialog = (ConfirmDialog) show.invoke(screen, FaceBaseActivity.DIALOG_TIMEOUT_INDEX, "Timed out",
                null, "Retry", (android.content.DialogInterface.OnClickListener) (d, which) -> clicked[0] = which, null, null, false);
        assertEquals("Timed out", ((TextView) dialog.findViewById(R.id.abface_dialog_msg)).getText().toString());
        // Clicking the OK view must reach the listener as BUTTON_POSITIVE, and the screen keeps
        // the type of the dialog it showed.
        dialog.findViewById(R.id.abface_dialog_ok).performClick();
        assertEquals(android.content.DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertEquals(FaceBaseActivity.DIALOG_TIMEOUT_INDEX, screen.getDialogTypeIndex());
    }

    @Test
    public void dialogScreenOfACheckSessionClosesByItsButtonAndWithoutASessionAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ALBiometricsParams params = new ALBiometricsParams();
        // With stepNav on, the screen must show its close button.
        params.stepNav = true;
        // Starts the dialog screen for a check session built from these params; the intent it sent
        // is used to build the screen.
        ALBiometricsDialogActivity.start(app, new BiometricManager(params, null, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        ALBiometricsDialogActivity screen = Robolectric.buildActivity(ALBiometricsDialogActivity.class, started).setup().get();
        assertTrue(screen.params.stepNav);
        View close = screen.findViewById(R.id.iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());

        // Clearing the global manager leaves no check session, so a screen started with a bare
        // intent finishes during setup.
        ALBiometricsRuntime.mGlobalAlBiometricManager = null;
        ALBiometricsDialogActivity none = Robolectric.buildActivity(ALBiometricsDialogActivity.class,
                new Intent(app, ALBiometricsDialogActivity.class)).setup().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void titleBarLeftButtonAnswersTheListenerTheCallerSets() {
        NavTitleBar bar = new NavTitleBar(RuntimeEnvironment.getApplication(), null);
        // No inflater calls onFinishInflate for a bar built in code, so the test calls it by hand
        // before reaching the buttons.
        ReflectionHelpers.callInstanceMethod(bar, "onFinishInflate");
        int[] clicked = {0};
        bar.setLeftButtonListener(v -> clicked[0]++);
        bar.getLeftButton().performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void titleBarRightButtonAnswersTheListenerTheCallerSets() {
        NavTitleBar bar = new NavTitleBar(RuntimeEnvironment.getApplication(), null);
        ReflectionHelpers.callInstanceMethod(bar, "onFinishInflate");
        int[] clicked = {0};
        bar.setRightButtonListener(v -> clicked[0]++);
        // The right button is found by its id rather than through a getter.
        bar.findViewById(R.id.face_nav_title_bar_right_button).performClick();
        assertEquals(1, clicked[0]);
    }

    /**
     * An empty subclass that Robolectric builds to exercise the navigator base's own behaviour.
     */
    public static class NavigatorPage extends BaseBioNavigatorActivity {
    }

    @Test
    public void navigatorScreenBaseKeepsTheScreenOnAndBackCloses() {
        NavigatorPage screen = Robolectric.buildActivity(NavigatorPage.class).setup().get();
        // Tests the keep-screen-on bit within the window's flags.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
