// Stand-in for the RTC media layer's EGL renderer: only its frame-listener contract.
package alipay.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
