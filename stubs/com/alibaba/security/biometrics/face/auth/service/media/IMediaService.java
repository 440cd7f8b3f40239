// Stand-in for the face SDK's sound service contract: plays the check's prompts unless muted.
package com.alibaba.security.biometrics.face.auth.service.media;

public interface IMediaService {
    boolean isMute();

    void setMute(boolean mute);

    int play(int rawId);

    boolean isPlaying();

    void stop();
}
