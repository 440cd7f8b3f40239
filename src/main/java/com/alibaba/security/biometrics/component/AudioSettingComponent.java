/*
 * Decides whether the liveness flow's sound prompts are muted from the device's music-stream
 * volume and params.soundOn. init stores the listener and params, obtains the AudioManager, sets
 * the first muted value, records the volume in the event tracker's "vol_s" extra and routes
 * hardware volume keys to the music stream. onStart registers a volume-change receiver once, and
 * onStop unregisters it and drops it, so each start should be paired with a stop. Each volume
 * broadcast recomputes muted and pushes the new state to the RingerModule and the
 * SoundStateListener.
 */
package com.alibaba.security.biometrics.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseAlBioActivity;
import com.alibaba.security.biometrics.build.BaseComponent;
import com.alibaba.security.biometrics.build.ComponentPriority;
import com.alibaba.security.biometrics.build.EventTracker;
import com.alibaba.security.biometrics.build.ModuleManager;
import com.alibaba.security.biometrics.build.RingerModule;
import com.alibaba.security.biometrics.build.SoundStateListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.log.Logger;

/**
 * 声音控制逻辑组件
 *
 */

@ComponentPriority(priority = 7)
public class AudioSettingComponent extends BaseComponent {

    /**
     * Written by init, by the volume receiver and by setMuted; true when prompts should stay
     * silent.
     */
    public boolean muted;

    public SoundBroadCastReceiver volumeReceiver;

    public AudioManager audioManager;

    @Override
    public boolean init(BaseAlBioActivity activity, ALBiometricsParams params, ALBiometricsConfig config,
                        ALBiometricsEventListener listener) {
        this.listener = listener;
        this.params = params;
        // Must be set before applyVolumeControl, because getStreamVolume returns 0 while
        // audioManager is null, which would force muted to true.
        audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        applyVolumeControl(activity);
        return false;
    }

    @Override
    public boolean onStart(BaseAlBioActivity activity) {
        // The null check keeps a second onStart without an onStop from registering a second
        // receiver.
        if (null == volumeReceiver) {
            volumeReceiver = new SoundBroadCastReceiver();
            IntentFilter intentFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
            activity.registerReceiver(volumeReceiver, intentFilter);
        }
        return false;
    }

    @Override
    public boolean onPause(BaseAlBioActivity activity) {
        return false;
    }

    @Override
    public boolean onStop(BaseAlBioActivity activity) {
        if (null != volumeReceiver) {
            try {
                // unregisterReceiver throws if the receiver is not registered; that is logged, and
                // finally still clears the field so the next onStart registers again.
                activity.unregisterReceiver(volumeReceiver);
            } catch (Throwable t) {
                Logger.e("AlBiometricsPageComponent", t);
            } finally {
                volumeReceiver = null;
            }
        }
        return false;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * 用户默认设备媒体音量
     *
     * @param activity AlBioActivity 实例
     */
    private void applyVolumeControl(Activity activity) {
        int streamVolume = getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean soundOn = params.soundOn;
        try {
            // With sound turned off in params, "0" is recorded whatever the real volume is.
            if (soundOn) {
                EventTracker.getInstance().getExtras().putString("vol_s", String.valueOf(streamVolume));
            } else {
                EventTracker.getInstance().getExtras().putString("vol_s", String.valueOf("0"));
            }
        } catch (Exception e) {
            /**
             * nothing to do
             */
        }

        // Volume 0 means muted; otherwise muted is the inverse of soundOn, e.g. volume 7 with
        // soundOn true leaves muted false.
        muted = streamVolume == 0;
        if (muted) {
            muted = true;
        } else {
            if (soundOn) {
                muted = false;
            } else {
                muted = true;
            }
        }
        // While this activity is in front, the hardware volume keys change the music stream, which
        // is the one read above.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * 用户设备媒体音量
     *
     * @return 当前音量，获取失败时为 0
     */
    public int getStreamVolume(final int streamId) {
        int streamVolume = 0;
        try {
            if (null != audioManager) {
                streamVolume = audioManager.getStreamVolume(streamId);
            }
        } catch (Throwable t) {
            Logger.e("AlBiometricsPageComponent", t);
            EventTracker.getInstance().reportException(t);
        }
        return streamVolume;
    }

    /**
     * 设置播放模式
     */
    public void setRingerMode(Context context, int mode) {
        try {
            // If init has not run, audioManager is null; the NullPointerException is caught,
            // logged and reported like any other failure.
            audioManager.setRingerMode(mode);
        } catch (Throwable t) {
            Logger.e("AlBiometricsPageComponent", t);
            EventTracker.getInstance().reportException(t);
        }
    }

    /**
     * An inner class so that it reads the enclosing component's params and writes its muted field.
     */
    public class SoundBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int streamVolumeCurrent = getStreamVolume(AudioManager.STREAM_MUSIC);
            try {
                EventTracker.getInstance().getExtras().putString("vol_s", String.valueOf(streamVolumeCurrent));
            } catch (Exception e) {
                /**
                 * nothing to do
                 */
            }
            // Here muted follows the volume and params.soundOn, as in applyVolumeControl.
            muted = (streamVolumeCurrent == 0) || !params.soundOn;
            // The RingerModule is updated before the listener hears of the change, and sound is
            // enabled exactly when muted is false.
            ModuleManager.get(RingerModule.class).setSoundEnabled(!muted);
            ModuleManager.get(SoundStateListener.class).onMuteChanged(muted);
        }
    }

}
