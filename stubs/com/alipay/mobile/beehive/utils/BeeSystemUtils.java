// Stand-in for the beehive framework's system helper: audio focus of the music stream (the listener told of loss
// and gain), a volume or brightness step by a gesture's distance, and the full-screen system UI flags.
package com.alipay.mobile.beehive.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

public class BeeSystemUtils {
    public interface OnAudioFocusChangedListener {
        void onAudioFocusLoss();

        void onAudioFocusGain();
    }

    private final Activity activity;
    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener focusListener;

    public BeeSystemUtils(Activity activity, final OnAudioFocusChangedListener listener) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int change) {
                if (listener == null) {
                    return;
                }
                if (change == AudioManager.AUDIOFOCUS_GAIN) {
                    listener.onAudioFocusGain();
                } else if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    listener.onAudioFocusLoss();
                }
            }
        };
    }

    public void requestAudioFocus() {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    /** A positive distance raises the volume one step, a negative one lowers it; answers the volume in percent. */
    public int changeVolume(int distance) {
        if (distance != 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    distance > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    /** Moves the window's brightness by the distance in 1/1000 steps, within 0.01..1; answers it in percent. */
    public int changeBrightness(int distance) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float now = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, now + distance / 1000f));
        activity.getWindow().setAttributes(lp);
        return (int) (lp.screenBrightness * 100);
    }

    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void hideStatusAndNavigationBar(Activity activity) {
        hideSystemUI(activity);
    }
}
