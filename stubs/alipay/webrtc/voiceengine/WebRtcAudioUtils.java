// Stand-in for the native RTC layer's audio settings: the sample rate the platform reports, and the software
// echo/gain/noise switches, kept only (no native audio engine here).
package alipay.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    private static volatile boolean echoCanceler;
    private static volatile boolean gainControl;
    private static volatile boolean noiseSuppressor;

    private WebRtcAudioUtils() {
    }

    public static int getDefaultSampleRateHz() {
        return 16000;
    }

    public static void setWebRtcBasedAcousticEchoCanceler(boolean on) {
        echoCanceler = on;
    }

    public static void setWebRtcBasedAutomaticGainControl(boolean on) {
        gainControl = on;
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean on) {
        noiseSuppressor = on;
    }

    public static boolean useWebRtcBasedAcousticEchoCanceler() {
        return echoCanceler;
    }

    public static boolean useWebRtcBasedAutomaticGainControl() {
        return gainControl;
    }

    public static boolean useWebRtcBasedNoiseSuppressor() {
        return noiseSuppressor;
    }
}
