/*
 * Tests AUCheckCodeHorizontalView outside any layout: sender() builds it in code on a plain
 * activity and calls onFinishInflate by hand, and tearDown stops its timer so no countdown
 * outlives a test. The host's send callback decides the outcome by calling onSuccess or onFail on
 * the result object it is handed.
 */
package com.ali.user.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The SMS code sender row: a send the host reports as sent starts the countdown, a failed one can be retried at once. */
@RunWith(RobolectricTestRunner.class)
public class AUCheckCodeHorizontalViewTest {
    private AUCheckCodeHorizontalView view;

    private AUCheckCodeHorizontalView sender() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        view = new AUCheckCodeHorizontalView(page, Robolectric.buildAttributeSet().build());
        view.onFinishInflate();
        return view;
    }

    @After
    public void tearDown() {
        if (view != null) {
            view.stopTimer();
        }
    }

    @Test
    public void aSentCodeStartsTheCountdownAndItsEndOffersAResend() throws Exception {
        AUCheckCodeHorizontalView sender = sender();
        // A one-element array lets the lambda count its calls, since a captured local must stay
        // effectively final.
        final int[] sends = {0};
        sender.setOnSendCallback(result -> {
            sends[0]++;
            result.onSuccess();
        });
        sender.getSendButton().performClick();
        assertEquals(1, sends[0]);
        assertFalse(sender.getSendButton().isEnabled());
        // The real sleep lets the first tick fall due and idling then runs it, so the 60-second
        // start shows 59.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("59 s to resend", sender.getSendButton().getText().toString());

        // Starting from 1 lets the countdown end within the 1.7 s sleep; its end re-enables the
        // button, changes the label and resets the second to 60.
        sender.setCurrentSecond(1);
        Thread.sleep(1700);
        ShadowLooper.idleMainLooper();
        assertTrue(sender.getSendButton().isEnabled());
        assertEquals("Resend code", sender.getSendButton().getText().toString());
        assertEquals(60, sender.getCurrentSecond());
    }

    @Test
    public void aFailedSendCanBeRetriedAtOnceAndNoHostSendsNothing() {
        AUCheckCodeHorizontalView sender = sender();
        // With no callback set, sendSms sends nothing and reports false.
        assertFalse(sender.sendSms());
        sender.setOnSendCallback(SendResultCallback::onFail);
        assertTrue(sender.sendSms());
        assertTrue(sender.getSendButton().isEnabled());
        assertEquals("Send code", sender.getSendButton().getText().toString());
    }
}
