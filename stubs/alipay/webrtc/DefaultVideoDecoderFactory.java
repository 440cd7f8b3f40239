// Stand-in for the RTC media layer's hardware-first decoder factory (no codecs here).
package alipay.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public final EglBase.Context eglContext;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }

    @Override
    public boolean isHardwareAccelerated() {
        return true;
    }
}
