// Stand-in for the media capture SDK's audio focus handler: focus is neither asked for nor given up here.
package com.alipay.xmedia.capture.biz.audio;

public enum FocusHandler {
    INS;

    public void controlAudioFocus(boolean grab) {
    }
}
