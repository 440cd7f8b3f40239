/*
 * Checks the dialog action widget inside a dialog activity started with params that require the
 * user's name. startDetect shows the action prompt and the masked name. DETECT_TIMEOUT_MS of
 * main-looper time makes the action guidance visible. showAction displays one ActionItem and, a
 * second later, asks the given lookup for the next index and shows the item it returns.
 */
package com.alibaba.security.biometrics.logic.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.activity.ALBiometricsDialogActivity;
import com.alibaba.security.biometrics.build.ActionItem;
import com.alibaba.security.biometrics.build.BiometricManager;
import com.alibaba.security.biometrics.logic.view.ALBiometricsDialogParentView;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Part sdk-alibaba: the dialog check asks the masked-named user for an action, guides a slow one, and steps on. */
@RunWith(RobolectricTestRunner.class)
public class DialogDetectActionWidgetTest {

    @Test
    public void theDialogCheckAsksForTheActionGuidesASlowOneAndStepsToTheNext() {
        Application app = RuntimeEnvironment.getApplication();
        ALBiometricsParams params = new ALBiometricsParams();
        params.isNeedName = true;
        params.userName = "ABC";
        ALBiometricsDialogActivity.start(app, new BiometricManager(params, null, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        ALBiometricsDialogActivity screen = Robolectric.buildActivity(ALBiometricsDialogActivity.class, started).setup().get();
        DialogDetectActionWidget widget = ((ALBiometricsDialogParentView) screen.findViewById(R.id.ll_parent_container)).actionWidget;
        // setActivity is called before startDetect, so the widget has its host screen when
        // detection begins.
        widget.setActivity(screen);

        // With isNeedName set and the name "ABC", the name line reads "*BC" beside the MOUTH
        // prompt.
        widget.startDetect(ABDetectType.MOUTH, screen.params);
        assertEquals("MOUTH", widget.mainPrompt.getText().toString());
        assertEquals("请 *BC 本人操作", widget.nameText.getText().toString());
        // Advancing exactly DETECT_TIMEOUT_MS runs the widget's timeout, which makes the action
        // guidance visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DialogDetectActionWidget.DETECT_TIMEOUT_MS));
        assertEquals(View.VISIBLE, widget.actionGuidance.getVisibility());

        ActionItem first = new ActionItem("Look here", 0, "#333333", "#FFFFFF", 0.5f, 1f);
        ActionItem second = new ActionItem("Now blink", 0, "#333333", "#FFFFFF", 0.5f, 1f);
        // The lookup returns the second item for index 1 and null for any other index. Starting at
        // 0, the widget shows the first item, and after one second it asks for index 1 and shows
        // "Now blink".
        widget.showAction(first, index -> index == 1 ? second : null, 0);
        assertEquals("Look here", widget.mainPrompt.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Now blink", widget.mainPrompt.getText().toString());
    }
}
