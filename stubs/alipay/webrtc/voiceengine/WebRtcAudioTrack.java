// Stand-in for the RTC media layer's audio player statics: the error callback.
package alipay.webrtc.voiceengine;

/**
 * Only keeps the callback; WebRTC's real class also plays audio.
 */
public class WebRtcAudioTrack {
    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface ErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    private static volatile ErrorCallback errorCallback;

    public static void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public static ErrorCallback getErrorCallback() {
        return errorCallback;
    }
}
