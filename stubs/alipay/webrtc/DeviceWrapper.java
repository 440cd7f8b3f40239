// Stand-in for the RTC media layer's device audio helper: the output sample rate the platform reports (44100 when
// it reports none); no device needs the PCM gain fix here.
package alipay.webrtc;

import android.media.AudioManager;

public class DeviceWrapper {
    public static int getAudioSampleRateLevel(AudioManager audioManager) {
        String rate = audioManager == null ? null
                : audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        try {
            return rate == null ? 44100 : Integer.parseInt(rate);
        } catch (NumberFormatException e) {
            return 44100;
        }
    }

    public static boolean checkPcmDataNeedAGC() {
        return false;
    }
}
