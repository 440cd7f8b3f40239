// Stand-in for the RTC media layer's audio manager switch: whether OpenSL ES is kept off (setting only).
package alipay.webrtc.voiceengine;

public class WebRtcAudioManager {
    private static volatile boolean blacklistDeviceForOpenSLESUsage;

    public static void setBlacklistDeviceForOpenSLESUsage(boolean enable) {
        blacklistDeviceForOpenSLESUsage = enable;
    }

    public static boolean isBlacklistDeviceForOpenSLESUsage() {
        return blacklistDeviceForOpenSLESUsage;
    }
}
