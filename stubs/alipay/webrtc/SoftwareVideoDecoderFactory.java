// Stand-in for the RTC media layer's software decoder factory (no codecs here).
package alipay.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }
}
