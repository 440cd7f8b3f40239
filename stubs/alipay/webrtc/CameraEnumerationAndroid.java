// Stand-in for the RTC media layer's capture-format helpers: fps ranges and the closest supported range.
package alipay.webrtc;

import java.util.List;

public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        public static class FramerateRange {
            public int min;
            public int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }

            @Override
            public String toString() {
                return "[" + (min / 1000.0f) + ":" + (max / 1000.0f) + "]";
            }
        }
    }

    /** The range whose max is nearest the wanted fps (in thousandths), preferring lower minimums on ties. */
    public static CaptureFormat.FramerateRange getClosestSupportedFramerateRange(
            List<CaptureFormat.FramerateRange> supported, int requestedFps) {
        CaptureFormat.FramerateRange best = null;
        long bestScore = Long.MAX_VALUE;
        for (CaptureFormat.FramerateRange r : supported) {
            long score = Math.abs((long) requestedFps * 1000 - r.max) * 10 + Math.max(0, r.min) / 1000;
            if (score < bestScore) {
                bestScore = score;
                best = r;
            }
        }
        return best;
    }
}
