/*
 * Opens the face check's dialog screen through its start method with sound on or off. The test
 * then reads the audio component from the module manager and the volume extra recorded by the
 * event tracker. Media volume is set through the Robolectric audio manager, and a volume-changed
 * broadcast, delivered by draining the main looper, tells the component about a change.
 */
package com.alibaba.security.biometrics.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.alibaba.security.biometrics.activity.ALBiometricsDialogActivity;
import com.alibaba.security.biometrics.build.BiometricManager;
import com.alibaba.security.biometrics.build.EventTracker;
import com.alibaba.security.biometrics.build.ModuleManager;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Part sdk-alibaba: the face check's sound follows the check's setting and the device's media volume. */
@RunWith(RobolectricTestRunner.class)
public class AudioSettingComponentTest {

    /**
     * Starts the check with the given sound setting and builds the screen from the intent it sent;
     * the tests read the component from the module manager only after this setup.
     */
    private void openCheck(boolean soundOn) {
        Application app = RuntimeEnvironment.getApplication();
        ALBiometricsParams params = new ALBiometricsParams();
        params.soundOn = soundOn;
        ALBiometricsDialogActivity.start(app, new BiometricManager(params, null, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(ALBiometricsDialogActivity.class, started).setup();
    }

    @Test
    public void theCheckIsMutedWhenItsSoundIsOffAndFollowsTheVolumeOnceShown() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Sets media volume to 5 with no flags, before either check opens.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        openCheck(false);
        // The sound setting overrides a volume of 5: the component is muted and the recorded
        // volume is 0.
        assertTrue(ModuleManager.get(AudioSettingComponent.class).isMuted());
        assertEquals("0", EventTracker.getInstance().getExtras().getString("vol_s"));

        // A second check in the same test, with sound on; the component is fetched again after it
        // opens.
        openCheck(true);
        AudioSettingComponent sound = ModuleManager.get(AudioSettingComponent.class);
        assertFalse(sound.isMuted());
        // With sound on, the recorded volume is the media volume, 5.
        assertEquals("5", EventTracker.getInstance().getExtras().getString("vol_s"));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The broadcast reaches the receiver only when the main looper is drained on the next
        // line.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        // The volume dropped to 0, so the component now reports muted.
        assertTrue(sound.isMuted());
    }

    @Test
    public void aCheckWithItsSoundOffStaysMutedWhenTheVolumeIsRaised() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        openCheck(false);
        AudioSettingComponent sound = ModuleManager.get(AudioSettingComponent.class);

        // Raising the volume to 5 must not unmute a check whose sound setting is off.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sound.isMuted());
    }
}
