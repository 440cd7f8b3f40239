// Stand-in for the RTC SDK's call audio router, on the platform AudioManager: the devices on offer (speaker,
// earpiece, a wired headset when one is plugged), the chosen one applied as speakerphone on or off, and the
// listener told of each change; stop puts the speakerphone and mode back.
package com.alipay.mobile.artvccore.biz.mgr;

import android.content.Context;
import android.media.AudioManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AppRTVCAudioManager {
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE, Init }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice defaultDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selected = AudioDevice.NONE;
    private boolean savedSpeakerphone;
    private int savedMode;
    private boolean running;

    protected AppRTVCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTVCAudioManager create(Context context) {
        return new AppRTVCAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        if (running) {
            return;
        }
        running = true;
        this.events = events;
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        update();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMode(savedMode);
        events = null;
        selected = AudioDevice.NONE;
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultDevice = device;
        if (running) {
            update();
        }
    }

    public AudioDevice getSelectedAudioDevice() {
        return selected;
    }

    public Set<AudioDevice> getAudioDevices() {
        Set<AudioDevice> devices = new LinkedHashSet<>();
        @SuppressWarnings("deprecation")
        boolean headset = audioManager.isWiredHeadsetOn();
        if (headset) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else {
            devices.add(AudioDevice.SPEAKER_PHONE);
            devices.add(AudioDevice.EARPIECE);
        }
        return Collections.unmodifiableSet(devices);
    }

    private void update() {
        Set<AudioDevice> devices = getAudioDevices();
        AudioDevice next = devices.contains(AudioDevice.WIRED_HEADSET) ? AudioDevice.WIRED_HEADSET
                : (devices.contains(defaultDevice) ? defaultDevice : AudioDevice.SPEAKER_PHONE);
        audioManager.setSpeakerphoneOn(next == AudioDevice.SPEAKER_PHONE);
        if (next != selected) {
            selected = next;
            if (events != null) {
                events.onAudioDeviceChanged(selected, devices);
            }
        }
    }
}
