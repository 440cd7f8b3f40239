// Stand-in for the RTC media layer's software encoder factory (no codecs here).
package alipay.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }
}
