/*
 * Checks the guide widget's timing. showGuide shows the first of the given actions, the user name
 * in the sub-text, and a start button whose label counts down from 10. Each second of main-looper
 * time moves to the next action and lowers the count by one. A click on the button calls the
 * listener and stops the countdown.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** Part sdk-alibaba: the face check's guide shows each asked action in turn and counts down to the start button. */
@RunWith(RobolectricTestRunner.class)
public class GuideWidgetTest {

    @Test
    public void theGuideAlternatesItsActionsCountingDownUntilTheUserStarts() {
        GuideWidget guide = (GuideWidget) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.rp_face_guide_widget, null);
        boolean[] started = {false};
        // The listener only sets a flag, so the effect of the click can be asserted afterwards.
        guide.setGuideWidgetListener(() -> started[0] = true);
        ALBiometricsParams params = new ALBiometricsParams();
        params.actionCount = 2;

        // The name "Li <b>" comes back verbatim in the sub-text, so the widget shows it as literal
        // text and does not treat it as markup.
        guide.showGuide("Li <b>", Arrays.asList(ABDetectType.BLINK, ABDetectType.MOUTH), params);
        assertEquals("点击验证 (10)", guide.actionButton.getText().toString());
        assertEquals("BLINK", guide.iconText.getText().toString());
        assertEquals("需 Li <b> 本人完成如下动作", guide.subText.getText().toString());

        // One second later the icon has moved from BLINK to MOUTH and the count has dropped from
        // 10 to 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("MOUTH", guide.iconText.getText().toString());
        assertEquals("点击验证 (9)", guide.actionButton.getText().toString());

        guide.actionButton.performClick();
        assertTrue(started[0]);
        // Three more seconds pass after the click, but the label stays at 9, which shows the
        // countdown stopped with the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("点击验证 (9)", guide.actionButton.getText().toString());
    }
}
