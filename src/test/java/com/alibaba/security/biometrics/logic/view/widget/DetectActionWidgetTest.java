/*
 * Exercises the action widget inflated on its own. It checks the prompt and masked name shown when
 * an action starts, the status text, the guidance that appears after a timeout, the waiting
 * scan-line animation, and which runnable a yaw result posts. Timed behaviour is driven by
 * advancing Robolectric's main-looper clock. The third test swaps in a Handler that records each
 * posted callback before passing it on.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.YawResetRunnable;
import com.alibaba.security.biometrics.build.YawStateRunnable;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Part sdk-alibaba: the face check's action screen asks the named user for an action and guides a slow one. */
@RunWith(RobolectricTestRunner.class)
public class DetectActionWidgetTest {

    @Test
    public void anActionIsAskedOfTheMaskedUserAndItsGuideShowsWhenItTakesTooLong() {
        DetectActionWidget widget = (DetectActionWidget) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.rp_face_detect_action_widget, null);
        ALBiometricsParams params = new ALBiometricsParams();
        params.isNeedName = true;
        params.userName = "ABC";

        // With isNeedName set, the user name is masked before display, so "ABC" appears as "*BC"
        // next to the BLINK prompt.
        widget.startAction(ABDetectType.BLINK, params);
        assertEquals("BLINK", widget.promptText.getText().toString());
        assertEquals("请 *BC 本人操作", widget.nameText.getText().toString());
        // Status code 1001 puts its message into the guide text while the action is still within
        // its time.
        widget.onDetectStatus(1001, "closer");
        assertEquals("closer", widget.textGuideText.getText().toString());

        // Advancing exactly ACTION_TIMEOUT_MS of main-looper time runs the widget's timeout, which
        // makes the action guidance layout visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DetectActionWidget.ACTION_TIMEOUT_MS));
        assertEquals(View.VISIBLE, widget.actionGuidanceLayout.getVisibility());
        // Once the guidance is showing, a later status no longer replaces the guide text, so the
        // earlier "closer" stays.
        widget.onDetectStatus(1001, "later");
        assertEquals("closer", widget.textGuideText.getText().toString());
    }

    @Test
    public void theWaitingScanRunsAgainAfterTheActionsStopAndWhenThePaletteChanges() {
        DetectActionWidget widget = (DetectActionWidget) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.rp_face_detect_action_widget, null);
        // The actions are stopped before showWaiting is called. Both the true and the false call
        // leave an animation on the scan line, so showWaiting starts it for either argument.
        widget.stopActions(true);
        widget.showWaiting(true);
        assertNotNull(widget.waitingScanLine.getAnimation());

        widget.showWaiting(false);
        assertNotNull(widget.waitingScanLine.getAnimation());
    }

    @Test
    public void aYawResultOfStatusTwoOrZeroPostsTheYawStateOrResetStep() {
        DetectActionWidget widget = (DetectActionWidget) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.rp_face_detect_action_widget, null);
        List<Runnable> posted = new ArrayList<>();
        // Replacing the handler field makes posted runnables visible. post and postDelayed both
        // end in sendMessageAtTime, so this override captures each callback in order and still
        // queues it through super.
        widget.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.add(msg.getCallback());
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };

        // Only the third argument changes between the two calls: 2 posts a YawStateRunnable and 0
        // posts a YawResetRunnable, recorded in call order.
        widget.onDetectResult(ABDetectType.POS_YAW, 1, 2);
        widget.onDetectResult(ABDetectType.POS_YAW, 1, 0);
        assertEquals(YawStateRunnable.class, posted.get(0).getClass());
        assertEquals(YawResetRunnable.class, posted.get(1).getClass());
    }
}
