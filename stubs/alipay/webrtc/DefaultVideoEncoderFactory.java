// Stand-in for the RTC media layer's hardware-first encoder factory: keeps its settings (no codecs here).
package alipay.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public final EglBase.Context eglContext;
    public final boolean enableIntelVp8Encoder;
    public final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }

    @Override
    public boolean isHardwareAccelerated() {
        return true;
    }
}
