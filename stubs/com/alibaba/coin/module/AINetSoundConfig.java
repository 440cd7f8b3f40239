// Stand-in for the smart-speaker SDK's sound provisioning: no audio is encoded or played here; it
// only keeps whether playing was asked for.
package com.alibaba.coin.module;

import android.content.Context;

import java.io.IOException;

public class AINetSoundConfig {
    private static AINetSoundConfig instance;
    private volatile boolean playing;

    public static synchronized AINetSoundConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AINetSoundConfig();
        }
        return instance;
    }

    public void startEncodeAndPlayAudio(String ssid, String password, String token, String extra) throws IOException {
        playing = true;
    }

    public void stopPlayAudio() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
