// Stand-in for the face-liveness SDK's mute listener: told when the check's sound is muted or unmuted.
package com.alibaba.security.biometrics.build;

public interface SoundStateListener {
    void onMuteChanged(boolean muted);
}
