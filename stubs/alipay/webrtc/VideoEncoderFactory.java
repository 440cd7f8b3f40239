// Stand-in for the RTC media layer's video encoder factory contract.
package alipay.webrtc;

public interface VideoEncoderFactory {
    boolean isHardwareAccelerated();
}
