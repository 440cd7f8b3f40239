// Stand-in for the RTC media layer's video frame consumer.
package alipay.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
