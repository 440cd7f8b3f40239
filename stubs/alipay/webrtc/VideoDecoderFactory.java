// Stand-in for the RTC media layer's video decoder factory contract.
package alipay.webrtc;

public interface VideoDecoderFactory {
    boolean isHardwareAccelerated();
}
